/*
 * Runs request work as a queued job. Work is dropped with a debug log when component
 * initialization fails, and otherwise the intent goes to the request processor taken from the
 * dependency component in init. All enqueued work uses job ID 4444.
 */
package com.dorbevex.android.internal.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.FixJobIntentService;
import androidx.core.app.JobIntentService;

import com.norlenor.internal.FaInternalComponent;
import com.norlenor.internal.NorleNorInternal;
import com.dorbevex.android.internal.DependencyComponent;

public class RequestService extends FixJobIntentService implements FaInternalComponent {

    private RequestProcessor requestProcessor;

    public static void enqueueRequest(Context context, Intent intent) {
        JobIntentService.enqueueWork(context, RequestService.class, 4444, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (!NorleNorInternal.componentInit(this)) {
            Log.d(getClass().getName(), "NorleNor SDK not initialized...");
            return;
        }
        requestProcessor.onHandleIntent(intent);
    }

    @Override
    public void init(DependencyComponent dependencyComponent) {
        requestProcessor = dependencyComponent.getRequestProcessor();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The superclass call still runs so the intent is queued as usual; only its return value
        // is replaced.
        super.onStartCommand(intent, flags, startId);
        // START_REDELIVER_INTENT asks the platform to restart the service and deliver the last
        // intent again if the process is killed before that start finishes.
        return START_REDELIVER_INTENT;
    }
}
