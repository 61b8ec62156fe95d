/*
 * Checks visit setup. The splash screen fetches /visits/me with the stored utm parameters, then
 * stores the visit, visitor and country and clears the utm keys. A later SetupVisitJob gets a new
 * visit but keeps the visitor. A blank visit hash changes nothing. visitAfter runs an action and
 * waits until the stored visit is present and differs from its value before the action.
 */
package com.veltaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.dao.model.Visit;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.SetupVisitJob;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.VisitCallback;

public class VisitTest extends AppTestBase {
    private static final String KEY = "com.veltaren.android.sa.htmlWorkshop.";

    private String visitAfter(Runnable start) throws InterruptedException {
        // Null when no visit has been stored yet.
        String before = app.getStringFromSharedPref(KEY + "visit");
        start.run();
        waitFor(() -> {
            String visit = app.getStringFromSharedPref(KEY + "visit");
            return visit != null && !visit.equals(before);
        });
        return app.getStringFromSharedPref(KEY + "visit");
    }

    @Test
    public void splashFetchesAndStoresVisit() throws Exception {
        app.addToSharedPref("utm_source", "newsletter");
        app.addToSharedPref("utm_matchtype", "exact");
        String first = visitAfter(() -> Robolectric.buildActivity(SplashActivity.class).setup());
        // The utm parameters are expected in the order they were stored. The trailing space ends
        // the URI part of the request record.
        assertTrue(server.requests.get(0).startsWith("GET /visits/me?utm_source=newsletter&utm_matchtype=exact "));
        assertEquals("DE", app.getStringFromSharedPref(KEY + "country"));
        assertNull(app.getStringFromSharedPref("utm_source"));
        assertNull(app.getStringFromSharedPref("utm_matchtype"));
        // The refresh timer must have been set within the last minute.
        assertTrue(System.currentTimeMillis() - SetupVisitJob.getVisitRefreshTimer(app) < 60000);
        String visitor = app.getStringFromSharedPref(KEY + "visitor");

        UdemyAPIRequestInterceptor.visitorToken = null;
        app.onCreate(); // a restart puts the stored tokens back into the interceptor
        String second = visitAfter(() -> UdemyApplication.getObjectGraph().get(JobExecuter.class).addJob(new SetupVisitJob()));
        assertNotEquals(first, second);
        assertEquals(visitor, app.getStringFromSharedPref(KEY + "visitor"));
    }

    @Test
    public void blankVisitHashChangesNothing() {
        SetupVisitJob job = new SetupVisitJob();
        // The job runs here without the queue, so its application is set by hand.
        job.application = app;
        // A hash of a single space counts as blank. The second argument is not used in this case.
        new VisitCallback(job).handleVisit(new Gson().fromJson("{\"hash\":\" \",\"country\":{\"id\":\"FR\"}}", Visit.class), null);
        assertNull(app.getStringFromSharedPref(KEY + "country"));
        // A missing timer key shows that no refresh was recorded.
        assertFalse(app.getSharedPreferences("UserInfo", 0).contains(KEY + "visit_refresh_timer"));
    }
}
