package app.push2;

import android.content.Context;

public final class PushDispatcher {

    // Dispatching is not supported: the message is always reported as not handled.
    public static boolean dispatchMessage(PushMessageListener listener, Context context, Object message) {
       return false;
    }

    /**
     * Same as dispatchMessage: the typed message is never handled either.
     */
    public static boolean dispatchPushMessage(PushMessageListener listener, Context context, PushMessage2 message) {
        return false;
    }
}
