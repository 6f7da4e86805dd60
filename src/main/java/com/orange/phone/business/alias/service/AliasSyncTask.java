/*
 * Checks the remote alias status for one AliasSyncService job. When the check completes, it passes
 * the response to the listener through the parent class and then ends the job. If the service has
 * already been destroyed, the listener is not notified and the job is not finished here.
 */
package com.orange.phone.business.alias.service;

import alias.task.CheckStatusTask;
import alias.task.StatusCheckListener;

import api.AliasApi;
import api.AliasApiResponse;

import android.app.job.JobParameters;

import com.orange.phone.contact.ContactRepository;

import java.lang.ref.WeakReference;

/**
 * Task used to check remote Alias status, and notify status result to input listener
 */
class AliasSyncTask extends CheckStatusTask {
    private final JobParameters jobParams;
    private final boolean needsRescheduling;
    /**
     * A weak reference, so a pending task does not keep a destroyed service alive.
     */
    private final WeakReference<AliasSyncService> serviceRef;

    AliasSyncTask(AliasSyncService service, JobParameters params, boolean rescheduling, ContactRepository contactRepository, AliasApi aliasApi, StatusCheckListener listener) {
        super(contactRepository, aliasApi, listener);
        serviceRef = new WeakReference<>(service);
        jobParams = params;
        needsRescheduling = rescheduling;
    }

    @Override
    public void notifyStatus(AliasApiResponse response) {
        final AliasSyncService service = serviceRef.get();
        if (service == null) {
            return;
        }
        super.notifyStatus(response);
        // A retry is requested only for jobs created with rescheduling allowed and a status other
        // than 200. For example, a one-shot job receiving 500 is rescheduled, while the periodic
        // job receiving 500 is not.
        final boolean shouldReschedule = needsRescheduling && (response.getStatusCode() != 200);
        service.jobFinished(jobParams, shouldReschedule);
    }

    @Override
    public void onPostExecute(AliasApiResponse result) {
        notifyStatus(result);
    }
}
