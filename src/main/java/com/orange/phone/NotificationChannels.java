/*
 * Registers the app's notification channels with the system on Android 8.0 and later, where
 * channels exist; earlier versions skip all work. Each DialerChannel constant builds its own
 * channel from the context, and the ten channels are registered in a fixed order.
 */
package com.orange.phone;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationChannels {

    /**
     * Creating a channel whose id already exists keeps the user's settings for it, so this can run
     * again on later starts.
     */
    static void createNotificationChannels(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A missing NotificationManager service ends the method with no channels created.
            if (notificationManager == null) {
                return;
            }

            // Channels are registered one at a time, so an exception from any builder stops the
            // remaining channels from being registered.
            notificationManager.createNotificationChannel(NotificationChannelBuilder.DialerChannel.INCOMING_CALL.createNotificationChannel(context));
            notificationManager.createNotificationChannel(NotificationChannelBuilder.DialerChannel.ONGOING_CALL.createNotificationChannel(context));
            notificationManager.createNotificationChannel(NotificationChannelBuilder.DialerChannel.MISSED_CALL.createNotificationChannel(context));
            notificationManager.createNotificationChannel(NotificationChannelBuilder.DialerChannel.VOICEMAIL.createNotificationChannel(context));
            notificationManager.createNotificationChannel(NotificationChannelBuilder.DialerChannel.CALL_REMINDER.createNotificationChannel(context));
            notificationManager.createNotificationChannel(NotificationChannelBuilder.DialerChannel.DO_NOT_DISTURB.createNotificationChannel(context));
            notificationManager.createNotificationChannel(NotificationChannelBuilder.DialerChannel.BADGE_COUNT_UPDATE.createNotificationChannel(context));
            notificationManager.createNotificationChannel(NotificationChannelBuilder.DialerChannel.NO_SPAM_PROTECTION.createNotificationChannel(context));
            notificationManager.createNotificationChannel(NotificationChannelBuilder.DialerChannel.DEFAULT.createNotificationChannel(context));
            notificationManager.createNotificationChannel(NotificationChannelBuilder.DialerChannel.BLOCKED_CALL.createNotificationChannel(context));
        }
    }

}
