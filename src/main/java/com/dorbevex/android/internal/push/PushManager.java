/*
 * Posts, reposts and clears the notifications of notification campaigns, using the hash of the
 * campaign identifier as the notification id. notify saves the campaign as triggered before
 * posting. restoreNotifications reposts every triggered, unviewed notification campaign in the
 * database. close marks a campaign viewed, saves it and cancels its notification. The tap and
 * dismiss PendingIntents carry the identifier back through FaSdkReceiver to
 * handleNotificationContent or handleNotificationDismiss, which both go through close.
 */
package com.dorbevex.android.internal.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.dorbevex.android.internal.CampaignHost;
import com.dorbevex.android.internal.Configuration;
import com.dorbevex.android.internal.database.Database;
import com.dorbevex.android.internal.listener.FaSdkReceiver;
import com.dorbevex.android.internal.notification.LocalNotification;
import com.dorbevex.android.internal.object.campaigns.Campaign;
import com.dorbevex.android.internal.object.campaigns.LocalNotificationCampaign;
import com.orange.phone.R;

/**
 * The notifications of notification campaigns: posted when their campaign is triggered, posted
 * again after a reboot or a change of locale until the user opens or dismisses them (FaSdkReceiver
 * hands those back here); opening one opens the app.
 */
public class PushManager {

    static final String CHANNEL_ID = "campaigns";
    /**
     * post writes the campaign identifier under this key, and close reads it back.
     */
    private static final String EXTRA_CAMPAIGN_ID = "com.dorbevex.internal.CAMPAIGN_ID";

    private final Context context;
    private final Database database;

    public PushManager(CampaignHost host) {
        context = host.getContext();
        database = host.getDatabase();
    }

    /** Posts the campaign's notification (only when the user allows notifications). */
    public void notify(Campaign campaign) {
        // The triggered flag is saved even when post returns early. That lets restoreNotifications
        // post the notification later, once notifications are allowed.
        campaign.setTriggered(true);
        database.updateCampaign(campaign);
        post(campaign);
    }

    public void restoreNotifications() {
        for (Campaign campaign : database.getCampaigns()) {
            // Only LOCAL_NOTIFICATION campaigns pass this filter, because post casts every
            // campaign it gets to LocalNotificationCampaign.
            if (campaign.getType() == Campaign.CampaignType.LOCAL_NOTIFICATION && campaign.isTriggered() && !campaign.isViewed()) {
                post(campaign);
            }
        }
    }

    /** The user opened the notification: the campaign counts as seen and the app opens. */
    public void handleNotificationContent(Intent intent) {
        // The app opens only when close found the campaign. An intent without the extra, or for a
        // campaign no longer in the database, opens nothing.
        if (close(intent)) {
            // getLaunchIntentForPackage returns null when the package has no launcher activity,
            // hence the check that follows.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) {
                // NEW_TASK is needed here because the stored context is not necessarily an
                // activity.
                context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }

    /** The locale changed: the notifications still up are posted again. */
    public void handleNotificationLocale(Intent intent) {
        // The intent is not read. Reposting rebuilds each notification and the channel name from
        // the current resources.
        restoreNotifications();
    }

    public void handleNotificationDismiss(Intent intent) {
        // The result is ignored: a dismissal only marks the campaign viewed and clears the
        // notification.
        close(intent);
    }

    private boolean close(Intent intent) {
        String identifier = intent.getStringExtra(EXTRA_CAMPAIGN_ID);
        Campaign campaign = identifier == null ? null : database.getCampaign(identifier);
        if (campaign == null) {
            return false;
        }
        campaign.setViewed(true);
        database.updateCampaign(campaign);
        // This is the same id that post passes to notify, so the notification posted for this
        // campaign is the one removed.
        NotificationManagerCompat.from(context).cancel(identifier.hashCode());
        return true;
    }

    private void post(Campaign campaign) {
        LocalNotification notification = LocalNotification.parse(((LocalNotificationCampaign) campaign).getPayload());
        // Nothing is posted when the payload does not parse, when the opt-in state is unset, or
        // when notifications are turned off.
        if (notification == null || Configuration.getOptInNotificationsState() == null || !Configuration.areNotificationsEnabled()) {
            return;
        }
        // Notification channels exist from API 26. Creating an existing channel again only updates
        // its name, so calling this on every post is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, context.getString(R.string.campaign_notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // AutoCancel removes the notification on tap, and the content intent still reaches close,
        // which marks the campaign viewed.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent(campaign, "com.dorbevex.android.notification.content"))
                .setDeleteIntent(pendingIntent(campaign, "com.dorbevex.android.notification.dismiss"));
        NotificationManagerCompat.from(context).notify(campaign.getIdentifier().hashCode(), builder.build());
    }

    private PendingIntent pendingIntent(Campaign campaign, String action) {
        Intent intent = FaSdkReceiver.createIntent(context, action).putExtra(EXTRA_CAMPAIGN_ID, campaign.getIdentifier());
        // The content and dismiss intents share a request code but differ in action, so they stay
        // separate PendingIntents. FLAG_UPDATE_CURRENT refreshes the extras of an existing match.
        return PendingIntent.getBroadcast(context, campaign.getIdentifier().hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
