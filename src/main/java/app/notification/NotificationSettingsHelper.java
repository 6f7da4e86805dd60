/*
 * Static helpers that query and open the dialer's notification settings. They check whether a
 * notification with a given id is currently posted. They also check whether the incoming-call
 * channel is important enough and whether the app's notifications are switched off as a whole. Two
 * launchers open either the incoming-call channel page or the app-wide notification page, both
 * through UiUtil.startActivitySafely.
 */
package app.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationManagerCompat;

import com.orange.phone.NotificationChannelBuilder;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.util.UiUtil;

public class NotificationSettingsHelper {

    /**
     * Scans the posted notifications and returns true on the first id match. Only ids are
     * compared, so a notification matches whatever its tag. A RuntimeException from the system
     * call is reported as not active rather than propagated.
     */
    public static boolean isNotificationActive(Context context, int notificationId)  {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE );
        StatusBarNotification[] activeNotifications;
        try {
            activeNotifications = notificationManager.getActiveNotifications();
        }
        catch (RuntimeException re) { // try not to crash
            return false;
        }
        for (StatusBarNotification ntf : activeNotifications) {
           if(ntf.getId() == notificationId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Below O nothing is launched. Unlike NotificationBeepIssue.openChannelSettings, the
     * incoming-call channel id is passed without first checking that the channel exists.
     */
    public static void openDialerChannelSettings(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent notificationSettingsIntent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            notificationSettingsIntent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            notificationSettingsIntent.putExtra(Settings.EXTRA_CHANNEL_ID,
                    NotificationChannelBuilder.DialerChannel.INCOMING_CALL.getId());
            UiUtil.startActivitySafely(context, notificationSettingsIntent);

        }
    }

    /**
     * Logs an analytics event first, then launches. The package goes under the raw "app_package"
     * key and under EXTRA_APP_PACKAGE, alongside the "app_uid" extra, so the intent carries the
     * app identity in both key forms.
     */
    public static void openAppNotificationSettings(Context context) {
        Analytics.getInstance().trackEvent(context, CoreEventTag.NOTIFICATIONS_SETTINGS);
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra("app_package", context.getPackageName());
        intent.putExtra("app_uid", context.getApplicationInfo().uid);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        UiUtil.startActivitySafely(context, intent);
    }

    /**
     * Returns true when the service is unavailable, when the device is below O, or when the
     * incoming-call channel does not exist. Otherwise the channel needs IMPORTANCE_HIGH or above,
     * so a channel lowered to IMPORTANCE_DEFAULT counts as not enabled.
     */
    public static boolean areNotificationsEnabled(Context context) {
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel dialerChannel = manager.getNotificationChannel(
                    NotificationChannelBuilder.DialerChannel.INCOMING_CALL.getId());
            return dialerChannel == null || dialerChannel.getImportance() >= NotificationManager.IMPORTANCE_HIGH;
        }
        return true;
    }

    /**
     * Reflects the compat library's app-wide switch, not the state of any single channel.
     */
    public static boolean areNotificationsBlocked(Context context) {
        return !NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
