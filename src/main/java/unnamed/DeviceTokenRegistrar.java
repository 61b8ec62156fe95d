/*
 * Runs as a task that saves a device token and reports it as an event. It builds device parameters
 * from the logged-in user's id, or from null when there is no user or id. It then adds the token,
 * stores it in the UserInfo preferences and tracks the event named at construction.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.helper.AnalyticsHelper;
import com.veltaren.android.helper.L;

import org.json.JSONObject;

public class DeviceTokenRegistrar implements Runnable{

    final UdemyApplication application;
    final String deviceToken;
    final String eventName;

    public DeviceTokenRegistrar(UdemyApplication application, String deviceToken, String eventName) {
        this.application = application;
        this.deviceToken = deviceToken;
        this.eventName = eventName;
    }

    @Override
    public void run() {
        try {
            // A user id of 42 is passed as the string "42".
            JSONObject customParams = AnalyticsHelper
                    .getDeviceParameters(UdemyApplication.getLoggedInUser(application) != null
                            && UdemyApplication.getLoggedInUser(application).getId() != null
                            ? UdemyApplication.getLoggedInUser(application).getId().toString()
                            : null);
            customParams.put("deviceToken", deviceToken);

            // remember the device token
            SharedPreferences.Editor editor = application.getSharedPreferences(
                    "UserInfo",
                    Context.MODE_PRIVATE).edit();
            // commit writes synchronously, so the token is stored before the event is tracked.
            editor.putString("com.veltaren.android.sa.htmlWorkshop.device_token", deviceToken).commit();

            UdemyApplication.trackEvent(application, eventName, customParams);
        } catch (Throwable e) {
            L.e(e);
        }
    }

}
