/*
 * Screen that SplashActivity.navigateToLogin opens; it adds nothing to Activity.
 */
package com.veltaren.android;

import android.app.Activity;

public class LoginActivity extends Activity {
}
