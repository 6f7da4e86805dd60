/*
 * Base job service for the one-shot and periodic jobs. onStartJob checks the feature, the antispam
 * config and the SIMs, asks the subclass whether the stored list is fresh, and otherwise starts
 * GetTopSpamListTask with the first ready SIM's MCC-MNC. The task calls back
 * onGetTopSpamListSuccess or onGetTopSpamListError, which reset or increment the retry count used
 * by the periodic freshness check and broadcast the status code within the app's package. The task
 * field holds the running download so onStopJob can cancel it.
 */
package com.orange.phone.spam.topspamlist;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.telephony.SubscriptionInfo;
import android.text.TextUtils;

import com.orange.phone.settings.multiservice.AbstractServiceConfig;
import com.orange.phone.settings.multiservice.BackendResponse;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.settings.multiservice.MultiServiceService;
import com.orange.phone.util.PhoneNumberCountryUtils;
import com.orange.phone.util.SimInfo;
import com.orange.phone.util.SubscriptionUtils;

import java.util.List;

import spamlist.TopSpamListCallback;

public abstract class TopSpamListService extends JobService implements TopSpamListCallback {
    private static final String TAG = TopSpamListService.class.getSimpleName();
    /**
     * Fixed ids let the schedulers find, replace or cancel the pending job of each kind.
     */
    static final int JOB_ID_PERIODIC = 1653175130;
    static final int JOB_ID_ONESHOT = 1653175131;
    static final String EXTRA_SCHEDULE_PERIODIC_SERVICE_AFTER_ONESHOT_COMPLETED = "extra_schedule_periodic_service_after_one_shot_completed";
    private GetTopSpamListTask task;

    private static Intent createResultIntent(Context context, int statusCode) {
        Intent intent = new Intent("action_get_top_spam_list");
        intent.putExtra("extra_get_top_spam_list_result_code", statusCode);
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        return intent;
    }

    protected abstract boolean isUpToDate(TopSpamListPreferences prefs, int myMcc);

    public static void cancelPeriodic(Context context) {
        context = context.getApplicationContext();
        JobScheduler js = context.getSystemService(JobScheduler.class);
        if (js == null) {
            return;
        }
        // Cancels only if a periodic job is pending; otherwise nothing happens.
        for (JobInfo job : js.getAllPendingJobs()) {
            if (job.getId() == JOB_ID_PERIODIC) {
                js.cancel(JOB_ID_PERIODIC);
                break;
            }
        }
    }

    @Override
    public boolean onStartJob(JobParameters parameters) {
        MultiServiceManager multiServiceManager = MultiServiceManager.getInstance();
        if (multiServiceManager == null) {
            // The manager is not ready yet, so the job is finished with a retry request.
            jobFinished(parameters, true);
            return false;
        }
        TopSpamListPreferences prefs = TopSpamListPreferences.getInstance();
        if (!multiServiceManager.isMultiServiceEnabled() || !prefs.isEnabled()) {
            // Returning false without jobFinished tells JobScheduler the work is already done.
            return false;
        }
        AbstractServiceConfig antispamConfig = multiServiceManager.antispamService;
        // The job continues if the config is enabled or available, and stops only when it is
        // neither.
        if (antispamConfig == null || (!antispamConfig.isEnabled() && !antispamConfig.isAvailable())) {
            return false;
        }

        List<SubscriptionInfo> simCardList = SubscriptionUtils.filterReadySims(SubscriptionUtils.getSimStatesForActiveSubscriptions(this));
        if (simCardList.isEmpty()) {
            jobFinished(parameters, false);
            return false;
        }

        List<SimInfo> simCardsToCheck = MultiServiceService.getSimsWithMccMnc(this, simCardList);
        if (simCardsToCheck.isEmpty()) {
            jobFinished(parameters, false);
            return false;
        }

        // Only the first SIM with an MCC-MNC is used; any others are ignored.
        SimInfo simInfo = simCardsToCheck.get(0);
        String mccMnc = simInfo.getMccMnc();
        if (TextUtils.isEmpty(mccMnc)) {
            jobFinished(parameters, false);
            return false;
        }

        if (isUpToDate(prefs, PhoneNumberCountryUtils.getMccFromNumber(mccMnc))) {
            return false;
        }

        final SimInfo request = new SimInfo(mccMnc, mccMnc, simInfo.getCountryIso());
        task = new GetTopSpamListTask(this, parameters, request);
        task.execute(this);
        // Returning true tells JobScheduler work continues on the task, which calls jobFinished
        // when done.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters parameters) {
        if (task != null) {
            // After cancel, AsyncTask skips onPostExecute, so the task does not finish the job;
            // returning true asks JobScheduler to reschedule it.
            task.cancel(true);
            task = null;
        }
        return true;
    }

    @Override
    public void onGetTopSpamListError(JobParameters parameters, int statusCode) {
        // A nonzero count makes the periodic isUpToDate return false, forcing a download on the
        // next run.
        TopSpamListPreferences.getInstance().incrementRetryCount();
        sendBroadcast(createResultIntent(this, statusCode));
    }

    @Override
    public void onGetTopSpamListSuccess(JobParameters parameters, BackendResponse response) {
        TopSpamListPreferences.getInstance().resetRetryCount();
        // Success is broadcast as status code 1 rather than the backend code.
        sendBroadcast(createResultIntent(this, 1));
    }
}
