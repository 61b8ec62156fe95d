/*
 * Syncs the user's active and archived courses from the API into the local course store and
 * reports progress on the event bus. onSafeRun fetches the first page of each list and numbers the
 * courses. If those pages hold everything, it replaces the stored list; otherwise it adds them and
 * hands the remaining pages to a pool of worker tasks. Each page task numbers its courses, then
 * appends and writes them while holding the lock on the shared pendingCourses list. After a
 * non-empty sync, a separate thread queues a course fetch for each id saved as offline-ready.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.UdemyAPI20;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.MyCoursesRequest20;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.event.MyCoursesZeroStateEvent;
import com.veltaren.android.helper.L;
import com.veltaren.android.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

import unnamed.AddMyCoursesDbBlock;
import unnamed.ReplaceMyCoursesDbBlock;
import unnamed.MyCoursesPageDbBlock;

public class UpdateMyCourses extends LifecycleBoundJob {
    @Inject transient UdemyAPI.UdemyAPIClient apiClient;
    @Inject public transient CourseModel courseModel;
    @Inject transient EventBus eventBus;
    @Inject transient UdemyApplication application;
    @Inject transient JobExecuter jobExecuter;
    /**
     * Set only by the (forced, newRequest) constructor; lets a run skip the timeout check.
     */
    private transient boolean forceRun = false;
    /**
     * Shared by onSafeRun and every page task; its lock serializes page writes and the counts they
     * post.
     */
    private transient List<Course> pendingCourses = new ArrayList<>();
    /**
     * Capped active-course total, which archived page tasks use as the base of their sort order.
     */
    private transient int coursesCount;
    @Inject transient UdemyAPI20.UdemyAPI20Client apiClient20;
    public static final String KEY_PREFIX = "timeout_mycourses";
    private final Priority priority;


    public UpdateMyCourses() {
        this(false);
    }

    public UpdateMyCourses(boolean newRequest) {
        // newRequest picks SYNC priority, otherwise USER_FACING; the same choice is kept in the
        // priority field.
        super(newRequest, "c", newRequest ? Priority.SYNC : Priority.USER_FACING);
        priority = newRequest ? Priority.SYNC : Priority.USER_FACING;
    }

    public UpdateMyCourses(boolean newRequest, int throttledSeconds) {
        super(newRequest, "c", (newRequest ? Priority.SYNC : Priority.USER_FACING), throttledSeconds);
        priority = newRequest ? Priority.SYNC : Priority.USER_FACING;
    }

    public UpdateMyCourses(boolean forced, boolean newRequest) {
        this(newRequest);
        forceRun = forced;
    }

    public UpdateMyCourses(int throttledSeconds) {
        this(false, throttledSeconds);
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected void onSafeRun() {
        MyCoursesRequest20 r = null;
        MyCoursesRequest20 archivedRequest = null;
        boolean morePagesAvailable = false;
        int courseCount = -1;
        try {
            long startTime = System.nanoTime();
            // Skips the whole run when there is no bearer token, or when the timeout for this key
            // has not passed and the run is not forced.
            if (StringUtils.isBlank(UdemyAPIConstants.bearerToken) || (!Utils.isJobTimeoutReached(KEY_PREFIX, 1) && !forceRun)) {
                return;
            }

            // First page of each list, 50 courses per page.
            r = apiClient20.getMyCourses(1, 50);
            archivedRequest = apiClient20.getMyArchivedCourses(1, 50);

            // at most 300 courses and 100 archived courses are synced
            coursesCount = r.getCount() > 300 ? 300 : r.getCount();
            int archivedCount = archivedRequest.getCount() > 100 ? 100 : archivedRequest.getCount();
            int totalSize = coursesCount + archivedCount;
            L.d("totalSize: " + totalSize);
            List<Course> courses = r.getResults();
            // Appends the archived results to the active list from the first response, so courses
            // holds both first pages.
            courses.addAll(archivedRequest.getResults());
            int sortOrdering = 0;
            // Numbers the combined list 0 to n-1, and the archived entries are renumbered just
            // below. For example, with 120 active and 10 archived courses, the first active page
            // gets 0 to 49 and the archived courses end up at 120 to 129.
            for (Course c : courses) {
                c.setSortOrder(sortOrdering);
                sortOrdering++;
            }
            // Archived courses number on from the active count, after the active pages still to come.
            sortOrdering = coursesCount;
            for (Course c : archivedRequest.getResults()) {
                c.setSortOrder(sortOrdering);
                sortOrdering++;
            }
            // Counts what was fetched now, not the capped total; e.g. 50 active plus 10 archived
            // gives 60.
            courseCount = courses.size();
            if (coursesCount == 0 && archivedCount == 0) {
                eventBus.post(new MyCoursesZeroStateEvent());
            } else {
                long fetchedTime = System.nanoTime();
                final double NANOS_PER_MILLI = 1000f * 1000f;
                L.d("PERF api call took %.4f ms", (fetchedTime - startTime) / NANOS_PER_MILLI);
                // More pages remain when the capped totals exceed what the first pages returned;
                // e.g. a total of 130 against 60 fetched.
                if (totalSize > courses.size()) {
                    // Adds rather than replaces, because the later pages will be appended to the
                    // same stored list.
                    runSyncDbBlock(new AddMyCoursesDbBlock(this, courses));
                    pendingCourses.addAll(courses);
                    morePagesAvailable = true;
                    loopMyCourses(coursesCount, archivedCount, totalSize);
                } else {
                    runSyncDbBlock(new ReplaceMyCoursesDbBlock(this, courses));
                }
                long writtenTime = System.nanoTime();
                L.d("PERF writing to disk took %.4f ms", (writtenTime - fetchedTime) / NANOS_PER_MILLI);
                // Posted once the first pages are stored; page tasks post their own updates later
                // with the running pendingCourses size.
                eventBus.post(new MyCoursesUpdatedEvent(true, morePagesAvailable, courseCount));
                new Thread(new OfflineReadyCoursesTask()).start();
            }

        } catch (Throwable t) {
            L.e(t);
            // A not-authorized failure posts nothing; other failures post an unsuccessful update
            // with the counts reached so far.
            if (!isNotAuth405Exception(t)) {
                eventBus.post(new MyCoursesUpdatedEvent(false, morePagesAvailable, courseCount));
            }
        }
    }

    /**
     * Queues active pages from 2 up to 6 while the offset is below coursesCount, and archived page
     * 2 only. For example, 120 active courses submit pages 2 and 3 (offsets 50 and 100), and 80
     * archived courses submit page 2. Up to four threads run the tasks in any order, and the
     * method returns without waiting for them.
     */
    public void loopMyCourses(final long coursesCount, final long archivedCount, final int totalSize) {
        ExecutorService executor = Executors.newFixedThreadPool(4);
        int lastPullPageNum = 2;

        int offset = 50;

        while (offset < coursesCount && lastPullPageNum <= 6) {
            executor.submit(new MyCoursesPageTask(lastPullPageNum, false, totalSize));
            offset += 50;
            lastPullPageNum ++;
        }

        lastPullPageNum = 2;
        offset = 50;

        while (offset < archivedCount && lastPullPageNum <= 2) {
            executor.submit(new MyCoursesPageTask(lastPullPageNum, true, totalSize));
            offset += 50;
            lastPullPageNum ++;
        }

        // lets the pool threads end once the queued pages are done
        executor.shutdown();
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Rerun after any throwable except the not-authorized case.
        return !isNotAuth405Exception(throwable);
    }

    /**
     * Fetches one further page of either list and merges it into pendingCourses and the store.
     */
    public class MyCoursesPageTask implements Runnable {
        int page;
        boolean archived = false;
        int totalSize = 0;
        private MyCoursesPageTask(int page, boolean archived, int totalSize) {
            this.page = page;
            this.archived = archived;
            this.totalSize = totalSize;
        }
        @Override
        public void run() {
            try {
                MyCoursesRequest20 r = archived ? apiClient20.getMyArchivedCourses(page, 50) : apiClient20.getMyCourses(page, 50);
                List<Course> courses = r.getResults();
                // Numbering continues from the page start, and archived pages follow the active
                // courses. For example, active page 3 starts at 100.
                int sortOrdering = (archived ? coursesCount : 0) + (page - 1) * 50;
                for (Course c : courses) {
                    c.setSortOrder(sortOrdering);
                    sortOrdering++;
                }
                if (courses != null) {
                    // Holding the lock across the add, the write and the post keeps each posted
                    // size in step with what has been stored.
                    synchronized (pendingCourses) {
                        pendingCourses.addAll(courses);
                        runSyncDbBlock(new MyCoursesPageDbBlock(this, courses));
                        eventBus.post(new MyCoursesUpdatedEvent(true, false, pendingCourses.size()));
                    }
                }
            } catch (Throwable t) {
                L.e(t);
            }
        }
    }

    /**
     * Queues a GetCourse job for each stored offline-ready id, removing each id from the set as it
     * goes, so the key is normally deleted at the end. A non-numeric id throws, and the catch also
     * deletes the key, although ids queued before it stay queued.
     */
    class OfflineReadyCoursesTask implements Runnable {
        @Override
        public void run() {
            SharedPreferences sp = application.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            try {
                if (sp.contains("com.veltaren.android.sa.htmlWorkshop.offline_ready")) {
                    Set<String> courses = sp.getStringSet("com.veltaren.android.sa.htmlWorkshop.offline_ready", null);
                    if (courses != null && courses.size() > 0) {
                        Iterator<String> iterator = courses.iterator();
                        while (iterator.hasNext()) {
                            String courseId = iterator.next();
                            jobExecuter.addJob(new GetCourse(Long.valueOf(courseId)));
                            iterator.remove();
                        }
                        if (courses.size() > 0) {
                            sp.edit().putStringSet("com.veltaren.android.sa.htmlWorkshop.offline_ready", courses).commit();
                        } else {
                            sp.edit().remove("com.veltaren.android.sa.htmlWorkshop.offline_ready").commit();
                        }
                    } else {
                        sp.edit().remove("com.veltaren.android.sa.htmlWorkshop.offline_ready").commit();
                    }
                }
            } catch (Throwable t) {
                L.e(t);
                sp.edit().remove("com.veltaren.android.sa.htmlWorkshop.offline_ready").commit();
            }
        }
    }

}
