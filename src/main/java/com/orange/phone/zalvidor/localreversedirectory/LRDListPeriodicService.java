/*
 * Owns the recurring fetch job and decides when a periodic run may skip the network call.
 * schedulePeriodicJob registers job 1653175132 on an unmetered network, with the retry interval as
 * its period. An existing job is kept unless force is set; with force it is cancelled and the
 * stored update time is zeroed, so the next run fetches. A run skips only when no retry is
 * pending, the SIM's MCC matches the stored one, and the last update is younger than the sync
 * period.
 */
package com.orange.phone.zalvidor.localreversedirectory;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.text.format.DateUtils;

import com.orange.phone.settings.multiservice.MultiServiceService;

public class LRDListPeriodicService extends LRDListService {

    private static final String TAG5 = LRDListPeriodicService.class.getSimpleName();

    public static long getSyncPeriod(Context context) {
        return DateUtils.DAY_IN_MILLIS;
    }

    public static long getRetryInterval(Context context) {
        // A one-day sync period gives a four-hour interval (86,400,000 / 6 = 14,400,000 ms),
        // raised to MultiServiceService.MIN_PERIODIC_INTERVAL if it is below that value.
        long retry = getSyncPeriod(context) / 6;
        return retry < MultiServiceService.MIN_PERIODIC_INTERVAL ? MultiServiceService.MIN_PERIODIC_INTERVAL : retry;
    }

    public static void schedulePeriodicJob(Context context, boolean force) {

        context = context.getApplicationContext();

        JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
        if (jobScheduler == null) {
            return;
        }
        long period = getRetryInterval(context);
        for (JobInfo pendingJobInfo : jobScheduler.getAllPendingJobs()) {
            if (pendingJobInfo.getId() == 1653175132) {
                if (force) {
                    new StringBuilder().append("Reschedule periodic job: new period ").append(period)
                            .append(" old period=").append(pendingJobInfo.getIntervalMillis());
                    jobScheduler.cancel(1653175132);
                    // Zeroing the last update time makes isLrdListUpToDate false on the next run,
                    // so the rescheduled job fetches instead of skipping.
                    LocalZalviDorPrefs.getInstance().setLastUpdateTime(0);
                    break;
                } else {
                    return;
                }
            }
        }

        ComponentName componentName = new ComponentName(context, LRDListPeriodicService.class);
        JobInfo.Builder builder = new JobInfo.Builder(1653175132, componentName);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
        builder.setRequiresDeviceIdle(false);
        builder.setRequiresCharging(false);
        builder.setPeriodic(period);
        builder.setPersisted(true);

        int scheduleResult = jobScheduler.schedule(builder.build());
        if (scheduleResult == JobScheduler.RESULT_SUCCESS) {
            new StringBuilder().append("Periodic job scheduled (")
                    .append(DateUtils.formatElapsedTime(period / DateUtils.SECOND_IN_MILLIS)).append(")");
        } else {
            new StringBuilder().append("Failed to schedule periodic job:").append(scheduleResult);
        }

    }

    @Override
    protected boolean shouldSkipFetch(LocalZalviDorPrefs prefs, int mcc) {
        return prefs.getRetryCount() == 0 && (mcc == prefs.getMcc()) && isLrdListUpToDate(this, prefs);
    }

    private static boolean isLrdListUpToDate(Context context, LocalZalviDorPrefs prefs) {
        // When the last update time is 0 (never fetched, or cleared), delay equals the full
        // current epoch time, so the list always counts as stale.
        long delay = System.currentTimeMillis() - prefs.getLastUpdateTime();
        long retry = getSyncPeriod(context);
        new StringBuilder().append("isLRDListUpToDate delay=").append(delay / DateUtils.SECOND_IN_MILLIS)
                .append(" syncPeriod=").append(retry / DateUtils.SECOND_IN_MILLIS).append(" : ").append(delay < retry);
        return delay < retry;
    }

}
