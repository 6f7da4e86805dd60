/*
 * Gathers an event name and typed properties into a JSON object; each addProperty returns the
 * builder for chaining until build.
 */
package tracking;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Airship's custom event builder (Urban Airship is not served): an event name and its
 * properties.
 */
public class CustomEventBuilder {

    private final String mName;
    private final JSONObject mProperties = new JSONObject();

    CustomEventBuilder(String name) {
        mName = name;
    }

    public CustomEventBuilder addProperty(String key, boolean value) {
        return put(key, value);
    }

    public CustomEventBuilder addProperty(String key, String value) {
        return put(key, value);
    }

    public CustomEventBuilder addProperty(String key, int value) {
        return put(key, value);
    }

    public CustomEventBuilder addProperty(String key, double value) {
        return put(key, value);
    }

    public CustomEventBuilder addProperty(String key, long value) {
        return put(key, value);
    }

    private CustomEventBuilder put(String key, Object value) {
        try {
            mProperties.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public CustomEvent build() {
        return new CustomEvent(mName, mProperties);
    }
}
