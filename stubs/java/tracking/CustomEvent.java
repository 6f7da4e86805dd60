package tracking;

import com.urbanairship.UAirship;

import org.json.JSONObject;

/**
 * Stand-in for an Airship custom event (Urban Airship is not served). track() hands it to the
 * started Airship's analytics, and throws IllegalStateException before takeOff.
 */
public class CustomEvent {

    private final String mName;
    private final JSONObject mProperties;

    CustomEvent(String name, JSONObject properties) {
        mName = name;
        mProperties = properties;
    }

    public void track() {
        UAirship.M().g().addEvent(mName, mProperties);
    }
}
