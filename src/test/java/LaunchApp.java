/*
 * Robolectric test that starts the manifest's launcher activity against a local API server. It
 * drives the main looper until some activity is started, then prints that screen's short class
 * name.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.veltaren.android.R;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/**
 * The app's start under Robolectric: the stand-in API server with its data file (or -Dapi.data), the manifest's
 * launcher activity, the main looper and the job queue; then it prints which screen opened.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ApiServer server = new ApiServer(app.getString(R.string.api_url),
                Files.readString(Paths.get(System.getProperty("api.data", "stubs/api-data.json"))));
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start and resume, so onResume has already posted the one-second
        // startup task.
        Activity splash = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class), launcher).setup().get();
        Intent opened = null;
        // Up to 100 rounds of 100 ms idling give 10 simulated seconds. The 20 ms real sleep lets
        // background threads, such as the job queue's and the AsyncTask's, make progress between
        // rounds.
        for (int i = 0; i < 100 && opened == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            opened = shadowOf(splash).getNextStartedActivity();
            Thread.sleep(20);
        }
        // "none" means no activity was started within those rounds.
        System.out.println("Screen opened: " + (opened == null ? "none" : opened.getComponent().getShortClassName()));
        server.stop();
    }
}
