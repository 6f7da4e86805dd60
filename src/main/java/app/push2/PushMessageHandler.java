/*
 * Turns a JSON push payload into a PushNotification and saves it through the PushNotificationStore
 * singleton. Each known key (push id, link, title, message, menu) is copied only when present, and
 * the received date is stamped with the current time. A notification whose menu type is NO_MENU
 * goes to the plain store and any other to the menu store; the store's answer is returned, while a
 * JSON read failure yields false.
 */
package app.push2;

import android.content.Context;

import app.push3.PushNotification;
import app.push3.PushNotificationStore;

import com.orange.phone.push.campaigns.PushMenuType;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageHandler {

    public static boolean handleMessage(Context context, JSONObject message) {
        try {
            PushNotification pushNotification = new PushNotification();
            if (message.has("com.urbanairship.push.CANONICAL_PUSH_ID")) {
                pushNotification.setId(message.getString("com.urbanairship.push.CANONICAL_PUSH_ID"));
            }
            if (message.has("dlu")) {
                pushNotification.setLink(message.getString("dlu"));
            }
            if (message.has("title")) {
                pushNotification.setTitle(message.getString("title"));
            }
            if (message.has("message")) {
                pushNotification.setMessage(message.getString("message"));
            }
            if (message.has("menu")) {
                try {
                    // A non-numeric menu value such as "abc" falls back to NO_MENU instead of
                    // aborting the whole message.
                    int menuType = Integer.parseInt(message.getString("menu"));
                    pushNotification.setMenuType(PushMenuType.fromValue(menuType));
                } catch (NumberFormatException e) {
                    pushNotification.setMenuType(PushMenuType.NO_MENU);
                }
            }
            pushNotification.setReceivedDate(System.currentTimeMillis());
            PushNotificationStore store = PushNotificationStore.getInstance(context);
            // if there is no menu, it's a basic push notification
            return (pushNotification.getMenuType() == PushMenuType.NO_MENU)
                    ? store.saveNotification(context, pushNotification)
                    : store.saveMenuNotification(context, pushNotification);
        } catch (final JSONException e) {

        }
        return false;
    }
}
