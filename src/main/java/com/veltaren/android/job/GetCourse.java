/*
 * Queued network job at SYNC priority that fetches one course by id and writes it to the table.
 * Its @Inject fields are transient and are filled by the queue's injector when the job is added.
 */
package com.veltaren.android.job;

import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;

import javax.inject.Inject;

/**
 * Fetches one course and stores it, keeping the my-course mark and sort order already stored.
 */
public class GetCourse extends UdemyBaseJob {
    @Inject transient UdemyAPI.UdemyAPIClient apiClient;
    @Inject transient CourseModel courseModel;

    private Long courseId;

    public GetCourse(Long courseId) {
        super(true, Priority.SYNC);
        this.courseId = courseId;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
        Course course = apiClient.getCourse(courseId);
        Course stored = courseModel.load(courseId);
        // With no stored row, the server's own values are saved as they came.
        if (stored != null) {
            course.setIsMyCourse(stored.isMyCourse());
            course.setSortOrder(stored.getSortOrder());
        }
        courseModel.saveMyCourse(course);
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Retries on any failure except an HTTP 405 response; errors with no response, such as
        // network failures, are retried too.
        return !isNotAuth405Exception(throwable);
    }
}
