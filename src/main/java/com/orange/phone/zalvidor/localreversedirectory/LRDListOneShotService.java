/*
 * Schedules and runs a single, persisted, network-gated fetch of the local reverse directory list.
 * The fetch runs no matter how recent the stored list is. schedule stores a flag in the job
 * extras. When the inherited run ends in either callback, the flag is read back and, if it is set,
 * the periodic job is started without forcing it. Base-class handling of the retry count and the
 * result broadcast runs first in both callbacks.
 */
package com.orange.phone.zalvidor.localreversedirectory;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import com.orange.phone.settings.multiservice.BackendResponse;

public class LRDListOneShotService extends LRDListService {

    private static final String TAG4 = LRDListOneShotService.class.getSimpleName();


    public static void schedule(Context context, Boolean scheduledPeriodicJob) {
        context = context.getApplicationContext();
        JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
        if (jobScheduler == null) {
            return;
        }

        ComponentName componentName = new ComponentName(context, LRDListOneShotService.class);
        // The job id differs from the periodic job's 1653175132, so scheduling a one-shot does not
        // replace a pending periodic job.
        JobInfo.Builder builder = new JobInfo.Builder(1653175133, componentName);
        builder.setRequiresDeviceIdle(false);
        builder.setRequiresCharging(false);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        builder.setPersisted(true);

        PersistableBundle df = new PersistableBundle();
        df.putBoolean("extra_schedule_periodic_service_after_one_shot_completed", scheduledPeriodicJob);
        builder.setExtras(df);

        int scheduleResult = jobScheduler.schedule(builder.build());
        if (scheduleResult != JobScheduler.RESULT_SUCCESS) {
            new StringBuilder().append("Failed to schedule one-shot job:").append(scheduleResult);
        }
    }

    @Override
    protected boolean shouldSkipFetch(LocalZalviDorPrefs prefs, int mcc) {
        // Never skips: a one-shot run fetches even when the stored list is recent or the retry
        // count is nonzero.
        return false;
    }

    @Override
    public void onLrdListSuccess(JobParameters params, BackendResponse response) {
        super.onLrdListSuccess(params, response);
        if (params.getExtras().getBoolean("extra_schedule_periodic_service_after_one_shot_completed")) {
            // force is false, so an already pending periodic job is kept as it is.
            LRDListPeriodicService.schedulePeriodicJob(getApplicationContext(), false);
        }
    }

    @Override
    public void onLrdListError(JobParameters jobParams, int responseCode) {
        super.onLrdListError(jobParams, responseCode);
        if (jobParams.getExtras().getBoolean("extra_schedule_periodic_service_after_one_shot_completed")) {
            LRDListPeriodicService.schedulePeriodicJob(getApplicationContext(), false);
        }
    }
}
