/*
 * Runs periodic and on-demand checks of the remote alias status as scheduled jobs. start queues a
 * one-shot job (1653175124) and, unless one is already pending, a persisted periodic job
 * (1653175123). Each run builds an AliasSyncTask that reports back to this service as its
 * StatusCheckListener. The callbacks record sync state, count and attempt time in the settings,
 * send a local "action_broadcast_sync" broadcast, and on some outcomes reset the subscription step
 * through AliasManager and stop the service.
 */
package com.orange.phone.business.alias.service;

import alias.task.StatusCheckListener;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import api.AliasApiClient;
import android.text.format.DateUtils;

import app.alias.AliasAssociation;
import com.orange.phone.business.alias.AliasHelper;
import com.orange.phone.business.alias.AliasManager;
import com.orange.phone.business.alias.AliasSubscriptionStep;
import com.orange.phone.business.alias.AliasSyncState;
import com.orange.phone.business.alias.model.Payment;
import com.orange.phone.business.alias.model.v2.OtpStatus;
import com.orange.phone.business.alias.provider.AliasProviderDefaults;
import com.orange.phone.business.alias.provider.AliasSettings;
import com.orange.phone.contact.ContactRepository;
import com.orange.phone.settings.multiservice.MultiServiceManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Alias job periodic synchronisation
 * Handles Alias sync job
 */
public class AliasSyncService extends JobService implements StatusCheckListener {
    private final static String tag = AliasSyncService.class.getSimpleName();

    /**
     * Holds both job ids so cancelSyncJobs removes the one-shot job and the periodic job together.
     */
    private static final Set syncJobIds = new HashSet<>(Arrays.asList(1653175123, 1653175124));

    /**
     * Kept so onStopJob can cancel a check that is still running.
     */
    private AliasSyncTask activeTask;
    private AliasSettings aliasPreferences;
    private LocalBroadcastManager broadcaster;
    /**
     * The lower bound for the sync period. From API 24 it is read from JobInfo; before that it is
     * 300000 ms.
     */
    public static final long minPeriodMillis = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? JobInfo.getMinPeriodMillis() : 300000L;

    private void broadcastError(final LocalBroadcastManager broadcaster, final int statusCode) {
        Intent intent = new Intent("action_broadcast_sync");
        // A result of -1 marks failure and 1 marks success; on failure the message extra carries
        // the status code.
        intent.putExtra("extra_broadcast_sync_result", -1);
        intent.putExtra("extra_broadcast_sync_message", statusCode);
        broadcaster.sendBroadcast(intent);
    }

    private void broadcastSuccess(final LocalBroadcastManager broadcaster) {
        Intent intent = new Intent("action_broadcast_sync");
        intent.putExtra("extra_broadcast_sync_result", 1);
        broadcaster.sendBroadcast(intent);
    }

    public static long getSyncPeriod() {
        long syncPeriod = MultiServiceManager.getInstance().aliasService.getCheckPeriodicity();
        // Periods below the platform minimum are raised to it. For example, a periodicity of 60000
        // with a minimum of 900000 gives 900000.
        return syncPeriod < minPeriodMillis ? minPeriodMillis : syncPeriod;
    }

