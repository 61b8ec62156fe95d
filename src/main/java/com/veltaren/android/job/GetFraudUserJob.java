/*
 * Background job that asks the server whether a user is flagged and stores the answer as the
 * can_buy_courses flag in the "UserInfo" preferences. A returned user whose id matches clears the
 * flag and a 404 response sets it. Any other outcome leaves the flag unchanged.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.User;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import retrofit.RetrofitError;

public class GetFraudUserJob extends UdemyBaseJob {
    @Inject transient UdemyAPI.UdemyAPIClient apiClient;
    @Inject transient EventBus eventBus;
    @Inject transient UdemyApplication application;

    private Long userId;

    public GetFraudUserJob(Long userId) {
        super(true, Priority.USER_FACING);
        this.userId = userId;
    }

    public GetFraudUserJob(Long userId, int throttledSeconds) {
        super(true, Priority.USER_FACING, throttledSeconds);
        this.userId = userId;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
        SharedPreferences prefs = application.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        try {
            User u = apiClient.checkFraudUser(userId);
            // Compares by value; userId must be non-null, or unboxing throws into the catch below.
            if (u != null && u.getId().longValue() == userId.longValue()) {
                prefs.edit().putBoolean("com.veltaren.android.sa.htmlWorkshop.can_buy_courses", false).commit();
            }
        } catch (Throwable t) {
            if (t instanceof RetrofitError) {
                RetrofitError error = (RetrofitError)t;
                // Only a 404 counts as "not flagged"; errors with no HTTP response leave the flag
                // as it was.
                if (error.getResponse() != null && error.getResponse().getStatus() == 404) {
                    prefs.edit().putBoolean("com.veltaren.android.sa.htmlWorkshop.can_buy_courses", true).commit();
                }
            }
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Rerun after any throwable except the not-authorized case the base class detects.
        return !isNotAuth405Exception(throwable);
    }
}
