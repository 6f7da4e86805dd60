package app.push2;

import android.content.Context;

/**
 * Implemented by receivers of push messages and token updates.
 */
public interface PushMessageListener {

    /**
     * Called when new push message is received.
     */
    boolean onMessageReceived(Context context, Object message);

    /**
     * Called with the message as a PushMessage; not handled unless the listener overrides it.
     */
    default boolean onMessageReceived(Context context, PushMessage message) {
        return PushDispatcher.dispatchPushMessage(this, context, message);
    }

    /**
     * Called when a new token is received.
     */
    void onNewToken(Context context, String token);
}
