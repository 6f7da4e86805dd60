/*
 * Schedules and runs one persisted top spam list download that needs any network and can chain the
 * periodic job when it ends. The flag given to scheduleOneShot is stored in the job extras and
 * read back in both result callbacks, so whether the download succeeds or fails the periodic job
 * is scheduled without replacing one already pending. Returning false from isUpToDate makes the
 * base onStartJob skip its freshness check.
 */
package com.orange.phone.spam.topspamlist;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import com.orange.phone.settings.multiservice.BackendResponse;

public class TopSpamListOneShotService extends TopSpamListService {
    private static final String TAG = TopSpamListOneShotService.class.getSimpleName();

    public static void scheduleOneShot(Context context, Boolean schedulePeriodicServiceAfterCompletion) {
        context = context.getApplicationContext();
        JobScheduler js = context.getSystemService(JobScheduler.class);
        if (js == null) {
            return;
        }
        try {
            ComponentName svc = new ComponentName(context, TopSpamListOneShotService.class);
            // Every one-shot job uses the same id, so scheduling again replaces a pending one-shot
            // job instead of adding a second.
            JobInfo.Builder b = new JobInfo.Builder(JOB_ID_ONESHOT, svc);
            b.setRequiresDeviceIdle(false);
            b.setRequiresCharging(false);
            b.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            b.setPersisted(true);
            PersistableBundle bundle = new PersistableBundle();
            bundle.putBoolean(EXTRA_SCHEDULE_PERIODIC_SERVICE_AFTER_ONESHOT_COMPLETED, schedulePeriodicServiceAfterCompletion);
            b.setExtras(bundle);
            // Any RuntimeException while building or scheduling is dropped, so the caller cannot
            // tell whether the job was scheduled.
            js.schedule(b.build());
        } catch (RuntimeException ignored) {
        }
    }

    @Override
    protected boolean isUpToDate(TopSpamListPreferences prefs, int currentMcc) {
        // A one-shot request always downloads the list
        return false;
    }

    @Override
    public void onGetTopSpamListError(JobParameters parameters, int statusCode) {
        // The base callback runs first, updating the retry count and broadcasting the status
        // before any chaining.
        super.onGetTopSpamListError(parameters, statusCode);
        // The extras come from the scheduled JobInfo; a missing key reads as false.
        if (parameters.getExtras().getBoolean(EXTRA_SCHEDULE_PERIODIC_SERVICE_AFTER_ONESHOT_COMPLETED)) {
            // Passing false keeps an already pending periodic job and its timing.
            TopSpamListPeriodicService.schedulePeriodic(getApplicationContext(), false);
        }
    }

    @Override
    public void onGetTopSpamListSuccess(JobParameters parameters, BackendResponse response) {
        super.onGetTopSpamListSuccess(parameters, response);
        if (parameters.getExtras().getBoolean(EXTRA_SCHEDULE_PERIODIC_SERVICE_AFTER_ONESHOT_COMPLETED)) {
            TopSpamListPeriodicService.schedulePeriodic(getApplicationContext(), false);
        }
    }
}
