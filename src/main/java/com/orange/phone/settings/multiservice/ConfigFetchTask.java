/*
 * Fetches the terminal's multiservice configuration from the backend for a JobService and applies
 * it to the shared MultiServiceManager. doInBackground runs fetchConfig on the AsyncTask worker
 * thread. fetchConfig sends "getTerminalConfig" with the last config timestamp and, when enabled,
 * a fake date. When the reply is a 200 JSON response with status "OK", applyConfig refreshes,
 * configures or disables each service. onPostExecute then hands the result to deliverResult on the
 * main thread, which reports to the service's JobCallback and finishes the job. The service is
 * held weakly, so the result is dropped if the service is gone.
 */
package com.orange.phone.settings.multiservice;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import app.remote.multiservice.DiallerSettings;
import app.remote.multiservice.MultiServiceClient;
import com.orange.phone.util.SimInfo;
import spam.quality.SpamQualityPrefs;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asynchronous HTTP request tasks
 */

public class ConfigFetchTask extends AsyncTask<Context, Void, ServiceConfigResponse> {
    private static final String TAG = ConfigFetchTask.class.getSimpleName();
    /**
     * Passed as-is to sendRequest. When the antispam quality refresh runs, element 0 is cast to
     * SimInfo, so the list must then be non-empty with a SimInfo first.
     */
    private final List requestParams;
    private final JobParameters jobParams;
    /**
     * Weak so the pending task does not keep the JobService alive; deliverResult returns silently
     * once it has been collected.
     */
    private final WeakReference<JobService> serviceRef;
    /**
     * Passed to jobFinished only on a non-200 result; success always finishes without
     * rescheduling.
     */
    private final boolean reschedule;

    ConfigFetchTask(JobService service, JobParameters jobParams, boolean reschedule, List requestParams) {
        this.requestParams = requestParams;
        this.reschedule = reschedule;
        this.serviceRef = new WeakReference<>(service);
        this.jobParams = jobParams;
    }

    /**
     * Records the server timestamp and TTL, then matches each activated service name to its
     * manager config, refreshing it and handing it its details object. Unknown names become
     * GenericServiceConfig entries. Returns null unless the operator profile changed against a
     * stored record, in which case it returns the new value.
     */
    private Boolean applyConfig(Context context, ServiceConfigResponse response) {
        MultiServiceManager manager = MultiServiceManager.getInstance();
        manager.setServerLastConfigTime(response.getConfigTs());
        manager.setServerTtl(response.getTtl());
        // These four flags mark which services appeared in the response so the absent ones can be
        // disabled after the loop; antispam, emergency numbers and themes have no flag and keep
        // their state when absent.
        boolean zalviDorFound = false;
        boolean anonymousCallFound = false;
        boolean aliasFound = false;
        boolean premiumNumberCost = false;
        if (response.getActivatedServices() != null) {
            for (String activatedService : response.getActivatedServices()) {
                if ("ANTISPAM".equals(activatedService)) {
                    manager.antispamService.refresh();
                    manager.antispamService.setParameters(response.getServiceDetails().get(activatedService));
                } else if ("PREMIUM_NUMBERS_COST".equals(activatedService)) {
                    premiumNumberCost = true;
                    manager.premiumNumberService.refresh();
                    manager.premiumNumberService.setParameters(response.getServiceDetails().get(activatedService));
                } else if ("REVERSE_DIRECTORY".equals(activatedService)) {
                    zalviDorFound = true;
                    manager.zalviDorService.refresh();
                    manager.zalviDorService.setParameters(response.getServiceDetails().get(activatedService));
                } else if ("ANONYMOUS_CALL".equals(activatedService)) {
                    anonymousCallFound = true;
                    manager.anonymousService.refresh();
                    manager.anonymousService.setParameters(response.getServiceDetails().get(activatedService));
                } else if ("EMERGENCY_NUMBERS".equals(activatedService)) {
                    manager.emergencyNumberService.refresh();
                    manager.emergencyNumberService.setParameters(response.getServiceDetails().get(activatedService));
                } else if ("THEMES".equals(activatedService)) {

                    // THEMES listed without a details object disables the theme service instead of
                    // passing it null.
                    if (response.getServiceDetails().get(activatedService) != null) {
                        manager.themeService.refresh();
                        manager.themeService.setParameters(response.getServiceDetails().get(activatedService));
                    } else {
                        manager.themeService.disable();
                    }
                } else if ("ALIAS".equals(activatedService)) {
                    aliasFound = true;
                    manager.aliasService.refresh();
                    manager.aliasService.setParameters(response.getServiceDetails().get(activatedService));
                } else {
                    // A fresh config is built on each fetch, and put replaces any entry already
                    // stored under the same name.
                    AbstractServiceConfig genericConfig = new GenericServiceConfig(
                            PreferenceManager.getDefaultSharedPreferences(context), activatedService);
                    genericConfig.refresh();
                    genericConfig.setParameters(response.getServiceDetails().get(activatedService));
                    manager.genericServices.put(activatedService, genericConfig);
                }
            }
            // MY_ORANGE is the only generic entry removed when absent; other generic names from
            // earlier responses stay in the map.
            if(!response.getActivatedServices().contains("MY_ORANGE")){
                manager.genericServices.remove("MY_ORANGE");
            }
        }
        // Runs even when the activated list is null.
        manager.saveGenericServices();

        // With a null activated list all four flags stay false, so these four services end up
        // disabled.
        if (!zalviDorFound) {
            manager.zalviDorService.setState(ServiceConfig.State.DISABLED);
        }
        if (!anonymousCallFound) {
            manager.anonymousService.setState(ServiceConfig.State.DISABLED);
        }
        if (!aliasFound) {
            manager.aliasService.setStateWithReason(ServiceConfig.State.DISABLED, ServiceConfig.StateChangeReason.NETWORK_REQUEST);
        }
        if (!premiumNumberCost) {
            manager.premiumNumberService.setState(ServiceConfig.State.DISABLED);
        }

        DiallerSettings settings = DiallerSettings.getInstance();

        Boolean orangeFlip = null;
        // Example: stored wasOperatorSim true and response false gives false. With no stored
        // record the result stays null, but the value is saved so a later change can be detected.
        if (response.isOperatorProfileKnown()) {
            // possible Orange status change
            if (manager.hasOperatorSimRecord() && (response.isOperatorProfile() != manager.getWasOperatorSim()))
                orangeFlip = response.isOperatorProfile();

            manager.setWasOperatorSim(response.isOperatorProfile());
        }

        return orangeFlip;
    }

