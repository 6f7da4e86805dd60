/*
 * Keeps the Firebase push token and last-refresh time in the preferences file "AliasFirebase",
 * through one static instance built on the application context. The token is cached in memory: the
 * first getToken reads it from preferences, and setToken updates the cache and preferences
 * together, so later reads see the new value without going back to storage.
 */
package app.push2;

import android.content.Context;

import com.orange.phone.settings.PreferencesStore;

public class FirebaseTokenStore extends PreferencesStore implements TokenStore {

    private static FirebaseTokenStore instance;
    private static final String TOKEN_PREF_KEY = "firebaseToken";
    private static final String REFRESH_PREF_KEY = "lastRefresh";

    private String token;
    private long lastRefresh;

    private FirebaseTokenStore(final Context context) {
        super(context);
    }

    public static FirebaseTokenStore getInstance(final Context context) {
        if (instance == null) {
            // The application context is kept, so the long-lived singleton does not hold on to the
            // caller's own context.
            instance = new FirebaseTokenStore(context.getApplicationContext());
        }

        return instance;
    }

    public String getToken() {
        if (token == null) {
            token = readString(TOKEN_PREF_KEY, null);
        }
        return token;
    }

    /** The token as stored, which getToken also reads. */
    public String getStoredToken() {
        return getToken();
    }

    public void setLastRefresh(final long lastRefresh) {
        this.lastRefresh = lastRefresh;
        writeLong(REFRESH_PREF_KEY, lastRefresh);
    }

    public void setToken(final String token) {
        this.token = token;
        writeString(TOKEN_PREF_KEY, token);
    }

    @Override
    protected String getPrefsName() {
        return "AliasFirebase";
    }
}
