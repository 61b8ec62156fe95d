/*
 * Screen that SplashActivity.navigateToHome opens; it adds nothing to Activity.
 */
package com.veltaren.android;

import android.app.Activity;

public class HomeActivity extends Activity {
}
