package com.dorbevex.android.internal.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps track of the SDK's in-app screens: while one is up no other campaign is shown, and when it
 * closes the next waiting campaign gets its turn.
 */
public class ServiceManager {

    /** True while an SDK screen is up. */
    public final AtomicBoolean activityRunning = new AtomicBoolean(false);

    private final Context context;

    public ServiceManager(Context context) {
        this.context = context;
    }

    /** Starting a screen from outside an activity needs a task of its own. */
    public static void prepareIntent(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    public void onActivityClosed() {
        CampaignService.enqueueCampaign(context, CampaignProcessor.createShowNextIntent());
    }
}
