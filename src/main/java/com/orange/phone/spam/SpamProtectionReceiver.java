/*
 * Turns notification clicks, dismissals and alarms into calls on
 * SpamProtectionNotificationManager. getBroadcastIntent builds the immutable PendingIntents aimed
 * at this receiver, and the action strings carry the package and class name as a prefix.
 */
package com.orange.phone.spam;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SpamProtectionReceiver extends BroadcastReceiver {
    private static final String SIMPLE_CLASS_NAME = SpamProtectionReceiver.class.getSimpleName();
    static final String ACTION_ON_CLICK = "com.orange.phone." + SIMPLE_CLASS_NAME + ".onClick";
    static final String ACTION_ON_DISMISS = "com.orange.phone." + SIMPLE_CLASS_NAME + ".onDismiss";
    static final String ACTION_NOTIFICATION_ALARM = "com.orange.phone." + SIMPLE_CLASS_NAME + ".notificationAlarm";

    /**
     * The explicit class and package keep the broadcast inside the app, requestCode keeps
     * PendingIntents with the same action apart, and FLAG_IMMUTABLE stops the holder from filling
     * in the intent.
     */
    static PendingIntent getBroadcastIntent(Context context, int requestCode, String action) {
        Intent intent = new Intent(action).setClass(context, SpamProtectionReceiver.class).setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Actions that match no branch do nothing.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            // After boot the manager instance is only obtained, and no method is called on it.
            SpamProtectionNotificationManager.getInstance();
        } else if(ACTION_ON_CLICK.equals(action)) {
            SpamProtectionNotificationManager.getInstance().onNotificationClicked(context);
        } else if(ACTION_ON_DISMISS.equals(action)) {
            SpamProtectionNotificationManager.getInstance().onNotificationDismissed(context);
        } else if (ACTION_NOTIFICATION_ALARM.equals(action)) {
            SpamProtectionNotificationManager.getInstance().updateNotification(context);
        }
    }
}
