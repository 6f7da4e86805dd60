package badge;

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

    public static void clearBadgeCount(Context context) {
        ShortcutBadger.removeCount(context);
    }
}
