/*
 * Base class for call push payloads holding the message type, with a shared parser that decodes
 * the message's JSON payload string into a flat string map after checking its type.
 */
package push.call;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PushPayload {
    private final String type;

    PushPayload(String type) {
        this.type = type;
    }

    public static Map<String, String> parsePayload(Map<String, String> message, String expectedType) throws JSONException {
        String payload = message.get("payload");
        if (payload == null) {
            throw new JSONException("Invalid message: no payload");
        }
        final Map<String, String> allParams = new HashMap<>();
        final JSONObject jData = new JSONObject(payload);
        for (Iterator<String> iter = jData.keys(); iter.hasNext(); ) {
            String key = iter.next();
            allParams.put(key, jData.getString(key));
        }
        String type = allParams.get("type");
        if (type == null) {
            throw new JSONException("Invalid message: no type");
        }
        // The comparison is case-sensitive, so a payload type of MissedCall is rejected when
        // missedCall is expected.
        if (!expectedType.equals(type)) {
            throw new JSONException("Unexpected type for Call Push Message (" + type + ')');
        }
        return allParams;
    }

    public String getType() {
        return type;
    }
}
