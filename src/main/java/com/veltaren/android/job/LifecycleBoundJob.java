/*
 * Base for jobs whose work goes in onSafeRun, which onRun calls directly. It adds a group-name
 * constructor and a helper that runs a database block inside a CourseModel transaction.
 */
package com.veltaren.android.job;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.CourseModel;

public abstract class LifecycleBoundJob extends UdemyBaseJob {

    public LifecycleBoundJob(boolean requiresNetwork, String groupName, Priority priority) {
        this(requiresNetwork, groupName, priority, 0);
    }

    public LifecycleBoundJob(boolean requiresNetwork, String groupName, Priority priority, int throttledSeconds) {
        super(requiresNetwork, groupName, priority, throttledSeconds);
    }

    @Override
    public void onRun() {
        onSafeRun();
    }

    protected abstract void onSafeRun();

    /**
     * Runs a database block on the calling thread, in one transaction.
     */
    protected void runSyncDbBlock(Runnable block) {
        // Uses the graph's singleton CourseModel, the same instance injected elsewhere, so the
        // block's writes fall inside this transaction.
        UdemyApplication.getObjectGraph().get(CourseModel.class).runInTransaction(block);
    }
}
