/*
 * Keeps one shared store for a Firebase token and the time it was last refreshed. Each value is
 * cached in memory after its first read or any write, so later reads skip the stored preferences.
 * Storage goes through the PreferencesStore read and write helpers, under the name that
 * getPrefsName returns.
 */
package com.orange.phone.analytics.preference;

import android.content.Context;

import com.orange.phone.settings.PreferencesStore;

/**
 * Object to load/save the Firebase settings.
 */
public class FirebasePreference extends PreferencesStore {
    private static final String PREFS_NAME = "AliasFirebase";

    private static FirebasePreference sInstance;

    private static final String PARAM_FIREBASE_TOKEN = "firebaseToken";
    private static final String PARAM_FIREBASE_LAST_REFRESH = "lastRefresh";

    private String mFirebaseToken;
    private long mLastTokenRefresh;

    private FirebasePreference(Context context) {
        super(context);
    }

    public static FirebasePreference getInstance(Context context) {
        if (sInstance == null) {
            // Uses the application context so the long-lived singleton keeps no shorter-lived
            // context.
            sInstance = new FirebasePreference(context.getApplicationContext());
        }
        return sInstance;
    }

    public String getFirebaseToken() {
        // A null field means the token has not been loaded yet, so a missing token is read again
        // on every call.
        if (mFirebaseToken == null) {
            mFirebaseToken = readString(PARAM_FIREBASE_TOKEN, null);
        }
        return mFirebaseToken;
    }

    public long getLastTokenRefresh() {
        // Zero means the time has not been loaded, so a stored time of 0 is also read again on
        // every call.
        if (mLastTokenRefresh == 0) {
            mLastTokenRefresh = readLong(PARAM_FIREBASE_LAST_REFRESH, 0);
        }
        return mLastTokenRefresh;
    }

    public void setFirebaseToken(String token) {
        mFirebaseToken = token;
        writeString(PARAM_FIREBASE_TOKEN, token);
    }

    public void setLastTokenRefresh(long lastRefresh) {
        mLastTokenRefresh = lastRefresh;
        writeLong(PARAM_FIREBASE_LAST_REFRESH, lastRefresh);
    }

    @Override
    protected String getPrefsName() {
        return PREFS_NAME;
    }
}