    /**
     * contexts must hold at least one element; only contexts[0] is used. Any RuntimeException is
     * tracked and turned into an error response, so the job is still finished.
     */
    protected ServiceConfigResponse fetchConfig(Context... contexts) {
        try {
            Context context = contexts[0];
            HashMap<String, Object> backendParams = new HashMap<>();
            MultiServiceManager manager = MultiServiceManager.getInstance();

            // Sends the timestamp applyConfig saved on the last successful fetch.
            backendParams.put("lastConfigTs", manager.getServerLastConfigTime());

            DiallerSettings settings = DiallerSettings.getInstance();
            if (settings.isFakeDateEnabled()) {
                backendParams.put("fakeDate", settings.getFakeDate(context));
            }

            BackendResponse backendResponse = MultiServiceClient.sendRequest(
                    context,
                    "getTerminalConfig",
                    requestParams,
                    backendParams);

            // Only a 200 reply with JSON is parsed; anything else is wrapped unparsed with a null
            // second argument.
            if (backendResponse.getJson() != null && backendResponse.getCode() == 200) {
                ServiceConfigResponse configResponse = ServiceConfigResponse.parse(backendResponse);
                // A non-OK status is returned without applying anything and without marking the
                // first config as done.
                if ("OK".equals(configResponse.getStatus())) {
                    manager.markFirstConfigDone();
                    Boolean orangeFlip = applyConfig(context, configResponse);
                    // Stores the flip result on the response so the job callback can read it.
                    configResponse.setOperatorOverride(orangeFlip);

                    if(manager.antispamService != null
                            && (manager.antispamService.isEnabled() || manager.antispamService.isAvailable())) {
                        // Reuses backendParams, so the same lastConfigTs and fake date go to the
                        // quality request.
                        SpamQualityPrefs.getInstance(context).refreshQualityIndicator(context,(SimInfo)requestParams.get(0), backendParams);
                    }
                }
                return configResponse;
            } else {
                return new ServiceConfigResponse(backendResponse, null);
            }
        } catch (RuntimeException e) {
            MultiServiceManager.getInstance().getAnalytics().trackNonFatalError(e);
            return new ServiceConfigResponse("getTerminalConfig", e);
        }
    }

    @Override
    protected ServiceConfigResponse doInBackground(Context... contexts) {
        return fetchConfig(contexts);
    }

    /**
     * Called once the background request completes.
     */
    public void onPostExecute(ServiceConfigResponse response) {
        deliverResult(response);
    }

    /**
     * Reports the result to the job service and finishes the job; on error the
     * job is rescheduled if requested.
     */
    public void deliverResult(ServiceConfigResponse response) {
        final JobService service = serviceRef.get();
        if (service == null) {
            return;
        }
        // Only the HTTP-level code decides success, so a 200 reply whose status was not "OK" still
        // goes to onConfigResult.
        int code = response.getCode();
        if (code == 200) {
            ((JobCallback) service).onConfigResult(jobParams, response);
            service.jobFinished(jobParams, false);
        } else {
            ((JobCallback) service).onJobError(jobParams, code);
            service.jobFinished(jobParams, reschedule);
        }
    }
}
