/*
 * Builds a flat JSON object of device, app, locale and network details for analytics, and reports
 * a logged-in user's identity as an analytics event. getDeviceParameters pulls its values from the
 * application singleton, the platform's secure settings and the shared "UserInfo" preferences.
 * identifyUser sends an event only in the main app and only for a non-null user.
 */
package com.veltaren.android.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.apsalar.sdk.Apsalar;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.model.User;

import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class AnalyticsHelper {

    /**
     * If any step throws, the catch-all replaces params with null, so callers get null rather than
     * a partial object. The user_id key is always written, holding an empty string when userId is
     * null.
     */
    public static JSONObject getDeviceParameters(String userId) {
        JSONObject params = new JSONObject();
        try {

            if (userId == null) {
                params.put("user_id", "");
            } else {
                params.put("user_id", userId);
            }

            String udid = Settings.Secure.getString(
                    UdemyApplication.getInstance().getApplicationContext().getContentResolver(),
                    "android_id");
            params.put("udid", udid);

            SharedPreferences sp = UdemyApplication.getInstance().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            // The token is read up front but added only at the end, and only when it is not blank.
            String deviceToken = sp.getString("com.veltaren.android.sa.htmlWorkshop.device_token", null);

            // Application Name
            PackageManager packageManager = UdemyApplication.getInstance().getPackageManager();
            ApplicationInfo applicationInfo = null;
            // A failed lookup is swallowed here so the label falls back to "(unknown)" instead of
            // dropping the whole object.
            try {
                applicationInfo = packageManager.getApplicationInfo(UdemyApplication.getInstance().getPackageName(), 0);
            } catch (final Exception e) {
            }
            final String title = (String) ((applicationInfo != null) ? packageManager.getApplicationLabel(applicationInfo) : "(unknown)");
            params.put("app_name", title);
            params.put("appid", UdemyApplication.getInstance().getPackageName());

            String mac = UdemyApplication.getInstance().getNetworkInfo().getMacAddress();
            String ipAddress = UdemyApplication.getInstance().getNetworkInfo().getIpAddress();

            params.put("mac", mac);
            params.put("ip_address", ipAddress);
            params.put("device", android.os.Build.MODEL);
            params.put("system_version", android.os.Build.VERSION.RELEASE);
            // Unlike the label lookup, a failure here reaches the outer catch and makes the method
            // return null.
            params.put("app_version", UdemyApplication.getInstance().getPackageManager().getPackageInfo(UdemyApplication.getInstance().getPackageName(), 0).versionName);
            params.put("system_name", "Android OS");
            params.put("country", Locale.getDefault().getCountry());
            params.put("lang", Locale.getDefault().getLanguage());
            params.put("timezone", TimeZone.getDefault().getDisplayName());
            // Raw offset in milliseconds, ignoring daylight saving; for example UTC+1 gives
            // 3600000.
            params.put("gmtoffset", TimeZone.getDefault().getRawOffset());

            // These three keys carry the same fixed values on every call.
            params.put("a_id", "");
            params.put("v_id", "");
            params.put("ate", "0");

            if (StringUtils.isNotBlank(deviceToken)) {
                params.put("deviceToken", deviceToken);
            }

        } catch (Throwable e) {
            L.e(e);
            params = null;
        }

        return params;
    }

    /**
     * userId is sent under the email key, while the numeric id comes from the User object.
     * user.getId() must be non-null, otherwise unboxing throws and the error is only logged.
     */
    public static void identifyUser(String userId, User user) {
        if (user != null && UdemyApplication.getInstance().isMainApp()) {
            try {
                JSONObject params = new JSONObject();
                params.put("email", userId);
                params.put("userId", user.getId().longValue());
                Apsalar.event("user_identify", params);
            } catch (Throwable e) {
                L.e(e);
            }

        }
    }
}
