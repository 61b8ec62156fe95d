package com.veltaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.event.MyCoursesZeroStateEvent;
import com.veltaren.android.job.UpdateMyCourses;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MyCoursesTest extends AppTestBase {
    /**
     * Events may be added from another thread while the test thread reads the list.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private CourseModel courseModel;

    @Before
    public void register() {
        EventBus.getDefault().register(this);
        courseModel = UdemyApplication.getObjectGraph().get(CourseModel.class);
        UdemyAPIConstants.bearerToken = "token-1";
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus finds subscriber methods by the name onEvent and the parameter type.
     */
    public void onEvent(MyCoursesUpdatedEvent event) {
        events.add(event);
    }

    public void onEvent(MyCoursesZeroStateEvent event) {
        events.add(event);
    }

    private MyCoursesUpdatedEvent event(int index) {
        return (MyCoursesUpdatedEvent) events.get(index);
    }

    @Test
    public void syncStoresCoursesAndQueuesOfflineReady() throws Exception {
        Course stale = new Course();
        stale.setId(999L);
        // Course 999 is not in the server data. Saving it as one of my courses lets the test see
        // the sync drop it.
        courseModel.saveMyCourses(Collections.singletonList(stale));
        // Marking course 101 offline-ready should make the job request that course and then remove
        // the key. The wait below checks for both.
        prefs().edit().putStringSet("com.veltaren.android.sa.htmlWorkshop.offline_ready", Collections.singleton("101")).commit();
        jobExecuter.addJob(new UpdateMyCourses());
        // The request record is method, URI, a space and the body, so the trailing space stops the
        // check from matching a longer id such as 1010.
        waitFor(() -> server.requests.toString().contains("GET /courses/101 ")
                && !prefs().contains("com.veltaren.android.sa.htmlWorkshop.offline_ready"));

        // Ids in data-file order. Each course's sort order is expected to equal its index: 101
        // gets 0 and 201 gets 3.
        long[] ids = {101, 102, 103, 201};
        for (int i = 0; i < ids.length; i++) {
            assertTrue(courseModel.load(ids[i]).isMyCourse());
            assertEquals(i, courseModel.load(ids[i]).getSortOrder());
        }
        assertFalse(courseModel.load(999).isMyCourse());
        assertEquals(1, events.size());
        assertTrue(event(0).success);
        assertFalse(event(0).morePagesAvailable);
        assertEquals(4, event(0).courseCount);

        int requests = server.requests.size();
        runJob(new UpdateMyCourses());
        // A second plain run is expected to send no request at all.
        assertEquals(requests, server.requests.size());
        // Constructed with these flags, the job is expected to post a second event even right
        // after a sync.
        jobExecuter.addJob(new UpdateMyCourses(true, false));
        waitFor(() -> events.size() == 2);
    }

    @Test
    public void syncFetchesFurtherPages() throws Exception {
        StringBuilder data = new StringBuilder("{\"courses\":[");
        for (int id = 1; id <= 130; id++) {
            // Ids 1 to 120 go into courses and 121 to 130 into archivedCourses. At 121 the
            // separator closes the first array and opens the second one.
            data.append(id == 121 ? "],\"archivedCourses\":[" : id > 1 ? "," : "").append("{\"id\":").append(id).append('}');
        }
        startServer(data.append("]}").toString());
        jobExecuter.addJob(new UpdateMyCourses());
        waitFor(() -> events.size() == 3);

        // the first pages' event and each further page's event may arrive in any order
        int last = 0;
        for (int i = 0; i < 3; i++) {
            // An event reports more pages exactly when its count is 60. The largest count must
            // cover all 130 courses.
            assertEquals(event(i).morePagesAvailable, event(i).courseCount == 60);
            last = Math.max(last, event(i).courseCount);
        }
        assertEquals(130, last);
        for (long id = 1; id <= 130; id++) {
            assertTrue(courseModel.load(id).isMyCourse());
            // Sort order runs on across both lists, so id 121, the first archived course, gets
            // 120.
            assertEquals(id - 1, courseModel.load(id).getSortOrder());
        }
    }

    @Test
    public void noBearerTokenSendsNoRequest() throws Exception {
        // Overrides the token set in @Before.
        UdemyAPIConstants.bearerToken = null;
        runJob(new UpdateMyCourses());
        assertTrue(server.requests.isEmpty());
        assertTrue(events.isEmpty());
    }
}
