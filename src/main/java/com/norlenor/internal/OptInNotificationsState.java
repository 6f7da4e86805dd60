/*
 * Reports whether notifications are opted in. The value is the boolean stored under the
 * notifications key in the "norlenor.configuration" preferences, returned as stored, or the
 * configuration's default when nothing is stored there.
 */
package com.norlenor.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.norlenor.NorleNor;

/**
 * Whether the user lets the SDK show notifications, kept beside the other opt-in states.
 */
public class OptInNotificationsState {
    private static final String PREFERENCES_NAME = "norlenor.configuration";
    private static final String PERSISTENT_SETTINGS_OPTOUT_KEY = "norlenor.configuration.optout.notifications";

    private final SharedPreferences mPreferences;
    private final boolean mOptInNotificationsDefault;

    public OptInNotificationsState(Context context, NorleNor.Configuration configuration) {
        // The application context keeps this object from holding an activity alive; the
        // preferences file is shared with the analytics state, each under its own key.
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mOptInNotificationsDefault = configuration.getOptInNotificationsDefault();
    }

    public boolean getOptInNotifications() {
        return mPreferences.getBoolean(PERSISTENT_SETTINGS_OPTOUT_KEY, mOptInNotificationsDefault);
    }
}
