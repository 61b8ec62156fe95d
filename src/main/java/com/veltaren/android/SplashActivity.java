/*
 * Launch screen that is injected in onCreate and notes whether it was started with a data URI.
 * Each resume posts a SplashStartupTask to the main looper one second later. The visible flag is
 * set in onResume and cleared in onPause and is exposed through isVisible, and deepLinkPending is
 * a public field. The two static navigate methods forward the launch intent's data to the next
 * screen.
 */
package com.veltaren.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;

import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.SetupVisitJob;

import javax.inject.Inject;

import unnamed.SplashStartupTask;

/**
 * The launcher: refreshes the visit when it is a day old, then routes to home or login after a short delay.
 */
public class SplashActivity extends Activity {
    @Inject public UdemyApplication application;
    @Inject JobExecuter jobExecuter;
    public boolean deepLinkPending;
    private boolean visible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Injection has to run before jobExecuter is used two lines below, or that field is still
        // null.
        UdemyApplication.getObjectGraph().inject(this);
        deepLinkPending = getIntent().getData() != null;
        // If the stored timer reads 0, the difference is far above DAY_IN_MILLIS, so the refresh
        // job is queued.
        if (System.currentTimeMillis() - SetupVisitJob.getVisitRefreshTimer(this) > DateUtils.DAY_IN_MILLIS) {
            jobExecuter.addJob(new SetupVisitJob());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
        // Every resume posts its own task; a pause only clears visible and leaves a posted task in
        // place.
        new Handler(Looper.getMainLooper()).postDelayed(new SplashStartupTask(this), 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        visible = false;
    }

    public boolean isVisible() {
        return visible;
    }

    public static void navigateToHome(Activity activity) {
        navigateTo(activity, HomeActivity.class);
    }

    public static void navigateToLogin(Activity activity) {
        navigateTo(activity, LoginActivity.class);
    }

    private static void navigateTo(Activity activity, Class<? extends Activity> screen) {
        // Copying the data URI carries a deep link on to the next screen, and finish closes the
        // given activity so Back does not return to it.
        activity.startActivity(new Intent(activity, screen).setData(activity.getIntent().getData()));
        activity.finish();
    }
}
