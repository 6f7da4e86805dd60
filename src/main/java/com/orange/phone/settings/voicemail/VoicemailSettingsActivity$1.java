/*
 * Reacts to configuration status broadcasts for the activity's phone account. Intents without the
 * account extra, or for a different account, are ignored. For a match it loads the account's
 * status from VvmStatusRepository. Only when that configuration state differs from the activity's
 * cached one does it store the new state and call reset() on the activity.
 */
package com.orange.phone.settings.voicemail;

import vvm.VvmStatus;

import vvmstatus.VvmStatusRepository;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telecom.PhoneAccountHandle;

import com.android.voicemail.impl.scheduling.SimSlots;

class VoicemailSettingsActivity$1 extends BroadcastReceiver {
    final VoicemailSettingsActivity activity;

    VoicemailSettingsActivity$1(VoicemailSettingsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("extra_cfg_st_upd_account")) {
            PhoneAccountHandle account = intent.getParcelableExtra("extra_cfg_st_upd_account");
            if (account.equals(VoicemailSettingsActivity.getPhoneAccountHandle(activity))) {
                VvmStatus configState = VvmStatusRepository.get(context, account);
                // The cached state starts as null, so the first matching broadcast always counts
                // as a change.
                if (!configState.confState.equals(VoicemailSettingsActivity.getVvmConfState(activity))) {
                    VoicemailSettingsActivity.setVvmConfState(activity, configState.confState);
                    // Debug message, not logged
                    VoicemailSettingsActivity.getTag();
                    new StringBuilder().append("Voicemail conf state changed for ").append(SimSlots.getSimId(account))
                            .append(":").append(configState.confState);
                    activity.reset();
                }
            }
        }
    }
}
