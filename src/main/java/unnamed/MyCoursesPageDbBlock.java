/*
 * Runnable that saves one page of courses, marking each one mine. It injects its own CourseModel
 * in the constructor and so gets the graph's singleton; inside runSyncDbBlock, its writes join
 * that transaction.
 */
package unnamed;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;

import javax.inject.Inject;

/**
 * Stores one further page of courses as my courses, with their sort orders.
 */
public class MyCoursesPageDbBlock implements Runnable {
    @Inject CourseModel courseModel;
    final UpdateMyCourses.MyCoursesPageTask task;
    final List<Course> courses;

    public MyCoursesPageDbBlock(UpdateMyCourses.MyCoursesPageTask task, List<Course> courses) {
        this.task = task;
        this.courses = courses;
        UdemyApplication.getObjectGraph().inject(this);
    }

    @Override
    public void run() {
        courseModel.saveMyCourses(courses);
    }
}
