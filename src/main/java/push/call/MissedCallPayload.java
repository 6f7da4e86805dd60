/*
 * Checks that a push message carries a missedCall payload and keeps only its type; the other
 * payload fields are discarded.
 */
package push.call;

import java.util.Map;

import org.json.JSONException;

public class MissedCallPayload extends PushPayload {

    public static MissedCallPayload parse(Map<String, String> message) throws JSONException {
        parsePayload(message, "missedCall");
        return new MissedCallPayload("missedCall");
    }

    private MissedCallPayload(String type) {

        super(type);
    }
}
