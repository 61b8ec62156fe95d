/*
 * Application class that builds the dependency graph and holds user preferences. onCreate stores
 * the static instance and object graph before anything else can ask for them. It then loads the
 * saved visit and visitor tokens into the request interceptor, so the first API calls already
 * carry them. The "UserInfo" preferences file holds these tokens and the logged-in user as JSON.
 * The nested module provides, as singletons, one RestAdapter, both API clients built from it, the
 * course database, the job queue and the event bus.
 */
package com.veltaren.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.apsalar.sdk.Apsalar;
import com.google.gson.Gson;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.UdemyAPI20;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.controller.PaymentController;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.helper.EnrollPaidCourseHelper;
import com.veltaren.android.job.GetCourse;
import com.veltaren.android.job.GetFraudUserJob;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.SetupVisitJob;
import com.veltaren.android.job.UpdateMyCourses;

import dagger.Module;
import dagger.ObjectGraph;
import dagger.Provides;
import de.greenrobot.event.EventBus;

import javax.inject.Singleton;

import org.json.JSONObject;

import retrofit.RestAdapter;
import unnamed.BearerTokenTask;
import unnamed.MyCoursesPageDbBlock;

public class UdemyApplication extends Application {
    private static UdemyApplication instance;
    private static ObjectGraph objectGraph;
    public String mLoggedUserEmail;

    public static UdemyApplication getInstance() {
        return instance;
    }

    public static ObjectGraph getObjectGraph() {
        return objectGraph;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static getters return null until this line and the next have run.
        instance = this;
        objectGraph = ObjectGraph.create(new UdemyModule(this));
        UdemyAPIRequestInterceptor.visitToken = getStringFromSharedPref("com.veltaren.android.sa.htmlWorkshop.visit");
        UdemyAPIRequestInterceptor.visitorToken = getStringFromSharedPref("com.veltaren.android.sa.htmlWorkshop.visitor");
    }

    private SharedPreferences getUserInfo() {
        return getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when the key was never stored or has been removed.
     */
    public String getStringFromSharedPref(String key) {
        return getUserInfo().getString(key, null);
    }

    public void addToSharedPref(String key, String value) {
        // commit writes synchronously before returning; removeFromSharedPref below does the same.
        getUserInfo().edit().putString(key, value).commit();
    }

    public void removeFromSharedPref(String key) {
        getUserInfo().edit().remove(key).commit();
    }

    public NetworkInfo getNetworkInfo() {
        WifiInfo wifiInfo = ((WifiManager) getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        return new NetworkInfo(wifiInfo.getMacAddress(), Formatter.formatIpAddress(wifiInfo.getIpAddress()));
    }

    public boolean isUfbApp() {
        // Reads the is_ufb_app boolean resource; isMainApp is always its negation.
        return getResources().getBoolean(R.bool.is_ufb_app);
    }

    public boolean isMainApp() {
        return !isUfbApp();
    }

    /**
     * Static, so callers that only have a Context can read the same "UserInfo" file. The stored
     * JSON is parsed with Gson, and null comes back when no user is stored.
     */
    public static User getLoggedInUser(Context context) {
        String user = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
                .getString("com.veltaren.android.sa.htmlWorkshop.user.logged_in_user", null);
        return user == null ? null : new Gson().fromJson(user, User.class);
    }

    public static void trackEvent(Context context, String eventName, JSONObject params) {
        Apsalar.event(eventName, params);
    }

    /**
     * Immutable pair of the Wi-Fi MAC address and the dotted IP address captured by
     * getNetworkInfo.
     */
    public static class NetworkInfo {
        private final String macAddress;
        private final String ipAddress;

        NetworkInfo(String macAddress, String ipAddress) {
            this.macAddress = macAddress;
            this.ipAddress = ipAddress;
        }

        public String getMacAddress() {
            return macAddress;
        }

        public String getIpAddress() {
            return ipAddress;
        }
    }

    @Module(injects = {SplashActivity.class, BearerTokenTask.class, EnrollPaidCourseHelper.class, GetCourse.class,
            GetFraudUserJob.class, SetupVisitJob.class, UpdateMyCourses.class, MyCoursesPageDbBlock.class, CourseModel.class,
            JobExecuter.class})
    static class UdemyModule {
        final UdemyApplication application;

        UdemyModule(UdemyApplication application) {
            this.application = application;
        }

        // @Singleton provisions are built once per graph, so every injected class shares the same
        // instances.
        @Provides @Singleton UdemyApplication provideApplication() {
            return application;
        }

        @Provides @Singleton EventBus provideEventBus() {
            return EventBus.getDefault();
        }

        @Provides @Singleton RestAdapter provideRestAdapter() {
            // The endpoint comes from the api_url string, and the interceptor runs on every
            // request made through this adapter.
            return new RestAdapter.Builder().setEndpoint(application.getString(R.string.api_url))
                    .setRequestInterceptor(new UdemyAPIRequestInterceptor()).build();
        }

        // Both API clients are proxies over the one RestAdapter, so they share its endpoint and
        // interceptor.
        @Provides @Singleton UdemyAPI.UdemyAPIClient provideApiClient(RestAdapter restAdapter) {
            return restAdapter.create(UdemyAPI.UdemyAPIClient.class);
        }

        @Provides @Singleton UdemyAPI20.UdemyAPI20Client provideApi20Client(RestAdapter restAdapter) {
            return restAdapter.create(UdemyAPI20.UdemyAPI20Client.class);
        }

        // One CourseModel per graph, so the jobs and the database blocks all write through the
        // same helper.
        @Provides @Singleton CourseModel provideCourseModel() {
            return new CourseModel(application);
        }

        // A single queue for the app; JobExecuter's injector reads the static graph, which
        // onCreate sets before any provider can run.
        @Provides @Singleton JobExecuter provideJobExecuter() {
            return new JobExecuter(application);
        }

        @Provides @Singleton PaymentController providePaymentController() {
            return new PaymentController();
        }
    }
}
