/*
 * Job queue subclass that the dependency module creates once. Its injector fills each job's
 * @Inject fields from the object graph as jobs are added, so every job class that uses injection
 * must be listed in the module's injects.
 */
package com.veltaren.android.job;

import android.content.Context;

import com.path.android.jobqueue.BaseJob;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;
import com.path.android.jobqueue.di.DependencyInjector;

import com.veltaren.android.UdemyApplication;

/**
 * The app's one job queue. Each job's @Inject fields are filled from the object graph as it is added.
 */
public class JobExecuter extends JobManager {

    public JobExecuter(Context context) {
        super(context, new Configuration.Builder(context).injector(new DependencyInjector() {
            @Override
            public void inject(BaseJob job) {
                UdemyApplication.getObjectGraph().inject(job);
            }
        }).build());
    }
}
