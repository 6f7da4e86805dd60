package com.orange.phone.settings.multiservice;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.text.TextUtils;

import app.remote.multiservice.DiallerSettings;
import app.remote.multiservice.UpdateInfo;
import com.orange.phone.util.SimInfo;
import com.orange.phone.util.SubscriptionInfoHolder;
import com.orange.phone.util.SubscriptionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The job that fetches the multi-service configuration (ConfigFetchTask) for the SIM cards in the
 * phone, at once when asked and then periodically; and the multi-service jobs' shared rules:
 * their shortest period and the SIM cards they ask the server about.
 */
public class MultiServiceService extends JobService implements JobCallback {

    static final int JOB_ID_ONESHOT = 1653175140;
    static final int JOB_ID_PERIODIC = 1653175141;

    /**
     * The shortest period that the job scheduler accepts for a periodic job: 15 minutes.
     */
    public static final long MIN_PERIODIC_INTERVAL = 15 * 60 * 1000L;

    private static boolean running;

    private ConfigFetchTask task;

    public static void start(Context context) {
        start(context, false);
    }

    /**
     * Schedules the periodic fetch, and fetches at once when forced, when no configuration was
     * fetched yet, or when the server's time to live of the last one has passed.
     */
    public static void start(Context context, boolean force) {
        MultiServiceManager manager = MultiServiceManager.getInstance();
        schedule(context);
        long age = System.currentTimeMillis() - manager.getLastConfigSuccessTime();
        if (force || manager.isFirstConfigPending() || age >= manager.getServerTtl() * 1000L) {
            JobInfo job = new JobInfo.Builder(JOB_ID_ONESHOT, new ComponentName(context, MultiServiceService.class))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .build();
            context.getSystemService(JobScheduler.class).schedule(job);
        }
    }

    /**
     * Schedules the periodic fetch, once, every server time to live (MIN_PERIODIC_INTERVAL at
     * least).
     */
    public static void schedule(Context context) {
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        if (scheduler.getPendingJob(JOB_ID_PERIODIC) != null) {
            return;
        }
        long period = Math.max(MIN_PERIODIC_INTERVAL, MultiServiceManager.getInstance().getServerTtl() * 1000L);
        scheduler.schedule(new JobInfo.Builder(JOB_ID_PERIODIC, new ComponentName(context, MultiServiceService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(period)
                .setPersisted(true)
                .build());
    }

    public static void stop(Context context) {
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        scheduler.cancel(JOB_ID_ONESHOT);
        scheduler.cancel(JOB_ID_PERIODIC);
    }

    /**
     * Once a first configuration is known, the start can wait until the main screen has settled.
     */
    public static boolean isDeferredStartNeeded(Context context, MultiServiceManager manager) {
        return manager.isMultiServiceEnabled() && !manager.isFirstConfigPending();
    }

    /**
     * The SIM cards changed (their states, as SimStateManager follows them): the configuration is
     * fetched again when the operators of the ready ones differ from those of the last fetch.
     */
    public static void onSubscriptionsChanged(Context context, List<SubscriptionInfoHolder> simStates) {
        Set<String> mccMncs = new HashSet<>();
        for (SimInfo sim : getSimsWithMccMnc(context, SubscriptionUtils.filterReadySims(simStates))) {
            mccMncs.add(sim.getMccMnc());
        }
        DiallerSettings settings = DiallerSettings.getInstance();
        MultiServiceManager manager = MultiServiceManager.getInstance();
        if (!mccMncs.equals(settings.getLastSimMccMnc()) && manager != null && manager.isMultiServiceEnabled()) {
            start(context, true);
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        MultiServiceManager manager = MultiServiceManager.getInstance();
        if (manager == null || !manager.isMultiServiceEnabled()) {
            return false;
        }
        List<SubscriptionInfo> subscriptions = SubscriptionUtils.getSortedSubscriptions(this);
        List<SimInfo> sims = subscriptions == null ? new ArrayList<>() : getSimsWithMccMnc(this, subscriptions);
        Set<String> mccMncs = new HashSet<>();
        for (SimInfo sim : sims) {
            mccMncs.add(sim.getMccMnc());
        }
        DiallerSettings.getInstance().setLastSimMccMnc(mccMncs);
        running = true;
        task = new ConfigFetchTask(this, params, params.getJobId() == JOB_ID_ONESHOT, sims);
        task.execute(this);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        running = false;
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        return true;
    }

    @Override
    public void onConfigResult(JobParameters params, ServiceConfigResponse response) {
        running = false;
        MultiServiceManager manager = MultiServiceManager.getInstance();
        if ("OK".equals(response.getStatus())) {
            manager.setLastConfigSuccessTime(System.currentTimeMillis());
            manager.resetFetchRetryCount();
            UpdateInfo.getInstance(this).setUpdateState(response.getUpdateState(), response.getUpdateVersion());
        } else {
            manager.incrementFetchRetryCount();
        }
    }

    @Override
    public void onJobError(JobParameters params, int error) {
        running = false;
        MultiServiceManager.getInstance().incrementFetchRetryCount();
    }

    /**
     * True while the configuration is being fetched.
     */
    public static boolean isRunning() {
        return running;
    }

    /**
     * MCC and MNC together, with the MNC's leading zero put back: MCC 208 and MNC 1 give "20801".
     */
    public static String getMccMnc(SubscriptionInfo subscriptionInfo) {
        int mnc = subscriptionInfo.getMnc();
        return subscriptionInfo.getMcc() + (mnc < 10 ? "0" : "") + mnc;
    }

    /**
     * The SIM cards of the subscriptions that have an MCC/MNC, in the same order; each SIM's own
     * MCC/MNC also stands for its network operator.
     */
    public static List<SimInfo> getSimsWithMccMnc(Context context, List<SubscriptionInfo> subscriptions) {
        List<SimInfo> sims = new ArrayList<>();
        for (SubscriptionInfo subscription : subscriptions) {
            if (subscription.getMcc() > 0) {
                String mccMnc = getMccMnc(subscription);
                sims.add(new SimInfo(mccMnc, mccMnc, TextUtils.isEmpty(subscription.getCountryIso()) ? "" : subscription.getCountryIso()));
            }
        }
        return sims;
    }
}
