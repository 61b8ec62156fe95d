/*
 * Subclass of AddMyCoursesDbBlock that clears every mark before saving the list.
 */
package unnamed;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;

/**
 * Stores the whole list as my courses; a stored course that is not in it is no longer marked mine.
 */
public class ReplaceMyCoursesDbBlock extends AddMyCoursesDbBlock {

    public ReplaceMyCoursesDbBlock(UpdateMyCourses job, List<Course> courses) {
        super(job, courses);
    }

    @Override
    public void run() {
        // Clearing must come first. For example, with A and B stored as mine and the list [B, C],
        // A stays in the table unmarked while B and C end up marked.
        job.courseModel.clearMyCourses();
        super.run();
    }
}
