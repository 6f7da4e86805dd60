/*
 * Handles the broadcast sent when the default dialer app changes. When the action matches and
 * NetworkUtils.isWifiCallingAllowed(context, true) passes, it sets up visual voicemail. It also
 * turns off automatic overlay mode while first use is not done, and cancels the spam protection
 * notification. Any other action is ignored.
 */
package com.orange.phone;

import vvm.ProviderSupport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telecom.TelecomManager;

import com.orange.phone.settings.DialerPreferences;
import com.orange.phone.spam.SpamProtectionNotificationManager;
import com.orange.phone.util.NetworkUtils;
import com.orange.phone.util.VisualVoicemailUtil;
import overlay.tracking.OverlayModeSettings;

public class DefaultDialerChangedReceiver extends BroadcastReceiver {

    private static final String TAG = DefaultDialerChangedReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TelecomManager.ACTION_DEFAULT_DIALER_CHANGED.equals(action) &&
                NetworkUtils.isWifiCallingAllowed(context, true)) {
            new StringBuilder().append("DefaultDialerChangedReceiver called with action ").append(action)
                    .append(". We are the default dialer app, we need to activate the VVM.");
            // The disable flag from VisualVoicemailUtil is applied first, so activateVvm runs
            // against the updated state.
            ProviderSupport.updateVvmState(context, VisualVoicemailUtil.shouldDisableVvm(context));
            ProviderSupport.activateVvm(context);
            if (!DialerPreferences.getInstance().isFirstUseDone()) {
                OverlayModeSettings.getInstance(context).setOverlayModeAutomaticallyEnabled(false);
            }
            SpamProtectionNotificationManager.getInstance().cancelNotification(context);
        }
    }
}
