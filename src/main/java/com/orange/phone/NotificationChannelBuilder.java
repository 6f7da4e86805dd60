/*
 * Each notification channel of the app is an enum constant holding its id, name string, importance
 * and its badge, light, vibration and sound flags. createNotificationChannel turns a constant into
 * an Android NotificationChannel, reading the name and light colour from the given context at call
 * time. The enum targets API 26, the level where NotificationChannel exists.
 */
package com.orange.phone;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * Builds the notification channels of the app.
 */
public final class NotificationChannelBuilder {

    /**
     * Private: the class only groups the enum and is not meant to be instantiated.
     */
    private NotificationChannelBuilder() {
    }

    /**
     * Notification channels used in the main application.
     */
    @TargetApi(26)
    public enum DialerChannel {

        /**
         * After the importance, the flags are in the order showBadge, light, vibration, sound,
         * which differs from the order of the fields.
         */
        ONGOING_CALL("phone_ongoing_call", R.string.ongoing_call, NotificationManager.IMPORTANCE_DEFAULT, false, false, false, false),
        /**
         * Lights are on, but there is no badge, vibration or sound; IMPORTANCE_MAX also makes this
         * the only channel that bypasses Do Not Disturb.
         */
        INCOMING_CALL("phone_incoming_call", R.string.incoming_call, NotificationManager.IMPORTANCE_MAX, false, true, false, false),
        MISSED_CALL("phone_missed_call", R.string.missed_call, NotificationManager.IMPORTANCE_DEFAULT, true, true, true, false),
        /**
         * VOICEMAIL and CALL_REMINDER are the only channels with all four flags set, sound
         * included.
         */
        VOICEMAIL("phone_voicemail", R.string.voicemail, NotificationManager.IMPORTANCE_DEFAULT, true, true, true, true),
        CALL_REMINDER("phone_call_reminder", R.string.call_reminder, NotificationManager.IMPORTANCE_DEFAULT, true, true, true, true),
        DO_NOT_DISTURB("phone_do_not_disturb", R.string.do_not_disturb, NotificationManager.IMPORTANCE_DEFAULT, false, false, false, false),
        BADGE_COUNT_UPDATE("badge_count_update", R.string.badge_count_update, NotificationManager.IMPORTANCE_MIN, true, false, false, false),
        NO_SPAM_PROTECTION("no_spam_protection", R.string.service_no_spam_protection, NotificationManager.IMPORTANCE_DEFAULT, false, false, false, false),
        DEFAULT("phone_default", R.string.notification_channel_default, NotificationManager.IMPORTANCE_LOW, false, true, false, false),
        BLOCKED_CALL("blocked_call", R.string.notification_channel_blocked_call, NotificationManager.IMPORTANCE_LOW, false, false, false, false);

        public String mId;
        private int mName;
        private int mImportance;
        private boolean mShowBadge;
        private boolean mVibration;
        private boolean mLight;
        private boolean mSound;

        /**
         * The parameters are assigned by name, so the light and vibration values land in the right
         * fields even though they are set out of order.
         */
        DialerChannel(String id, int name, int importance, boolean showBadge, boolean light, boolean vibration, boolean sound) {
            this.mId = id;
            this.mName = name;
            this.mImportance = importance;
            this.mShowBadge = showBadge;
            this.mVibration = vibration;
            this.mLight = light;
            this.mSound = sound;
        }

        /**
         * Each call builds a new channel; registering it is left to the caller.
         */
        public NotificationChannel createNotificationChannel(Context context) {
            NotificationChannel channel = new NotificationChannel(mId, context.getString(mName), mImportance);
            channel.setShowBadge(mShowBadge);
            channel.enableLights(mLight);
            channel.setLightColor(context.getColor(R.color.frag_filter_active_color));
            channel.enableVibration(mVibration);
            channel.setBypassDnd(mImportance == NotificationManager.IMPORTANCE_MAX);
            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // When mSound is false the sound is null, which makes the channel silent; the
            // notification audio usage is set either way.
            channel.setSound(mSound ? sound : null, new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build());
            return channel;
        }

        public String getId() {
            return mId;
        }
    }
}
