package com.veltaren.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.JobStatus;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.job.JobExecuter;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/** The app, its job queue and the stand-in API server with the shipped data file. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected UdemyApplication app;
    protected JobExecuter jobExecuter;
    protected ApiServer server;

    @Before
    public void startApp() throws Exception {
        app = (UdemyApplication) RuntimeEnvironment.getApplication();
        jobExecuter = UdemyApplication.getObjectGraph().get(JobExecuter.class);
        // The token is a static field, so it would otherwise carry one test's session into the
        // next test in the same JVM.
        UdemyAPIConstants.bearerToken = null;
        // The path is resolved against the working directory the tests run in.
        startServer(Files.readString(Paths.get("stubs/api-data.json")));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void startServer(String data) throws Exception {
        // The new server binds the same host and port from api_url, so the old one must release
        // them first or the bind fails.
        if (server != null) {
            server.stop();
        }
        server = new ApiServer(app.getString(R.string.api_url), data);
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    /** Queues the job and waits until the job queue has run it. */
    protected void runJob(Job job) throws InterruptedException {
        long id = jobExecuter.addJob(job);
        // the queue lets go of a job a moment before it marks it running: its end is seen in two polls in a row
        int[] polls = {0};
        // polls[0] counts UNKNOWN results in a row and drops back to 0 on any other status. For
        // example, UNKNOWN, RUNNING, UNKNOWN, UNKNOWN gives 1, 0, 1, 2, and the wait ends at 2.
        waitFor(() -> (polls[0] = jobExecuter.getJobStatus(id, false) == JobStatus.UNKNOWN ? polls[0] + 1 : 0) > 1);
    }

    /** Lets the main looper, the job queue and the app's threads run until the condition holds. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds, each about 10 ms of real time and 100 ms of looper time, so roughly
        // 10 s pass before the test fails.
        for (int i = 0; i < 1000; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            // idleFor runs main-thread tasks that fall due within the next 100 ms of simulated
            // time, so posted and delayed callbacks fire. The sleep gives background threads real
            // time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
