package app.push2;

import java.util.Map;

public interface PushMessage {

    /**
     * Interface constant set once through createTag; PushPayloadParser reads it when payload JSON
     * fails to parse.
     */
    String TAG = createTag();

    static String createTag() {
        return "e";
    }

    /**
     * @return Message ID
     */
    String getMessageId();

    /**
     * @return Message body
     */
    String getBody();

    /**
     * @return Message title
     */
    String getTitle();

    /**
     * @return Message timestamp
     */
    long getTimestamp();

    /**
     * @return data contains key/value information for the push message
     */
    Map getData();

    /**
     * @return priority
     */
    int getPriority();

    /**
     * @return Time to live.
     */
    int getTtl();
}
