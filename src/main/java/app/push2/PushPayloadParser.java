/*
 * Extracts the "type" field from the JSON string stored under the "payload" key of a push
 * message's data. A missing map, a missing payload, unparsable JSON or a payload lacking "type"
 * all give null.
 */
package app.push2;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushPayloadParser {

    public static String getPayloadType(PushMessage message) {
        final Map data = message.getData();
        if (data != null) {
            final String payloadJsonString = (String) data.get("payload");
            if (payloadJsonString != null) {
                try {
                    final JSONObject jsonObject = new JSONObject(payloadJsonString);
                    return (String) jsonObject.get("type");
                } catch (final JSONException _e) {
                    final String tag = PushMessage.TAG;
                    return null;
                }
            }
        }
        return null;
    }
}
