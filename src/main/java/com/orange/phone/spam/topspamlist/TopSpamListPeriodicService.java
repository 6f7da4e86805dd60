/*
 * Schedules the recurring top spam list job on an unmetered network and decides when a run may
 * skip the download. The job runs every four hours, or at
 * MultiServiceService.MIN_PERIODIC_INTERVAL if that is longer, but a run downloads only when the
 * last update is at least a day old, the retry count is above zero, or the SIM's MCC differs from
 * the stored one.
 */
package com.orange.phone.spam.topspamlist;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.orange.phone.settings.multiservice.MultiServiceService;

public class TopSpamListPeriodicService extends TopSpamListService {
    private static final String TAG = TopSpamListPeriodicService.class.getSimpleName();

    @Override
    protected boolean isUpToDate(TopSpamListPreferences prefs, int currentMcc) {
        // Check if there was no previous error & if the current mcc is still the same
        if (prefs.getRetryCount() == 0 && (currentMcc == prefs.getMcc())) {
            return isTopSpamListUpToDate(this, prefs);
        }
        return false;
    }

    public static long getPeriod(Context context) {
        // 86,400,000 ms divided by 6 gives 14,400,000 ms, four hours.
        long period = getSyncPeriod(context) / 6;
        if (period < MultiServiceService.MIN_PERIODIC_INTERVAL) {
            period = MultiServiceService.MIN_PERIODIC_INTERVAL;
        }
        return period;
    }

    public static long getSyncPeriod(Context context) {
        // The context is unused; the period is a fixed day.
        return 24 * 60 * 60 * 1000; // 24H
    }

    private static boolean isTopSpamListUpToDate(Context context, TopSpamListPreferences prefs) {
        long now = System.currentTimeMillis();
        // After reset the stored time is 0, so the delay equals the current time, far above a day,
        // and the list counts as stale.
        long delay = now - prefs.getLastUpdateTime();
        long syncPeriod = getSyncPeriod(context);
        return delay < syncPeriod;
    }

    /**
     * With overwrite false an already pending periodic job is kept; with true it is cancelled and
     * rescheduled.
     */
    public static void schedulePeriodic(Context context, boolean overwrite) {
        context = context.getApplicationContext();
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        if (scheduler == null) {
            return;
        }
        try {
            long newPeriod = getPeriod(context);

            for (JobInfo job : scheduler.getAllPendingJobs()) {
                if (job.getId() == JOB_ID_PERIODIC) {
                    if (!overwrite) {
                        return;
                    }
                    scheduler.cancel(JOB_ID_PERIODIC);
                    TopSpamListPreferences prefs = TopSpamListPreferences.getInstance();
                    // Zeroing the update time makes the next run download regardless of the
                    // one-day window.
                    prefs.setLastUpdateTime(0);
                    break;
                }
            }

            final ComponentName svc = new ComponentName(context, TopSpamListPeriodicService.class);
            final JobInfo.Builder builder = new JobInfo.Builder(TopSpamListService.JOB_ID_PERIODIC, svc);
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
            builder.setRequiresDeviceIdle(false);
            builder.setRequiresCharging(false);
            builder.setPeriodic(newPeriod);
            builder.setPersisted(true);

            final JobInfo jobInfo = builder.build();
            // Errors here are swallowed like in the one-shot scheduler.
            scheduler.schedule(jobInfo);
        } catch (RuntimeException ignored) {
        }
    }
}
