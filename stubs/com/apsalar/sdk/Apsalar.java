// Stand-in for the Apsalar analytics SDK, which no registry serves: it logs each event under the tag
// "Apsalar" with android.util.Log and sends nothing.
package com.apsalar.sdk;

import android.util.Log;

import org.json.JSONObject;

public class Apsalar {

    public static void event(String eventName, JSONObject params) {
        Log.i("Apsalar", eventName + " " + params);
    }
}
