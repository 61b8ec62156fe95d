/*
 * Checks where SplashActivity routes on launch and what it restores from a stored session. launch
 * builds the activity with the given intent, waits until it has started another activity, and
 * expects the splash to be finishing. Without a session every launch must go to HomeActivity,
 * except a view link while deeplink_needs_logged_in_user is set; that one goes to LoginActivity
 * and carries the link. With a stored session, the token and email must be restored, and a fraud
 * check and course sync must follow.
 */
package com.veltaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class SplashActivityTest extends AppTestBase {
    private static final Uri LINK = Uri.parse("https://example.com/course/1");

    private Intent launch(Intent intent) throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        Intent[] opened = new Intent[1];
        // Each poll takes the next started intent off the shadow's queue, so the array keeps the
        // one that ended the wait.
        waitFor(() -> (opened[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertTrue(splash.isFinishing());
        return opened[0];
    }

    @Test
    public void routesWithoutStoredSession() throws Exception {
        assertEquals(HomeActivity.class.getName(), launch(new Intent()).getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), launch(new Intent(Intent.ACTION_VIEW, LINK)).getComponent().getClassName());
        // Unlike the other keys, this one has no package prefix.
        prefs().edit().putBoolean("deeplink_needs_logged_in_user", true).commit();
        Intent login = launch(new Intent(Intent.ACTION_VIEW, LINK));
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(LINK, login.getData());
    }

    @Test
    public void storedSessionContinuesStartup() throws Exception {
        prefs().edit().putString("com.veltaren.android.sa.htmlWorkshop.user.bearer_token", "token-1")
                .putString("com.veltaren.android.sa.htmlWorkshop.user.logged_in_user_email", "ann@example.com")
                .putString("com.veltaren.android.sa.htmlWorkshop.user.logged_in_user", "{\"id\":666}").commit();
        assertEquals(HomeActivity.class.getName(), launch(new Intent()).getComponent().getClassName());
        assertEquals("token-1", UdemyAPIConstants.bearerToken);
        assertEquals("ann@example.com", app.mLoggedUserEmail);
        CourseModel courseModel = UdemyApplication.getObjectGraph().get(CourseModel.class);
        // Both results come from background work: the fraud check writing its key, and the sync
        // storing course 201 from the data file.
        waitFor(() -> prefs().contains("com.veltaren.android.sa.htmlWorkshop.can_buy_courses")
                && courseModel.load(201) != null);
        assertFalse(prefs().getBoolean("com.veltaren.android.sa.htmlWorkshop.can_buy_courses", true));
        // The restored user is expected to be identified before any other analytics event.
        assertTrue(ShadowLog.getLogsForTag("Apsalar").get(0).msg.startsWith("user_identify"));
    }

    @Test
    public void pausedSplashOpensNothing() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup().pause();
        // The activity is paused right after setup. Five simulated seconds give any delayed launch
        // time to run, yet nothing may start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
