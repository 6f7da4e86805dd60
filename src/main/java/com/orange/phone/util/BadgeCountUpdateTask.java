package com.orange.phone.util;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.orange.phone.DialtactsActivity;
import com.orange.phone.NotificationChannelBuilder.DialerChannel;
import com.orange.phone.R;
import com.orange.phone.calllog.CallLogQueryHandler;
import com.orange.phone.database.SuggestedCallsDatabase;
import badge.BadgeHelper;

/**
 * Updates the notification badge count
 */
final class BadgeCountUpdateTask extends AsyncTask<Context, Void, Void> {

    /**
     * Fixed id shared by the notify and cancel calls below, so the cancel removes the same badge
     * notification that was posted.
     */
    private static final int NOTIFICATION_BADGE_ID = 9999;

    /**
     * The permission lint is suppressed because hasCallPermissions is checked before any call log
     * query runs.
     */
    @SuppressLint("MissingPermission")
    @Override
    protected Void doInBackground(Context... contexts) {
        // Only the first context is used, so execute must be given at least one.
        final Context context = contexts[0];
        if (!BadgeHelper.isBadgeSupported(context)) {
            return null;
        }

        // Without call permissions, or when isWifiCallingActive is false, nothing is set or
        // cleared and the previous badge stays as it was.
        if (PermissionUtils.hasCallPermissions(context) && NetworkUtils.isWifiCallingActive(context)) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            int count = CallLogQueryHandler.getUnreadCallCount(context);
            int countMissCall = SuggestedCallsDatabase.countCalls(context);
            int countVoiceMail = CallLogQueryHandler.getUnreadVoicemailCount(context);
            // Example: 2 unread calls, 1 suggested call and 3 unread voicemails give a badge of 6.
            int total = count + countMissCall + countVoiceMail;
            new StringBuilder().append("insert badge count : ").append(count).append(" ").append(countMissCall).append(" ").append(countVoiceMail);
            if (total > 0) {
                if (DeviceUtils.isAtLeastOreo()) {
                    // First check whether one of our notifications are active on the status bar
                    StatusBarNotification[] notificationsList = null;
                    // getActiveNotifications may throw. The list then stays null and no
                    // placeholder notification is posted.
                    try {
                        notificationsList = notificationManager.getActiveNotifications();
                    } catch (RuntimeException e) {/* Nothing to do */}

                    // The placeholder is posted only when the query succeeded and returned no
                    // active notification. A failed query counts as "unknown", not as "empty".
                    if (notificationsList != null && notificationsList.length == 0) {
                        Intent contentIntent = new Intent(Intent.ACTION_MAIN, null)
                                .setClass(context, DialtactsActivity.class)
                                .setPackage(context.getPackageName())
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // FLAG_IMMUTABLE is required for PendingIntents from Android S on. The
                        // intent opens DialtactsActivity in a new task.
                        final PendingIntent contentPendingIntent = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_IMMUTABLE);
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, DialerChannel.BADGE_COUNT_UPDATE.getId())
                                .setSmallIcon(R.drawable.ic_stat_notify_sms)
                                .setContentTitle(context.getString(R.string.notification_badge_title))
                                .setContentText(context.getString(R.string.notification_badge_no_recent_call))
                                .setContentIntent(contentPendingIntent)
                                .setPriority(NotificationCompat.PRIORITY_MIN);

                        NotificationManagerCompat.from(context).notify(NOTIFICATION_BADGE_ID, builder.build());
                    }
                }
                // The count is set whether or not a placeholder was needed or posted.
                BadgeHelper.setBadgeCount(context, total);
            } else {
                // Once the total drops to zero, the placeholder is removed along with the badge.
                if (DeviceUtils.isAtLeastOreo()) {
                    NotificationManagerCompat.from(context).cancel(NOTIFICATION_BADGE_ID);
                }
                BadgeHelper.clearBadgeCount(context);
            }
        }
        return null;
    }
}
