/*
 * AsyncTask whose background step reads the stored user and queues jobs, and whose onPostExecute,
 * on the main thread, opens home.
 */
package unnamed;

import android.os.AsyncTask;

import com.veltaren.android.SplashActivity;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.helper.AnalyticsHelper;
import com.veltaren.android.job.GetFraudUserJob;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.UpdateMyCourses;

import javax.inject.Inject;

/**
 * Continues startup with a restored bearer token: identifies the stored user, queues the fraud check and the
 * my courses sync, then opens home.
 */
public class BearerTokenTask extends AsyncTask<Void, Void, Void> {
    @Inject JobExecuter jobExecuter;
    final SplashStartupTask startupTask;
    final SplashActivity activity;

    public BearerTokenTask(SplashStartupTask startupTask, SplashActivity activity) {
        this.startupTask = startupTask;
        this.activity = activity;
        // Injecting in the constructor needs the graph that the application's onCreate builds.
        UdemyApplication.getObjectGraph().inject(this);
    }

    @Override
    protected Void doInBackground(Void... params) {
        User user = UdemyApplication.getLoggedInUser(activity);
        if (user != null) {
            AnalyticsHelper.identifyUser(activity.application.mLoggedUserEmail, user);
            jobExecuter.addJob(new GetFraudUserJob(user.getId()));
        }
        // The my-courses update is queued even when no user is stored.
        jobExecuter.addJob(new UpdateMyCourses());
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // addJob only queues the jobs, so home opens without waiting for them to run.
        SplashActivity.navigateToHome(activity);
    }
}
