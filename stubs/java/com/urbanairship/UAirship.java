package com.urbanairship;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import tracking.UAirshipAnalytics;

/**
 * Stand-in for the Airship SDK's entry point (Urban Airship is not served by the registry). It keeps
 * what the app hands it (privacy features, channel attributes, custom events, the screen shown, the
 * push token) in the preferences file "airship", and sends nothing over the network.
 */
public class UAirship {

    /** Preferences file that holds the stand-in's state. */
    public static final String PREFS_NAME = "airship";

    private static volatile UAirship sShared;

    private final SharedPreferences mPreferences;
    private final PrivacyManager mPrivacyManager;
    private final PushSettings mPushSettings;
    private final Channel mChannel;
    private final UAirshipAnalytics mAnalytics;

    /** Called once Airship is ready. */
    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }

    private UAirship(Context context) {
        mPreferences = preferences(context);
        mPrivacyManager = new PrivacyManager(mPreferences);
        mPushSettings = new PushSettings(mPreferences);
        mChannel = new Channel(mPreferences, mPrivacyManager);
        mAnalytics = new UAirshipAnalytics(mPreferences, mPrivacyManager);
    }

    public static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Starts Airship once; later calls only run the callback. */
    public static void takeOff(Application application, OnReadyCallback callback) {
        synchronized (UAirship.class) {
            if (sShared == null) {
                sShared = new UAirship(application);
            }
        }
        if (callback != null) {
            callback.onAirshipReady(sShared);
        }
    }

    /** The started instance; throws IllegalStateException before takeOff. */
    public static UAirship M() {
        UAirship shared = sShared;
        if (shared == null) {
            throw new IllegalStateException("takeOff must be called first");
        }
        return shared;
    }

    /** Push settings. */
    public PushSettings A() {
        return mPushSettings;
    }

    /** Privacy manager: which features may run. */
    public PrivacyManager z() {
        return mPrivacyManager;
    }

    /** The device's channel. */
    public Channel m() {
        return mChannel;
    }

    /** Analytics: custom events and screens. */
    public UAirshipAnalytics g() {
        return mAnalytics;
    }

    /** The push settings: whether user notifications are enabled. */
    public static class PushSettings {
        private final SharedPreferences mPreferences;

        PushSettings(SharedPreferences preferences) {
            mPreferences = preferences;
        }

        /** Enables or disables user notifications. */
        public void V(boolean enabled) {
            mPreferences.edit().putBoolean("user_notifications_enabled", enabled).apply();
        }

        /** Whether user notifications are enabled (push shown as notifications). */
        public boolean isEnabled() {
            return mPreferences.getBoolean("user_notifications_enabled", false);
        }
    }

    /** The channel: its id, made once and kept, and its attributes. */
    public static class Channel {
        private final SharedPreferences mPreferences;
        private final PrivacyManager mPrivacyManager;

        Channel(SharedPreferences preferences, PrivacyManager privacyManager) {
            mPreferences = preferences;
            mPrivacyManager = privacyManager;
            if (!mPreferences.contains("channel_id")) {
                mPreferences.edit().putString("channel_id", UUID.randomUUID().toString()).apply();
            }
        }

        /** Starts an edit of the channel's attributes. */
        public attributes.AttributeEditor B() {
            return new attributes.AttributeEditor(mPreferences, mPrivacyManager);
        }

        /** The channel id. */
        public String F() {
            return mPreferences.getString("channel_id", null);
        }
    }
}
