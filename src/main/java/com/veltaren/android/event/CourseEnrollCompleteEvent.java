/*
 * Immutable result of a course enrollment: the course id, whether enrollment succeeded, and an
 * error message.
 */
package com.veltaren.android.event;

public class CourseEnrollCompleteEvent {
    public final long courseId;
    public final boolean enrolled;
    public final String errorMessage;

    public CourseEnrollCompleteEvent(long courseId, boolean enrolled, String errorMessage) {
        this.courseId = courseId;
        this.enrolled = enrolled;
        this.errorMessage = errorMessage;
    }
}
