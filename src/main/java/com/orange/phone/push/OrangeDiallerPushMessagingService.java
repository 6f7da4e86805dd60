/*
 * Receives Firebase push messages and token refreshes. A token is written to FirebaseTokenStore,
 * with a refresh time, only when it differs from the stored one. Messages and tokens are passed on
 * to the one static listener set through setListener; with no listener set, they are dropped after
 * logging and token storage. wrapMessage adapts a RemoteMessage into PushMessage2 and returns null
 * for any other object.
 */
package com.orange.phone.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.push2.FirebaseTokenStore;
import app.push2.PushMessageListener;

public class OrangeDiallerPushMessagingService extends FirebaseMessagingService {

    private static final String TAG = OrangeDiallerPushMessagingService.class.getSimpleName();

    /**
     * Static, so setListener works before the service exists; each callback copies it to a local
     * first, so a concurrent reset cannot null it between the check and the call.
     */
    private static PushMessageListener listener;

    public static PushMessage2 wrapMessage(Object pushMessage) {
        if(pushMessage instanceof RemoteMessage) {
            RemoteMessage msg = (RemoteMessage) pushMessage;
            return new PushMessage2(msg);
        }
        return null;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        new StringBuilder().append("onMessageReceived, msg=").append(remoteMessage.getData());
        PushMessageListener current = listener;
        if(current != null)
            current.onMessageReceived(this, remoteMessage);
    }

    @Override
    public void onNewToken(String newToken) {
        super.onNewToken(newToken);
        new StringBuilder().append("onNewToken ").append(newToken);

        // Only store the token and its refresh time when it actually changed
        FirebaseTokenStore store = FirebaseTokenStore.getInstance(this);
        if(!newToken.equals(store.getToken())){
            store.setToken(newToken);
            // The refresh time moves only when the token actually changes.
            store.setLastRefresh(System.currentTimeMillis());
        }

        PushMessageListener current = listener;
        if(current != null)
            current.onNewToken(this, newToken);
    }

    public static void setListener(PushMessageListener l){
        listener = l;
    }
}
