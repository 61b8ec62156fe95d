package unnamed;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;

/**
 * Stores the whole list as my courses; a stored course that is not in it is no longer marked mine.
 */
public class ReplaceMyCoursesDbBlock implements Runnable {
    final UpdateMyCourses job;
    final List<Course> courses;

    public ReplaceMyCoursesDbBlock(UpdateMyCourses job, List<Course> courses) {
        this.job = job;
        this.courses = courses;
    }

    @Override
    public void run() {
        job.courseModel.clearMyCourses();
        job.courseModel.saveMyCourses(courses);
    }
}
