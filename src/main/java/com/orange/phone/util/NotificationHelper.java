package com.orange.phone.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.orange.phone.DialtactsActivity;
import com.orange.phone.NotificationChannelBuilder.DialerChannel;
import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;

public final class NotificationHelper {

    /**
     * Uses the channel-taking Builder constructor, so this needs API 26. Tapping opens
     * DialtactsActivity through an immutable PendingIntent. DEFAULT_ALL enables sound,
     * vibration and lights.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static Notification buildOngoingNotification(Context context) {
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, DialtactsActivity.class), PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = new Notification.Builder(context, DialerChannel.DEFAULT.getId())
                .setColor(ThemedContextUtils.getThemedColor(R.color.g03)).setSmallIcon(2131689472)
                .setContentTitle(context.getString(R.string.noContactsText)).setShowWhen(false)
                .setAutoCancel(true).setOngoing(true).setDefaults(Notification.DEFAULT_ALL).setContentIntent(pendingIntent);
        return builder.build();
    }

    /**
     * Compatibility version of {@link Context#startForegroundService(Intent)} which starts a
     * foreground service using that method where it was introduced, and falls back to
     * {@link Context#startService(Intent)} where it wasn't.
     *
     * @param context Context to start Service from.
     * @param intent  The description of the Service to start.
     */
    @SuppressLint("NewApi")
    public static void startServiceCompat(Context context, Intent intent) {
        // A RuntimeException, such as a refused background start, is only reported as non-fatal.
        // The caller gets no sign that the service did not start.
        try {
            if (DeviceUtils.isAtLeastOreo()) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (RuntimeException e) {
            Analytics.getInstance().trackNonFatalError(e);
        }
    }
}
