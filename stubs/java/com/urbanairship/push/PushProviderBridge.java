package com.urbanairship.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.urbanairship.PrivacyManager;
import com.urbanairship.UAirship;

import org.json.JSONObject;

/**
 * Stand-in for Airship's bridge from a push provider (Urban Airship is not served). It keeps the
 * provider's token ("push_token", "push_provider") and, while the privacy manager allows push, the
 * data of the last push received ("last_push") in the stand-in's preferences; while user
 * notifications are enabled, a push with a "message" is shown as a notification (its "title"
 * above it) on the stand-in's channel "push", which opens the app when tapped.
 */
public final class PushProviderBridge {

    private PushProviderBridge() {
    }

    public static void registrationFinished(Context context, Class provider, String token) {
        UAirship.preferences(context).edit()
                .putString("push_provider", provider.getName())
                .putString("push_token", token)
                .apply();
    }

    public static PushRequest processPush(Class provider, PushMessage message) {
        return new PushRequest(message);
    }

    /** A push to process. */
    public static final class PushRequest {
        private final PushMessage mMessage;

        PushRequest(PushMessage message) {
            mMessage = message;
        }

        /** Processes the push now; throws IllegalStateException before takeOff. */
        public void b(Context context) {
            if (!UAirship.M().z().isEnabled(PrivacyManager.FEATURE_PUSH)) {
                return;
            }
            SharedPreferences preferences = UAirship.preferences(context);
            preferences.edit().putString("last_push", new JSONObject(mMessage.getData()).toString()).apply();
            String message = mMessage.getData().get("message");
            if (message == null || !UAirship.M().A().isEnabled()) {
                return;
            }
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel("push", "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
            Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            manager.notify(mMessage.getData().hashCode(), new Notification.Builder(context, "push")
                    .setSmallIcon(android.R.drawable.stat_notify_chat)
                    .setContentTitle(mMessage.getData().get("title"))
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE))
                    .build());
        }
    }
}
