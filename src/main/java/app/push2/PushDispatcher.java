package app.push2;

import android.content.Context;

import com.orange.phone.push.OrangeDiallerPushMessagingService;

public final class PushDispatcher {

    // A Firebase message goes to the listener as a PushMessage; anything else is not handled.
    public static boolean dispatchMessage(PushMessageListener listener, Context context, Object message) {
       PushMessage pushMessage = OrangeDiallerPushMessagingService.wrapMessage(message);
       return pushMessage != null && listener.onMessageReceived(context, pushMessage);
    }

    /**
     * The typed message is not handled unless the listener overrides its typed form.
     */
    public static boolean dispatchPushMessage(PushMessageListener listener, Context context, PushMessage message) {
        return false;
    }
}
