/*
 * Dispatches notification actions and device boot by action string. Answer and decline go to
 * InCallPresenter for the incoming call, mute and unmute set CallButtonController's mute state,
 * and hang-up ends the current call. Boot completion reloads the number-info and blocked-number
 * caches. Answer, decline and boot dismiss the status-bar notification, mute and unmute leave it,
 * and unknown actions do nothing.
 */
package com.orange.incallui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.orange.phone.util.SystemServiceCache;
import com.orange.phone.util.BlockedNumberCache;
import com.orange.phone.util.DeviceUtils;
import app.remote.multiservice.NumberInfoCache;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("onReceive(): ");
        stringBuilder.append(action);
        switch (action) {
            case "com.orange.incallui.ACTION_ANSWER_VOICE_INCOMING_CALL":
                InCallPresenter.getInstance().answerIncomingCall();
                StatusBarNotifier.dismissNotification();
                return;
            case "com.orange.incallui.ACTION_DECLINE_INCOMING_CALL":
                InCallPresenter.getInstance().declineIncomingCall();
                StatusBarNotifier.dismissNotification();
                return;
            // Loads number info from the database and starts loading the blocked-number cache that
            // call screening reads, then clears any leftover notification.
            case "android.intent.action.BOOT_COMPLETED":
                NumberInfoCache.getInstance(context).loadFromDatabase();
                BlockedNumberCache.getInstance().startLoading();
                StatusBarNotifier.dismissNotification();
                return;
            case "com.orange.incallui.ACTION_MUTE_ONGOING_CALL":
                CallButtonController.getInstance().setMuted(true);
                break;
            case "com.orange.incallui.ACTION_UNMUTE_ONGOING_CALL":
                CallButtonController.getInstance().setMuted(false);
                break;
            case "com.orange.incallui.ACTION_HANG_UP_ONGOING_CALL":
                InCallPresenter.getInstance().hangUpCurrentCall();
                // After hang-up, the notification stays when this app is the default dialer and an
                // in-call activity still exists; otherwise it is dismissed.
                if (SystemServiceCache.isDefaultDialerApp(context) && InCallPresenter.getInstance().getInCallActivity() != null) {
                    return;
                }
                StatusBarNotifier.dismissNotification();
                return;
            default:
                return;
        }
    }
}
