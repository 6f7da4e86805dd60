/*
 * Decides when to show or cancel a notification about missing spam protection and keeps a
 * wall-clock alarm armed so the check repeats. The delay between checks and the time of the last
 * update are kept in the "SpamProtectionNotificationManager" preference store. Building the
 * singleton arms the first alarm. Each updateNotification call then shows or cancels the
 * notification to match the current conditions, saves the time and re-arms the alarm. The
 * notification's click and dismiss broadcast intents go through SpamProtectionReceiver, which
 * leads to onNotificationClicked and onNotificationDismissed.
 */
package com.orange.phone.spam;

import app.block.BlockHelper;
import app.notification.NotificationSettingsHelper;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.orange.phone.DialtactsActivity;
import com.orange.phone.NotificationChannelBuilder.DialerChannel;
import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.DialerApp;
import com.orange.phone.settings.PreferencesStore;
import com.orange.phone.util.AppHelper;

public class SpamProtectionNotificationManager extends PreferencesStore {

    /**
     * Shared by the notification, its click, dismiss and alarm broadcast intents, and the active
     * check; notify and cancel pair it with the tag "NoSpamProtection", so both calls must keep
     * the same tag and id to reach the same notification.
     */
    private static final int NO_SPAM_PROTECTION_NOTIFICATION_ID = 6469;
    private static SpamProtectionNotificationManager instance;

    private SpamProtectionNotificationManager(Context context) {
        super(context);

        // Arming the alarm here means the first getInstance call in a process schedules the next
        // check.
        checkAndScheduleAlarm(context);
    }

    /**
     * Example with the 7-day default: if the last update was 3 days ago, the alarm is set 4 days
     * ahead; if it was 9 days ago, the remaining time is negative (-2 days) and is clamped to
     * zero.
     */
    private void checkAndScheduleAlarm(Context context) {
        long lastExecution = getLastUpdateTimestamp();
        long now = System.currentTimeMillis();
        long delay = getDelayBetweenNotifications();

        // With the default 7-day delay, a full-delay alarm is set here if no update was ever
        // recorded or the last one is more than 14 days old. Otherwise the alarm is set for the remaining time.
        if (0 == lastExecution || (now - lastExecution) > 2 * delay) { // Last execution missing or too old: schedule the alarm
            scheduleAlarm(context, delay);
        } else {
            // A clamped value of zero sets the alarm at the current time.
            scheduleAlarm(context, Math.max(0, lastExecution + delay - now));
        }
    }

    private Notification createNotification(Context context) {
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_notification_antispam)
                .setColor(context.getColor(R.color.dialer_theme_color))
                .setContentTitle(context.getString(R.string.no_spam_protection_title))
                .setContentText(context.getString(R.string.no_spam_protection_text))
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setContentIntent(SpamProtectionReceiver.getBroadcastIntent(context, NO_SPAM_PROTECTION_NOTIFICATION_ID, SpamProtectionReceiver.ACTION_ON_CLICK))
                .setDeleteIntent(SpamProtectionReceiver.getBroadcastIntent(context, NO_SPAM_PROTECTION_NOTIFICATION_ID, SpamProtectionReceiver.ACTION_ON_DISMISS))
                .setGroup("noSpamProtection");

        // Notification channels only exist from Android O, so older releases build without a
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(DialerChannel.NO_SPAM_PROTECTION.getId());
        }

        return builder.build();
    }

    public static SpamProtectionNotificationManager getInstance() {
        if (instance == null) {
            // Uses the application context from DialerApp, so callers need no context of their
            // own.
            instance = new SpamProtectionNotificationManager(DialerApp.getInstance().getContext());
        }
        return instance;
    }

    private void openSpamProtectionScreen(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.setClass(context, DialtactsActivity.class);
        intent.setPackage(context.getPackageName());
        // NEW_TASK is needed because the given context may not be an activity, for example when
        // the call comes through a broadcast receiver.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("spam_protection", true);
        context.startActivity(intent);
    }

    private void scheduleAlarm(Context context, long delay) {
        new StringBuilder().append("Set Alarm, interval : ").append(delay);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // RTC alarms fire at a wall-clock time and do not wake the device; the alarm broadcast
            // carries ACTION_NOTIFICATION_ALARM.
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delay, SpamProtectionReceiver.getBroadcastIntent(context, NO_SPAM_PROTECTION_NOTIFICATION_ID, SpamProtectionReceiver.ACTION_NOTIFICATION_ALARM));
        }
    }

    private boolean shouldShowNotification(Context context) {
        // The ternary binds after the three && checks. When blocking is supported and both
        // multi-service and the feature are enabled, the anonymous-prompt check decides. Otherwise
        // isNotBlocked decides.
        return BlockHelper.isBlockingSupported(context) && AppHelper.isMultiServiceEnabled() && AppHelper.isFeatureEnabled()
                ? AppHelper.shouldShowAnonymousPrompt(context) : AppHelper.isNotBlocked(context);
    }

    public void cancelNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel("NoSpamProtection", NO_SPAM_PROTECTION_NOTIFICATION_ID);
        }
    }

    void onNotificationClicked(Context context) {
        openSpamProtectionScreen(context);
        Analytics.getInstance().trackEvent(context, CoreEventTag.SPAM_PROTECTION_NOTIFICATION_CLICKED);
    }

    public void updateNotification(Context context) {
        boolean shouldShowNotification = shouldShowNotification(context);
        // The active check looks up the id only, while notify and cancel use the tag together with
        // the id.
        boolean isNotificationActive = NotificationSettingsHelper.isNotificationActive(context, NO_SPAM_PROTECTION_NOTIFICATION_ID);
        if (isNotificationActive && !shouldShowNotification) {
            cancelNotification(context);
        } else if (!isNotificationActive && shouldShowNotification) {
            showNotification(context);
        }
        // Runs even when the notification state did not change, so each call restarts the full
        // delay from now.
        saveLastUpdateTimestamp(System.currentTimeMillis());
        scheduleAlarm(context, getDelayBetweenNotifications());
    }

    public void showNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify("NoSpamProtection", NO_SPAM_PROTECTION_NOTIFICATION_ID, createNotification(context));
        }
    }

    private void saveLastUpdateTimestamp(long timestamp) {
        writeLong("lastUpdateTimestamp", timestamp);
    }

    public long getDelayBetweenNotifications() {
        // The default is 7 × 86,400 × 1000 = 604,800,000 ms.
        return readLong("delayBetweenNotificationDisplay", 7 * 86400 * 1000L); // 7 days
    }

    public long getLastUpdateTimestamp() {
        // Zero means no update was ever saved, which checkAndScheduleAlarm treats as missing.
        return readLong("lastUpdateTimestamp", 0);
    }

    @Override
    protected String getPrefsName() {
        return "SpamProtectionNotificationManager";
    }

    void onNotificationDismissed(Context context) {
        Analytics.getInstance().trackEvent(context, CoreEventTag.SPAM_PROTECTION_NOTIFICATION_DISMISSED);
    }
}
