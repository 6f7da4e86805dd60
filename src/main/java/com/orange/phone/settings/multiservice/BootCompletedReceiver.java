/*
 * Schedules multiservice work again after the device boots. It acts only for BOOT_COMPLETED, and
 * only when a MultiServiceManager instance exists and reports multiservice enabled. It then
 * schedules MultiServiceService, plus the TopSpamListPeriodicService and LRDListPeriodicService
 * jobs when their own preferences allow.
 */
package com.orange.phone.settings.multiservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.orange.phone.zalvidor.localreversedirectory.LRDListPeriodicService;
import com.orange.phone.zalvidor.localreversedirectory.LocalZalviDorPrefs;
import com.orange.phone.spam.topspamlist.TopSpamListPeriodicService;
import com.orange.phone.spam.topspamlist.TopSpamListPreferences;

/**
 * Listens to the BOOT_COMPLETED intents to schedule the multiservice work and the periodic
 * list updates again while the MultiService is enabled
 */
public class BootCompletedReceiver extends BroadcastReceiver {

    private static final String TAG = BootCompletedReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        MultiServiceManager multiServiceManager = MultiServiceManager.getInstance();

        String action = intent.getAction();
        if (Intent.ACTION_BOOT_COMPLETED.equals(action) &&
            (multiServiceManager != null) &&
            multiServiceManager.isMultiServiceEnabled()) {
            MultiServiceService.schedule(context);
            // Each periodic job depends only on its own preference, so either can be scheduled
            // without the other.
            if (TopSpamListPreferences.getInstance().isEnabled()) {
                TopSpamListPeriodicService.schedulePeriodic(context, false);
            }
            if (LocalZalviDorPrefs.getInstance().isAvailable()) {
                LRDListPeriodicService.schedulePeriodicJob(context, false);
            }
        }
    }
}
