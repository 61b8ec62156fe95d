/*
 * Requests a fresh visit token from the server, passing along any campaign UTM values saved in
 * preferences. When the job is queued, it stamps the refresh time and clears both the stored visit
 * and the interceptor's token. When it runs, it copies the UTM values into fields and deletes them
 * from preferences. It then hands the request to a VisitCallback that holds this job. The refresh
 * time is kept both in a static interceptor field and in the "UserInfo" preferences.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.helper.Constants;
import com.veltaren.android.helper.L;

import javax.inject.Inject;

import unnamed.VisitCallback;

public class SetupVisitJob extends UdemyBaseJob {

    @Inject
    UdemyAPI.UdemyAPIClient apiClient;
    @Inject
    public UdemyApplication application;
    /**
     * Filled by loadUtmParams just before the request; null until then.
     */
    String utmId = null;
    String utmSource = null;
    String utmTerm = null;
    String utmMedium = null;
    String utmContent = null;
    String utmName = null;
    String utmMatchType = null;

    public SetupVisitJob() {
        super(true, Priority.USER_FACING);
    }

    @Override
    public void onAdded() {
        // Done at enqueue rather than run time, so visitToken is already null while the job waits
        // in the queue.
        updateVisitRefreshTimer(application);
        application.removeFromSharedPref("com.veltaren.android.sa.htmlWorkshop.visit");
        UdemyAPIRequestInterceptor.visitToken = null;
    }

    @Override
    public void onRun() {
        try {
            loadUtmParams();
            // The values are removed before the request goes out, so later visits start without
            // them even if this request fails.
            removeUtmParams();
            apiClient.getVisitHash(utmId, utmSource, utmTerm, utmMedium, utmMatchType, utmContent, utmName, new VisitCallback(this));
        } catch (Throwable t) {
            L.e(t);
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Never rerun; onRun already catches and logs its own errors.
        return false;
    }

    /**
     * Writes the same timestamp to the static interceptor field and to preferences, where
     * getVisitRefreshTimer reads it back.
     */
    public static void updateVisitRefreshTimer(Context context) {
        UdemyAPIRequestInterceptor.visitLastRefreshTime = System.currentTimeMillis();
        SharedPreferences sp = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("com.veltaren.android.sa.htmlWorkshop.visit_refresh_timer", UdemyAPIRequestInterceptor.visitLastRefreshTime);
        editor.commit();
    }

    public static long getVisitRefreshTimer(Context context) {
        SharedPreferences sp = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // Returns 0 when no refresh has been recorded.
        return sp.getLong("com.veltaren.android.sa.htmlWorkshop.visit_refresh_timer", 0);
    }

    private void loadUtmParams() {
        utmId = application.getStringFromSharedPref("utm_id");
        utmSource = application.getStringFromSharedPref("utm_source");
        utmTerm = application.getStringFromSharedPref("utm_term");
        utmMedium = application.getStringFromSharedPref("utm_medium");
        utmContent = application.getStringFromSharedPref("utm_content");
        utmName = application.getStringFromSharedPref("utm_name");
        utmMatchType = application.getStringFromSharedPref("utm_matchtype");
    }

    private void removeUtmParams() {
        // Clears every key listed in Constants.UTM_CONSTANTS_ARRAY.
        for (int i=0; i<Constants.UTM_CONSTANTS_ARRAY.length; i++) {
            application.removeFromSharedPref(Constants.UTM_CONSTANTS_ARRAY[i]);
        }
    }
}
