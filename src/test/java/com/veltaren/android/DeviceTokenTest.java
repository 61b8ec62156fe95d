package com.veltaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;

import com.google.gson.Gson;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.helper.AnalyticsHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class DeviceTokenTest extends AppTestBase {

    private JSONObject registered(String token) throws Exception {
        // Counting first means only the entry this broadcast adds is read, even when earlier calls
        // have already logged events.
        int logged = ShadowLog.getLogsForTag("Apsalar").size();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", token));
        // The event can be logged after sendBroadcast returns, so the test polls until a new entry
        // appears.
        waitFor(() -> ShadowLog.getLogsForTag("Apsalar").size() > logged);
        String entry = ShadowLog.getLogsForTag("Apsalar").get(logged).msg;
        assertTrue(entry.startsWith("device_token_registered {"));
        assertEquals(token, prefs().getString("com.veltaren.android.sa.htmlWorkshop.device_token", null));
        // The JSON parameters begin at the first brace, after the event name.
        return new JSONObject(entry.substring(entry.indexOf('{')));
    }

    @Test
    public void registrationBroadcastStoresTokenAndTracksDevice() throws Exception {
        // Gives the device a known android_id before registration.
        Settings.Secure.putString(app.getContentResolver(), "android_id", "a1b2c3");
        JSONObject params = registered("token-1");
        // No logged-in user is stored yet, so the event is expected to carry an empty user_id.
        assertEquals("", params.getString("user_id"));
        for (String key : "udid app_name mac ip_address".split(" ")) {
            assertTrue(key, params.has(key));
        }
        assertEquals("com.veltaren.android", params.getString("appid"));
        assertEquals("1.0", params.getString("app_version"));
        assertEquals("token-1", params.getString("deviceToken"));

        // A stored user JSON with id 42 is expected to show up as user_id "42" in the next
        // registration.
        prefs().edit().putString("com.veltaren.android.sa.htmlWorkshop.user.logged_in_user", "{\"id\":42}").commit();
        assertEquals("42", registered("token-2").getString("user_id"));
    }

    @Test
    public void identifyUserTracksOnlyAUser() {
        // With a null user, nothing may reach the log.
        AnalyticsHelper.identifyUser("ann@example.com", null);
        assertTrue(ShadowLog.getLogsForTag("Apsalar").isEmpty());
        AnalyticsHelper.identifyUser("ann@example.com", new Gson().fromJson("{\"id\":42}", User.class));
        assertEquals("user_identify {\"email\":\"ann@example.com\",\"userId\":42}",
                ShadowLog.getLogsForTag("Apsalar").get(0).msg);
    }
}
