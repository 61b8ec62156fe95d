/*
 * Base job that turns priority, network need, group and delay into queue Params.
 */
package com.veltaren.android.job;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import retrofit.RetrofitError;

public abstract class UdemyBaseJob extends Job {

    public UdemyBaseJob(boolean requiresNetwork, Priority priority) {
        this(requiresNetwork, priority, 0);
    }

    public UdemyBaseJob(boolean requiresNetwork, Priority priority, int throttledSeconds) {
        this(requiresNetwork, null, priority, throttledSeconds);
    }

    protected UdemyBaseJob(boolean requiresNetwork, String groupName, Priority priority, int throttledSeconds) {
        // throttledSeconds becomes a delay in milliseconds, computed as a long so large values do
        // not overflow; 30 gives 30000. A null group leaves the job ungrouped.
        super(new Params(priority.value).setRequiresNetwork(requiresNetwork).setGroupId(groupName)
                .setDelayMs(throttledSeconds * 1000L));
    }

    protected boolean isNotAuth405Exception(Throwable t) {
        // True only for a RetrofitError that carries a response with status 405; without a
        // response it is false.
        return t instanceof RetrofitError && ((RetrofitError) t).getResponse() != null
                && ((RetrofitError) t).getResponse().getStatus() == 405;
    }
}
