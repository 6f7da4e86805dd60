package attributes;

import android.content.SharedPreferences;

import com.urbanairship.PrivacyManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Airship's channel attribute editor (Urban Airship is not served). apply() stores the
 * attributes put, under "attribute.<name>" in the stand-in's preferences, when the privacy manager
 * allows tags and attributes; otherwise they are dropped.
 */
public class AttributeEditor {

    private final SharedPreferences mPreferences;
    private final PrivacyManager mPrivacyManager;
    private final Map<String, Object> mPending = new LinkedHashMap<>();

    public AttributeEditor(SharedPreferences preferences, PrivacyManager privacyManager) {
        mPreferences = preferences;
        mPrivacyManager = privacyManager;
    }

    public AttributeEditor putAttribute(String name, String value) {
        mPending.put(name, value);
        return this;
    }

    public AttributeEditor putAttribute(String name, int value) {
        mPending.put(name, value);
        return this;
    }

    public void apply() {
        if (!mPrivacyManager.isEnabled(PrivacyManager.FEATURE_TAGS_AND_ATTRIBUTES)) {
            return;
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        for (Map.Entry<String, Object> entry : mPending.entrySet()) {
            String key = "attribute." + entry.getKey();
            if (entry.getValue() instanceof Integer) {
                editor.putInt(key, (Integer) entry.getValue());
            } else {
                editor.putString(key, (String) entry.getValue());
            }
        }
        editor.apply();
    }
}
