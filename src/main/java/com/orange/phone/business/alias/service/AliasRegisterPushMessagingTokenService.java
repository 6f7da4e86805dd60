/*
 * Registers the app's push token with the alias backend as a one-shot job that waits for any
 * network connection. scheduleJob queues the job under id 1653175127, and cancelJob removes
 * pending jobs with that id. When the job runs, the work is handed to RegisterPushTokenTask on a
 * background thread, and that task calls jobFinished with its own reschedule decision.
 */
package com.orange.phone.business.alias.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Push token register job
 * Handles Alias push token register job
 */
public class AliasRegisterPushMessagingTokenService extends JobService
{
    private final static String tag = AliasRegisterPushMessagingTokenService.class.getSimpleName();

    /**
     * Cancels only jobs with this service's id, leaving other pending jobs of the app untouched.
     */
    private static void cancelPendingJobs(Context context)
    {
        final JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler == null) {
            return;
        }
        List<JobInfo> pendingJobs = jobScheduler.getAllPendingJobs();
        for (JobInfo job : pendingJobs) {
            int jobId = job.getId();
            if (1653175127 == jobId) {
                jobScheduler.cancel(jobId);
                new StringBuilder().append("Stop pending jobId=").append(jobId);
            }
        }
    }

    static String getTag() {
        return tag;
    }

    public static void scheduleJob(Context context)
    {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            return;
        }
        ComponentName service = new ComponentName(context, AliasRegisterPushMessagingTokenService.class);
        // Reusing the fixed id means a new schedule replaces a pending job with the same id, so at
        // most one registration is queued.
        JobInfo build = new JobInfo.Builder(1653175127, service)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build();
        int result = scheduler.schedule(build);
        if (result != JobScheduler.RESULT_SUCCESS) {
            new StringBuilder().append("Failed to schedule single shot job:").append(result);
        }
    }

    public static void cancelJob(Context context) {
        cancelPendingJobs(context);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        new RegisterPushTokenTask(this, params).execute(this);
        // Returning true keeps the job running after this method returns, until the task calls
        // jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params)
    {
        // Returning false means a stopped job is not rescheduled by the system. The task started
        // in onStartJob is not cancelled here.
        return false;
    }
}
