/*
 * Time-based throttle whose stamps are kept in the "UserInfo" preferences under the prefix plus
 * "_last_run".
 */
package com.veltaren.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;

public class Utils {

    /**
     * True when the given minutes have passed since it last returned true for this key, and then
     * stamps the current time.
     */
    public static boolean isJobTimeoutReached(String keyPrefix, int minutes) {
        SharedPreferences sp = UdemyApplication.getInstance().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        String key = keyPrefix + "_last_run";
        long now = System.currentTimeMillis();
        // Example with minutes 30 and a stamp 10 minutes old: 600000 < 1800000, so it returns
        // false and leaves the stamp alone. With no stamp, the default 0 makes the gap huge and it
        // returns true.
        if (now - sp.getLong(key, 0) < minutes * 60000L) {
            return false;
        }
        sp.edit().putLong(key, now).commit();
        return true;
    }
}
