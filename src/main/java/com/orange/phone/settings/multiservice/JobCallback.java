package com.orange.phone.settings.multiservice;

import android.app.job.JobParameters;

/**
 * Callback interface for communication between the job and the service
 */
public interface JobCallback {

    /**
     * Called when a config response has been received.
     */
    void onConfigResult(JobParameters params, ServiceConfigResponse response);

    /**
     * Called when an error has been detected.
     */
    void onJobError(JobParameters params, int error);
}
