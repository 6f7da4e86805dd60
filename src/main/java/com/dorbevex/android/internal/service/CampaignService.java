/*
 * Runs campaign work off the main thread as a queued job. It drops each item with a debug log
 * unless component initialization succeeds, and otherwise hands the intent to the campaign
 * processor that init obtained from the dependency component.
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

public class CampaignService extends FixJobIntentService implements FaInternalComponent {

    private CampaignProcessor campaignProcessor;

    public static void enqueueCampaign(Context context, Intent intent) {
        // 3333 is this service's job ID, and JobIntentService requires every piece of work
        // enqueued for one service class to use the same ID.
        JobIntentService.enqueueWork(context, CampaignService.class, 3333, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (!NorleNorInternal.componentInit(this)) {
            Log.d(getClass().getName(), "NorleNor SDK not initialized...");
            return;
        }
        // The campaignProcessor field is assigned only in init, and it is used here only after
        // componentInit has reported success.
        campaignProcessor.onHandleIntent(intent);
    }

    @Override
    public void init(DependencyComponent dependencyComponent) {
        campaignProcessor = dependencyComponent.getCampaignProcessor();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
