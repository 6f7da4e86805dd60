/*
 * Handles PUSH_MESSAGE_RECEIVED broadcasts and ignores every other action. It reads the title,
 * campaign id and menu type extras. A push that carries a menu turns on the "what's new" icon
 * through DialerPreferences. Each such broadcast is then reported to Analytics as
 * FA_PUSH_BANNER_RECEIVED, with the title and campaign id.
 */
package com.orange.phone.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.push.campaigns.PushMenuType;
import com.orange.phone.settings.DialerPreferences;

public class PushNotificationReceiver extends BroadcastReceiver {
    private static final String TAG = PushNotificationReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("intent.action.PUSH_MESSAGE_RECEIVED".equals(action)) {

            String messageTitle = intent.getStringExtra("TITLE");
            String campaignId = intent.getStringExtra("ID");

            Bundle bundle = new Bundle();
            bundle.putString("FA_push_title", messageTitle);
            bundle.putString("push_campaign_id", campaignId);

            // A missing type extra defaults to NO_MENU's value, so a push without one leaves the
            // icon untouched.
            PushMenuType pushMenuType = PushMenuType.fromValue(
                    intent.getIntExtra("PUSH_MESSAGE_TYPE", PushMenuType.NO_MENU.getValue()));

            new StringBuilder().append("onReceive, action : ").append(action)
                    .append(" title=").append(messageTitle)
                    .append(" pushMenuType=").append(pushMenuType.name());

            // A push that carries a menu lights up the "what's new" icon
            if (pushMenuType != PushMenuType.NO_MENU) {
                DialerPreferences preferences = DialerPreferences.getInstance();
                preferences.setShouldDisplayWhatsNewIcon(true);
                // The first-display timestamp is reset on every menu push, not only the first one.
                preferences.setWhatsNewIconFirstDisplayedTimestamp(System.currentTimeMillis());
            }

            Analytics.getInstance().trackEvent(context, CoreEventTag.FA_PUSH_BANNER_RECEIVED, bundle);
        }
    }
}