    private static void schedulePeriodicJob(final Context context) {
        final JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            return;
        }
        // If the periodic job is already pending, scheduling is skipped. A changed period
        // therefore takes effect only after the job has been cancelled.
        final List<JobInfo> pendingJobs = scheduler.getAllPendingJobs();
        for (JobInfo job : pendingJobs) {
            if (job.getId() == 1653175123) {
                new StringBuilder().append("Discard periodic scheduling: job ").append(job).append(" is pending");
                return;
            }
        }
        ComponentName service = new ComponentName(context, AliasSyncService.class);
        final long syncPeriod = getSyncPeriod();
        JobInfo build = new JobInfo.Builder(1653175123, service)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(syncPeriod)
                .setPersisted(true)
                .build();
        int result = scheduler.schedule(build);
        if (result == JobScheduler.RESULT_SUCCESS) {
            new StringBuilder().append("Periodic job scheduled (").append(DateUtils.formatElapsedTime(syncPeriod / 1000)).append(")");
        } else {
            new StringBuilder().append("Failed to schedule periodic job:").append(result);
        }
    }

    private static void cancelSyncJobs(final Context context) {
        final JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler == null) {
            return;
        }
        final List<JobInfo> pendingJobs = jobScheduler.getAllPendingJobs();
        for (JobInfo job : pendingJobs) {
            int jobId = job.getId();
            if (syncJobIds.contains(jobId)) {
                jobScheduler.cancel(jobId);
                new StringBuilder().append("Stop pending jobId=").append(jobId);
            }
        }
    }

    private void handleSyncFailure(final int statusCode) {
        aliasPreferences.setSyncState(AliasSyncState.FAILED);
        // The count tracks consecutive failures: it rises by 1 on each failure and is reset to 0
        // by handleSyncSuccess.
        aliasPreferences.setSyncCount(aliasPreferences.getSyncCount() + 1);
        broadcastError(broadcaster, statusCode);
    }

    private void handleSyncSuccess() {
        aliasPreferences.setSyncState(AliasSyncState.DONE);
        aliasPreferences.setSyncCount(0);
        broadcastSuccess(broadcaster);
    }

    @Override
    public void onCheckError(final int statusCode) {
        new StringBuilder().append("onCheckStatusError: statusCode=").append(statusCode);
        handleSyncFailure(statusCode);
        // Status 403 resets the step to USER_NUMBER and stops the service. Status 499 resets it to
        // DELETED_BY_NETWORK and stops. Any other code only records the failure and broadcasts it.
        if (statusCode != 403) {
            if (statusCode == 499) {
                AliasManager.getInstance().resetSubscriptionStep(AliasSubscriptionStep.DELETED_BY_NETWORK, statusCode);
                stopSelf();
                return;
            }
            return;
        }
        AliasManager.getInstance().resetSubscriptionStep(AliasSubscriptionStep.USER_NUMBER, statusCode);
        stopSelf();
    }

    @Override
    public void onPaymentRequired(Payment payment) {
        new StringBuilder().append("onCheckStatusUnauthorized: payment=").append(payment);
        // A payment-required answer counts as a successful sync. The step is reset only when the
        // stored context has been validated.
        handleSyncSuccess();
        if (aliasPreferences.isContextValidated()) {
            AliasManager.getInstance().resetSubscriptionStep(AliasSubscriptionStep.DELETED_BY_NETWORK, AliasProviderDefaults.unknownValue);
        }
        stopSelf();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        aliasPreferences = AliasSettings.getInstance(this);
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // Without a stored user there is nothing to check, so the job ends without asking to be
        // retried.
        if (aliasPreferences.getUser() == null) {
            jobFinished(params, false);
            return false;
        }
        final MultiServiceManager multiServiceManager = MultiServiceManager.getInstance();
        if (multiServiceManager == null) {
            // When the manager is unavailable the job asks to be rescheduled, so the check is
            // tried again later.
            jobFinished(params, true);
            return true;
        }
        if (!multiServiceManager.isMultiServiceEnabled() || !multiServiceManager.aliasService.isEnabled()) {
            jobFinished(params, false);
            return false;
        }
        final ContactRepository contactRepository = ContactRepository.getInstance(this);
        // Only the one-shot job asks for rescheduling on failure; the periodic job already recurs
        // on its own.
        final boolean needsRescheduling = 1653175123 != params.getJobId();
        activeTask = new AliasSyncTask(this, params, needsRescheduling, contactRepository, AliasApiClient.getInstance(this), this);
        activeTask.execute(new Void[0]);
        // Returning true keeps the job running until the task calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        if (activeTask != null) {
            activeTask.cancel(true);
            activeTask = null;
        }
        // Returning true asks the system to reschedule the interrupted job.
        return true;
    }

    @Override
    public void onCheckStarted() {
        aliasPreferences.setLastSyncAttemptTime(System.currentTimeMillis());
    }

    @Override
    public void onOtpVerified(OtpStatus status) {
        new StringBuilder().append("onCheckStatusSuccess ").append(status);
        handleSyncSuccess();
        // The payment from every successful status is passed to AliasManager, whether or not the
        // association changed.
        AliasManager.getInstance().setPayment(status.getPayment());
        final AliasAssociation context = aliasPreferences.getContext();
        if (context != null) {
            final AliasAssociation otpAssociation = AliasHelper.fromOtpStatus(status);
            // Nothing happens when no context is stored or it equals the server's association.
            // When they differ, shouldUpdateAlias decides whether to adopt the server's
            // association or to reset the step to DELETED_BY_NETWORK and stop.
            if (!context.equals(otpAssociation)) {
                if (AliasHelper.shouldUpdateAlias(context, otpAssociation)) {
                    aliasPreferences.setContext(otpAssociation);
                } else {
                    AliasManager.getInstance().resetSubscriptionStep(AliasSubscriptionStep.DELETED_BY_NETWORK, AliasProviderDefaults.unknownValue);
                    stopSelf();
                }
            }
        }
    }

    /** Syncs at once (a one-shot job), and periodically from then on. */
    public static void start(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The one-shot id is fixed, so calling start again replaces a pending immediate sync
        // instead of adding a second one.
        scheduler.schedule(new JobInfo.Builder(1653175124, new ComponentName(context, AliasSyncService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build());
        schedulePeriodicJob(context);
    }

    public static void schedulePeriodicJobFor(Context context)
    {
        schedulePeriodicJob(context);
    }

    public static void cancelSyncJobsFor(Context context)
    {
        cancelSyncJobs(context);
    }
}
