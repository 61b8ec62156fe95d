package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.SplashActivity;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.helper.UdemyAPIConstants;

public class SplashStartupTask implements Runnable {
        final SplashActivity activity;

        public SplashStartupTask(SplashActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Nothing runs unless the activity is visible, so neither the token restore nor any
            // navigation happens then.
            if (activity.isVisible()) {

                // Get SharedPreferences
                SharedPreferences sharedPref = UdemyApplication.getInstance().getSharedPreferences(
                        "UserInfo", Context.MODE_PRIVATE);

                // If there's a bearer token saved, that means we have a user
                if (sharedPref.contains("com.veltaren.android.sa.htmlWorkshop.user.bearer_token")) {
                    // Both values are set before BearerTokenTask starts. The email defaults to
                    // null if only the token was saved.
                    UdemyAPIConstants.bearerToken = sharedPref.getString(
                            "com.veltaren.android.sa.htmlWorkshop.user.bearer_token", null);
                    activity.application.mLoggedUserEmail = sharedPref.getString(
                            "com.veltaren.android.sa.htmlWorkshop.user.logged_in_user_email", null);

                    // Continue startup with the restored bearer token
                    new BearerTokenTask(this, activity)
                            .execute();

                } else {
                    // clear the bearerToken and the logged in user email in apiConstant
                    UdemyAPIConstants.bearerToken = null;
                    activity.application.mLoggedUserEmail = null;
                    // Home is chosen when no deep link is pending, when the stored flag does not ask
                    // for a logged-in user, or for the Ufb app. Login is shown only otherwise.
                    if (!activity.deepLinkPending
                            || !sharedPref.getBoolean("deeplink_needs_logged_in_user", false)
                            || activity.application.isUfbApp()) {
                        SplashActivity.navigateToHome(activity);
                    } else {
                        SplashActivity.navigateToLogin(activity);
                    }
                }
            }
        }
    }
