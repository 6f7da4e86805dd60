/*
 * Base job service shared by the one-shot and periodic LRD jobs. It picks the first ready SIM that
 * has an MCC/MNC, lets the subclass veto the fetch, and then starts an LRDListFetchTask in the
 * background. The task reports back through onLrdListSuccess or onLrdListError, which reset or
 * increase the retry count in LocalZalviDorPrefs and broadcast the result code within the app's
 * own package. The task then finishes the job. onStopJob cancels any running task and asks for the
 * job to be rescheduled.
 */
package com.orange.phone.zalvidor.localreversedirectory;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.telephony.SubscriptionInfo;
import android.text.TextUtils;

import com.orange.phone.settings.multiservice.BackendResponse;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.settings.multiservice.MultiServiceService;
import com.orange.phone.util.PhoneNumberCountryUtils;
import com.orange.phone.util.SimInfo;
import com.orange.phone.util.SubscriptionUtils;

import java.util.List;

import lrdlist.LRDListFetchCallback;

/**
 * This service fetches the local reverse directory list for the first SIM having an available
 * MCC/MNC and stores it locally
 */
public abstract class LRDListService extends JobService implements LRDListFetchCallback {
    private static final String TAG = LRDListService.class.getSimpleName();
    private LRDListFetchTask currentTask;

    @Override
    public boolean onStartJob(JobParameters params) {
        MultiServiceManager manager = MultiServiceManager.getInstance();
        if (manager == null) {
            // With no manager available, the job is finished with a reschedule request so it can
            // try again later.
            jobFinished(params, true);
            return false;
        }

        LocalZalviDorPrefs prefs = LocalZalviDorPrefs.getInstance();
        if (manager.isMultiServiceEnabled() && prefs.isAvailable()) {
            // find the ready sims of the active subscriptions
            List<SubscriptionInfo> simInfos = SubscriptionUtils.filterReadySims(SubscriptionUtils.getSimStatesForActiveSubscriptions(this));
            if (simInfos.isEmpty()) {
                jobFinished(params, false);
                return false;
            }

            // find sim info having an available MCC/MNC
            List<SimInfo> simInfoList = MultiServiceService.getSimsWithMccMnc(this, simInfos);
            if (simInfoList.isEmpty()) {
                jobFinished(params, false);
                return false;
            }
            // Only the first SIM in the list is used; a null or empty MCC/MNC ends the job without
            // rescheduling.
            final String mccMnc = simInfoList.get(0).getMccMnc();
            if (TextUtils.isEmpty(mccMnc)) {
                jobFinished(params, false);
                return false;
            }

            int mcc = PhoneNumberCountryUtils.getMccFromNumber(mccMnc);
            // A skip returns false without calling jobFinished, which tells the scheduler the work
            // for this run is already done.
            if (shouldSkipFetch(prefs, mcc)) {
                return false;
            }

            String country = simInfoList.get(0).getCountryIso();
            // The MCC/MNC string fills both of SimInfo's first two arguments.
            final SimInfo simInfo = new SimInfo(mccMnc, mccMnc, country);

            currentTask = new LRDListFetchTask(this, params, simInfo);
            currentTask.execute(this);
            // Returning true keeps the job open until the task's deliverResult calls jobFinished.
            return true;
        }
        return false;
    }

    protected abstract boolean shouldSkipFetch(LocalZalviDorPrefs prefs, int mcc);

    @Override
    public boolean onStopJob(JobParameters job) {
        if (currentTask != null) {
            currentTask.cancel(true);
            currentTask = null;
        }
        // Returning true asks the scheduler to run the stopped job again.
        return true;
    }

    @Override
    public void onLrdListSuccess(JobParameters params, BackendResponse response) {
        new StringBuilder().append("onGetLRDListSuccess : ").append(response);
        LocalZalviDorPrefs.getInstance().resetRetryCount();
        // Success is broadcast with code 1, while errors carry the backend's response code.
        sendBroadcast(createResultIntent(this, 1));
    }

    @Override
    public void onLrdListError(JobParameters jobParams, int responseCode) {
        new StringBuilder().append("onGetLRDListError : statusCode=").append(responseCode);
        LocalZalviDorPrefs.getInstance().incrementRetryCount();
        sendBroadcast(createResultIntent(this, responseCode));
    }

    private static Intent createResultIntent(Context context, int responseCode) {
        Intent intent = new Intent("action_get_lrd_list");
        intent.putExtra("extra_get_lrd_list_result_code", responseCode);
        // Limiting the intent to this app's package keeps the broadcast from reaching other apps.
        intent.setPackage(context.getPackageName());
        return intent;
    }

    public static void cancelPeriodicJob(Context context) {

        context = context.getApplicationContext();
        JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
        if (jobScheduler == null) {
            return;
        }
        for (JobInfo pendingJobInfo : jobScheduler.getAllPendingJobs()) {
            // Only the periodic job id is cancelled; a pending one-shot job is left in place.
            if (pendingJobInfo.getId() == 1653175132) {
                jobScheduler.cancel(1653175132);
                break;
            }
        }
    }
}
