/*
 * Keeps at most one plain push notification and one menu push notification, each mirrored in the
 * NOTIFICATION shared preferences so it survives a restart. The single instance loads both from
 * preferences when it is first created. The save methods validate the notification, write it with
 * commit, replace the in-memory copy and send a local PUSH_MESSAGE_RECEIVED broadcast. The has
 * methods first clear any notification in either slot that is at least seven days old. The get
 * methods return the cached value without that check.
 */
package app.push3;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.orange.phone.push.campaigns.PushMenuType;

public class PushNotificationStore {
    /**
     * Created by the first getInstance call. The Context passed then is only used to read
     * preferences and is not kept.
     */
    private static PushNotificationStore instance;
    /**
     * Plain notification slot, stored under the unprefixed keys; null when nothing valid is
     * stored.
     */
    private PushNotification notification;
    /**
     * Menu notification slot, stored under the MENU_PUSH_ keys plus MENU_RECEIVED_DATE.
     */
    private PushNotification menuNotification;

    private PushNotificationStore(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE);
        String title = sharedPreferences.getString("TITLE", "");
        String message = sharedPreferences.getString("TEXT", "");
        String link = sharedPreferences.getString("LINK", "");
        String id = sharedPreferences.getString("ID", "");
        long receivedDate = sharedPreferences.getLong("RECEIVED_DATE", 0);
        // A missing key reads back as the empty default, so the slot is only restored when both
        // the title and the message are present and non-empty.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(message)) {
            // No type is stored for this slot, so a restored plain notification always gets
            // NO_MENU.
            this.notification = new PushNotification(id, title, message, link, PushMenuType.NO_MENU, receivedDate);
        }
        String menuTitle = sharedPreferences.getString("MENU_PUSH_TITLE", "");
        String menuMessage = sharedPreferences.getString("MENU_PUSH_TEXT", "");
        String menuLink = sharedPreferences.getString("MENU_PUSH_LINK", "");
        String menuId = sharedPreferences.getString("MENU_PUSH_ID", "");
        // The type is stored as its int value and mapped back with fromValue; if the key is
        // missing, NO_MENU's value is used.
        int menuType = sharedPreferences.getInt("MENU_PUSH_TYPE", PushMenuType.NO_MENU.getValue());
        long menuReceivedDate = sharedPreferences.getLong("MENU_RECEIVED_DATE", 0);
        // Returning early leaves menuNotification null when either the menu title or the menu
        // message is missing.
        if (TextUtils.isEmpty(menuTitle) || TextUtils.isEmpty(menuMessage)) {
            return;
        }
        this.menuNotification = new PushNotification(menuId, menuTitle, menuMessage, menuLink, PushMenuType.fromValue(menuType), menuReceivedDate);
    }

    /**
     * Builds the store on the first call and returns that same object afterwards; later context
     * arguments are not used to reload preferences.
     */
    public static PushNotificationStore getInstance(Context context) {
        if (instance == null) {
            instance = new PushNotificationStore(context);
        }
        return instance;
    }

    /**
     * Each slot is checked on its own, so an expired plain notification is cleared even when the
     * menu notification is still fresh.
     */
    private void clearExpired(Context context) {
        if (this.notification != null && isExpired(this.notification)) {
            clearNotification(context);
        }
        if (this.menuNotification == null || !isExpired(this.menuNotification)) {
            return;
        }
        clearMenuNotification(context);
    }

    public boolean saveNotification(Context context, PushNotification pushNotification) {
        // A notification with a null title or message is rejected before anything is written or
        // broadcast.
        if (!pushNotification.isValid()) {
            return false;
        }
        SharedPreferences.Editor edit = context.getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE).edit();
        String title = pushNotification.getTitle();
        String id = pushNotification.getId();
        edit.putString("TITLE", title);
        edit.putString("TEXT", pushNotification.getMessage());
        edit.putString("LINK", pushNotification.getLink());
        edit.putLong("RECEIVED_DATE", pushNotification.getReceivedDate());
        edit.putString("ID", id);
        // commit writes synchronously, so the values are persisted before the in-memory copy
        // changes and the broadcast goes out.
        edit.commit();
        this.notification = pushNotification;
        Intent intent = new Intent("intent.action.PUSH_MESSAGE_RECEIVED");
        intent.putExtra("TITLE", title);
        intent.putExtra("ID", id);
        // The plain slot always broadcasts NO_MENU's value as its type, whatever menuType the
        // object holds. That type is also lost on reload, because it is never persisted.
        intent.putExtra("PUSH_MESSAGE_TYPE", PushMenuType.NO_MENU.getValue());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        return true;
    }

    public boolean saveMenuNotification(Context context, PushNotification pushNotification) {
        if (!pushNotification.isValid()) {
            return false;
        }
        SharedPreferences.Editor edit = context.getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE).edit();
        String title = pushNotification.getTitle();
        String id = pushNotification.getId();
        edit.putString("MENU_PUSH_TITLE", title);
        edit.putString("MENU_PUSH_ID", id);
        edit.putString("MENU_PUSH_TEXT", pushNotification.getMessage());
        edit.putString("MENU_PUSH_LINK", pushNotification.getLink());
        // The same int is persisted and broadcast as PUSH_MESSAGE_TYPE. getMenuType must be
        // non-null here.
        int value = pushNotification.getMenuType().getValue();
        edit.putInt("MENU_PUSH_TYPE", value);
        edit.putLong("MENU_RECEIVED_DATE", pushNotification.getReceivedDate());
        edit.commit();
        this.menuNotification = pushNotification;
        Intent intent = new Intent("intent.action.PUSH_MESSAGE_RECEIVED");
        intent.putExtra("TITLE", title);
        intent.putExtra("ID", id);
        intent.putExtra("PUSH_MESSAGE_TYPE", value);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        return true;
    }

    public boolean hasNotification(Context context) {
        // Expiry is applied lazily, so a stale notification stays in memory and in preferences
        // until one of the has methods runs.
        clearExpired(context);
        return this.notification != null;
    }

    public boolean hasMenuNotification(Context context) {
        clearExpired(context);
        return this.menuNotification != null;
    }

    /**
     * The memory slot is cleared first, then the five plain keys are removed; the menu keys are
     * left untouched.
     */
    public void clearNotification(Context context) {
        this.notification = null;
        SharedPreferences.Editor edit = context.getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE).edit();
        edit.remove("TITLE");
        edit.remove("TEXT");
        edit.remove("LINK");
        edit.remove("RECEIVED_DATE");
        edit.remove("ID");
        edit.commit();
    }

    public void clearMenuNotification(Context context) {
        this.menuNotification = null;
        SharedPreferences.Editor edit = context.getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE).edit();
        edit.remove("MENU_PUSH_TITLE");
        edit.remove("MENU_PUSH_TEXT");
        edit.remove("MENU_PUSH_LINK");
        edit.remove("MENU_PUSH_TYPE");
        edit.remove("MENU_RECEIVED_DATE");
        edit.remove("MENU_PUSH_ID");
        edit.commit();
    }

    // A stored notification expires seven days after it was received.
    private boolean isExpired(PushNotification pushNotification) {
        // 604800000 ms equals 7 × 24 × 3600 × 1000. For example, a notification received 6 days
        // earlier gives 518400000, so it is not expired. A receivedDate of 0, which is the default
        // for a missing key, makes the notification count as expired.
        return System.currentTimeMillis() - pushNotification.getReceivedDate() >= 604800000;
    }

    /**
     * Returns the cached slot without running clearExpired, so the result can be stale; call
     * hasNotification first to purge it.
     */
    public PushNotification getNotification() {
        return this.notification;
    }

    /**
     * Like getNotification, this skips the expiry check; hasMenuNotification performs it.
     */
    public PushNotification getMenuNotification() {
        return this.menuNotification;
    }
}
