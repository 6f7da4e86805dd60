package tracking;

import android.content.SharedPreferences;

import com.urbanairship.PrivacyManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Airship's analytics (Urban Airship is not served). While the privacy manager allows
 * analytics, it keeps the custom events tracked, as a JSON array under "events", and the screen
 * last shown, under "screen", in the stand-in's preferences; nothing is uploaded.
 */
public class UAirshipAnalytics {

    private final SharedPreferences mPreferences;
    private final PrivacyManager mPrivacyManager;

    public UAirshipAnalytics(SharedPreferences preferences, PrivacyManager privacyManager) {
        mPreferences = preferences;
        mPrivacyManager = privacyManager;
    }

    public void trackScreen(String screen) {
        if (mPrivacyManager.isEnabled(PrivacyManager.FEATURE_ANALYTICS)) {
            mPreferences.edit().putString("screen", screen).apply();
        }
    }

    synchronized void addEvent(String name, JSONObject properties) {
        if (!mPrivacyManager.isEnabled(PrivacyManager.FEATURE_ANALYTICS)) {
            return;
        }
        try {
            JSONArray events = new JSONArray(mPreferences.getString("events", "[]"));
            events.put(new JSONObject().put("name", name).put("properties", properties));
            mPreferences.edit().putString("events", events.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
