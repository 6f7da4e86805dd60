/*
 * Registers the stored push token with the alias API on a background thread and then ends the
 * push-token job. registerToken chooses the app id and push provider from AliasManager's sphere
 * state. On HTTP 200 it saves the token and the registration time in the settings. Its result code
 * decides in onRegisterResult whether the job is rescheduled, and only result 1 asks for a retry.
 */
package com.orange.phone.business.alias.service;

import android.app.job.JobParameters;
import android.content.Context;
import android.os.AsyncTask;

import api.AliasApiClient;

import com.orange.phone.business.alias.AliasManager;
import com.orange.phone.business.alias.provider.AliasSettings;

import java.lang.ref.WeakReference;

/**
 * Task used to register given push token
 */
class RegisterPushTokenTask extends AsyncTask<Context, Void, Integer> {
    /**
     * Taken from the application context, so it does not depend on the service instance.
     */
    private final AliasSettings aliasPreferences;

    private final JobParameters jobParams;
    private final WeakReference<AliasRegisterPushMessagingTokenService> serviceRef;

    RegisterPushTokenTask(AliasRegisterPushMessagingTokenService service, JobParameters params) {
        serviceRef = new WeakReference<>(service);
        jobParams = params;
        aliasPreferences = AliasSettings.getInstance(service.getApplicationContext());
    }

    // Returns 0 when done or nothing to register, 1 to retry, 2 on error
    protected Integer registerToken(Context... contexts) {
        try {
            // Without a stored alias association there is nothing to register, so this counts as
            // done.
            final Object context = aliasPreferences.getContext();
            if (context == null) {
                AliasRegisterPushMessagingTokenService.getTag();
                return 0;
            }

            // The first context passed to execute; the service passes itself.
            Context current = contexts[0];
            final AliasManager aliasManager = AliasManager.getInstance();
            final String token = aliasManager.getTokenStore().getToken();

            if (token == null) {
                AliasRegisterPushMessagingTokenService.getTag();
                // A missing token is treated as an error, so the job is not retried.
                return 2;
            }
            final boolean sphereState = aliasManager.getSphereState();
            String appID = current.getPackageName();
            // The app id and provider go together. With sphere state false, package "p" gives
            // "p.ot" with "google"; with sphere state true, it gives "p" with "huawei".
            if (!sphereState) {
                appID += ".ot";
            }
            final AliasApiClient aliasApi = AliasApiClient.getInstance(current);
            final int resultCode = aliasApi.registerToken(appID, sphereState ? "huawei" : "google", token).getStatusCode();

            if (200 == resultCode) {
                // The token and registration time are stored only after the server accepts them
                // with 200.
                aliasPreferences.setFcmToken(token);
                aliasPreferences.setLastTokenRegister(System.currentTimeMillis());
                AliasRegisterPushMessagingTokenService.getTag();
                return 0;
            }

            AliasRegisterPushMessagingTokenService.getTag();
            new StringBuilder().append("Register token fail retry: ").append(resultCode);
            // Any status other than 200 asks for a retry.
            return 1;
        } catch (RuntimeException alr) {
            AliasRegisterPushMessagingTokenService.getTag();
            return 2;
        }
    }

    @Override
    protected Integer doInBackground(Context... contexts) {
        return registerToken(contexts);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onRegisterResult(result);
    }

    protected void onRegisterResult(Integer result) {
        final AliasRegisterPushMessagingTokenService service = serviceRef.get();
        if (service != null) {
            // Only result 1 reschedules, while 0 and 2 finish the job for good. If the service is
            // gone, jobFinished is not called.
            final boolean needsRescheduling = result.intValue() == 1;
            service.jobFinished(jobParams, needsRescheduling);
        }
    }
}
