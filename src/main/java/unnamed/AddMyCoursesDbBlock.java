/*
 * Runnable that saves the given courses through the job's courseModel. Each course is marked mine
 * before its upsert, and no other rows are touched.
 */
package unnamed;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;

/**
 * Stores a first page of courses as my courses, with their sort orders.
 */
public class AddMyCoursesDbBlock implements Runnable {
    final UpdateMyCourses job;
    final List<Course> courses;

    public AddMyCoursesDbBlock(UpdateMyCourses job, List<Course> courses) {
        this.job = job;
        this.courses = courses;
    }

    @Override
    public void run() {
        job.courseModel.saveMyCourses(courses);
    }
}
