/*
 * Handles the broadcast that asks for the missed-call notification to be shown; any other action
 * is ignored. It reads the call count, which is -1 when the extra is absent, and the phone number.
 * When the user is unlocked, it asks CallLogNotificationsService to rebuild the notifications.
 * Otherwise, it shows a notification built directly from the broadcast values.
 */
package com.orange.phone.calllog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.orange.phone.util.UserUnlockUtils;

public class MissedCallNotificationReceiver extends BroadcastReceiver {

    private static final String TAG = MissedCallNotificationReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"android.telecom.action.SHOW_MISSED_CALLS_NOTIFICATION".equals(intent.getAction())) {
            return;
        }
        int count = intent.getIntExtra("android.telecom.extra.NOTIFICATION_COUNT", -1);
        String phoneNumber = intent.getStringExtra("android.telecom.extra.NOTIFICATION_PHONE_NUMBER");
        new StringBuilder().append("onReceive count=").append(count).append(" phoneNumber=").append(phoneNumber);
        // Before unlock, the notification uses only the count and number carried by the intent.
        if (UserUnlockUtils.isUserUnlocked(context)) {
            CallLogNotificationsService.updateMissedCallNotifications(context);
        } else {
            CallLogNotificationsService.showMissedCallNotification(context, count, phoneNumber);
        }
    }
}
