/*
 * Immutable result of a my-courses update: whether it succeeded, whether more pages remain, and a
 * course count.
 */
package com.veltaren.android.event;

public class MyCoursesUpdatedEvent {
    public final boolean success;
    public final boolean morePagesAvailable;
    public final int courseCount;

    public MyCoursesUpdatedEvent(boolean success, boolean morePagesAvailable, int courseCount) {
        this.success = success;
        this.morePagesAvailable = morePagesAvailable;
        this.courseCount = courseCount;
    }
}
