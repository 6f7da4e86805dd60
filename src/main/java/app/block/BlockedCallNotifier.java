/*
 * Posts a single blocked-call notification and counts the calls blocked since the last reset. A
 * lazily created singleton keeps the application context and the system NotificationManager. Each
 * showNotification call raises the count and reposts under the same tag and id, so the shown
 * notification is replaced and its plural title reflects the running total. The count is cleared
 * by resetCount or openBlockedCalls. Tapping or dismissing the notification sends an intent to
 * CallLogNotificationsService.
 */
package app.block;

import badge.BadgeHelper;
import themes.ThemedContextWrapper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.orange.phone.DialtactsActivity;
import com.orange.phone.NotificationChannelBuilder;
import com.orange.phone.R;
import com.orange.phone.calllog.CallLogNotificationsService;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.util.DeviceUtils;

public class BlockedCallNotifier {
    private static BlockedCallNotifier instance;
    private final Context appContext;
    private final NotificationManager notificationManager;
    private int blockedCount = 0;

    private BlockedCallNotifier(Context context) {
        this.appContext = context.getApplicationContext();
        this.notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static BlockedCallNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new BlockedCallNotifier(context);
        }
        return instance;
    }

    /**
     * The sphere id picks the theme colour and travels in the open intent. The count is raised
     * before building, so the first call after a reset shows 1.
     */
    public void showNotification(String sphereId) {
        blockedCount++;
        Context appContext = new ThemedContextWrapper(this.appContext, SphereManager2.getInstance().getSphereOrDefault(sphereId).getColor());

        Notification.Builder builder = new Notification.Builder(appContext)
            .setSmallIcon(R.drawable.quantum_ic_cancel_vd_theme_24)
            .setColor(appContext.getColor(R.color.orange_1))
            .setContentTitle(appContext.getResources().getQuantityString(R.plurals.call_blocked,
                blockedCount, blockedCount))
            .setContentText(appContext.getResources().getQuantityText(R.plurals.tap_to_open_blocked,
                blockedCount))
            .setAutoCancel(true).setWhen(System.currentTimeMillis()).setShowWhen(true)
            .setContentIntent(createOpenIntent(sphereId))
            .setDeleteIntent(createDismissIntent());

        if (DeviceUtils.isHuaweiDevice()) {
            builder.setGroup("blockedGroup");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(NotificationChannelBuilder.DialerChannel.BLOCKED_CALL.getId());
        }

        Notification notification = builder.build();
        BadgeHelper.applyBadgeCount(this.appContext, notification, 0);
        notificationManager.notify("BlockedCallNotifier", 1, notification);
    }

    public void resetCount() {
        blockedCount = 0;
    }

    /**
     * Opens tab 1 of DialtactsActivity for the sphere and clears the count so the next
     * notification starts again at 1.
     */
    public void openBlockedCalls(String sphereId) {
        Intent intent = DialtactsActivity.createShowTabIntent(appContext, 1, sphereId);
        appContext.startActivity(intent);
        blockedCount = 0;
    }

    private PendingIntent createOpenIntent(String sphereId) {
        Intent openIntent = new Intent(this.appContext, CallLogNotificationsService.class);
        openIntent.setAction("com.orange.phone.calllog.OPEN_BLOCKED_CALL_NOTIFICATION");
        openIntent.putExtra("LAST_BLOCKED_CALL_SPHERE", sphereId);
        // FLAG_UPDATE_CURRENT lets a later post replace the sphere extra in the existing pending
        // intent. The open and dismiss intents share request code 0 but differ by action, so they
        // remain separate.
        return PendingIntent.getService(this.appContext, 0, openIntent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private PendingIntent createDismissIntent() {
        Intent dismissIntent = new Intent(this.appContext, CallLogNotificationsService.class);
        dismissIntent.setAction("com.orange.phone.calllog.DISMISS_BLOCKED_CALL_NOTIFICATION");
        return PendingIntent.getService(this.appContext, 0, dismissIntent,
            PendingIntent.FLAG_IMMUTABLE);
    }
}
