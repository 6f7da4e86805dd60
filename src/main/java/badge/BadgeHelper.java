package badge;

import android.app.Notification;
import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * The count on the app's launcher icon, set through the launcher's own badge protocol.
 */
public final class BadgeHelper {

    private BadgeHelper() {
    }

    /**
     * False when the default launcher has no known badge protocol.
     */
    public static boolean isBadgeSupported(Context context) {
        return ShortcutBadger.isBadgeCounterSupported(context);
    }

    public static void setBadgeCount(Context context, int count) {
        ShortcutBadger.applyCount(context, count);
    }

    /**
     * Sets the count through the notification, for launchers that read it from there.
     */
    public static void applyBadgeCount(Context context, Notification notification, int count) {
        ShortcutBadger.applyNotification(context, notification, count);
    }

    public static void clearBadgeCount(Context context) {
        ShortcutBadger.removeCount(context);
    }
}
