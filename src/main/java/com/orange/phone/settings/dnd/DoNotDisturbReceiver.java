/*
 * Handles two broadcasts. On boot completion, DoNotDisturbManager reschedules its alarms. On an
 * alarm intent built by createIntent, setDnd is called for the sphere that the intent carries.
 */
package com.orange.phone.settings.dnd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.orange.phone.DialerApp;

/**
 * Ends a time limited DND when its alarm fires, and schedules the alarms again after a reboot.
 */
public class DoNotDisturbReceiver extends BroadcastReceiver {

    private static final String EXTRA_SPHERE_ID = "extraSphere";

    /**
     * The intent names this receiver explicitly and is built on the application context, so any
     * later PendingIntent comes back here.
     */
    static Intent createIntent(String sphereId) {
        Intent intent = new Intent(DialerApp.getInstance().getContext(), DoNotDisturbReceiver.class);
        intent.putExtra(EXTRA_SPHERE_ID, sphereId);
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DoNotDisturbManager manager = DoNotDisturbManager.getInstance(context);
        // Boot is checked first, and an intent with neither the boot action nor the sphere extra
        // is ignored.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            manager.rescheduleAlarms();
        } else if (intent.hasExtra(EXTRA_SPHERE_ID)) {
            // The sphere id comes from the alarm and is passed with false and DndOrigin.ELAPSED,
            // so the manager can tell that a timer ended this DND.
            manager.setDnd(context, null, intent.getStringExtra(EXTRA_SPHERE_ID), false, DoNotDisturbManager.DndOrigin.ELAPSED);
        }
    }
}
