/*
 * Decides whether to show the notice about the ongoing-call notification playing a sound, and
 * opens that channel's system settings page. getInstance lazily creates one shared instance, which
 * is backed by a preference store named "BeepIssue". shouldShowBeepIssue does not use that store:
 * it reads a dismiss flag from the app's default shared preferences, then queries the ongoing-call
 * channel's sound. Below Android O there are no channels, so the check reports false and the
 * settings shortcut does nothing.
 */
package app.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.orange.phone.NotificationChannelBuilder;
import com.orange.phone.settings.PreferencesStore;
import com.orange.phone.util.UiUtil;

public class NotificationBeepIssue extends PreferencesStore {

    private static NotificationBeepIssue instance;

    /**
     * Creates the instance on the first call only; later calls return that same object and ignore
     * their context argument.
     */
    public static NotificationBeepIssue getInstance(@NonNull Context context) {
        if(instance == null) {
            instance = new NotificationBeepIssue(context);
        }
        return instance;
    }

    /**
     * Launches the channel page only when the notification service and the ongoing-call channel
     * both exist. The channel id extra is read from the channel object itself. On older devices,
     * or when either lookup yields null, no intent is started.
     */
    public static void openChannelSettings(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent notificationSettingsIntent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = manager != null ? manager.getNotificationChannel(NotificationChannelBuilder.DialerChannel.ONGOING_CALL.mId) : null;
            if (channel != null) {
                notificationSettingsIntent.putExtra(Settings.EXTRA_CHANNEL_ID, channel.getId());
                notificationSettingsIntent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                UiUtil.startActivitySafely(context, notificationSettingsIntent);
            }
        }
    }
    /**
     * Detects if sound is enabled
     */
    public boolean isSoundEnabled(Context context) {
        // Sound counts as enabled only when the channel has a non-null sound URI. A pre-O device,
        // a missing service or a missing channel all give false, which also keeps
        // shouldShowBeepIssue false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(NotificationChannelBuilder.DialerChannel.ONGOING_CALL.mId);
                if(notificationChannel != null) {
                    return (notificationChannel.getSound() != null);
                }
            }
        }

        return false;
    }

    public boolean shouldShowBeepIssue(Context context) {
        // Switches to the application context before both the preference read and the notification
        // service lookup.
        context = context.getApplicationContext();

        // "Don't ask again" preference not set
        return ! PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("prefBeepDontAskAgain", false)
                // sound is enabled for the call notification
                && isSoundEnabled(context);
    }

    /**
     * Names the store the parent class uses; the dismiss flag checked above lives in the default
     * shared preferences instead.
     */
    @Override
    protected String getPrefsName() {
        return "BeepIssue";
    }

    /**
     * Private, so instances come only through getInstance.
     */
    private NotificationBeepIssue(@NonNull Context context) {
        super(context);
    }
}
