/*
 * Receives broadcasts. When the intent carries the sync-state account extra, it passes that
 * PhoneAccountHandle to VisualVoicemailManager.onSyncStateChanged; intents without the extra are
 * ignored.
 */
package com.orange.phone.calllog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telecom.PhoneAccountHandle;

import com.orange.phone.voicemail.VisualVoicemailManager;

class VisualVoicemailFragment$1 extends BroadcastReceiver {
    final VisualVoicemailFragment fragment;
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only intents that name an account are handled, since the manager needs to know which
        // SIM's sync state changed.
        if(intent.hasExtra("extra_syn_st_upd_account")) {
            PhoneAccountHandle sim = intent.getParcelableExtra("extra_syn_st_upd_account");

            VisualVoicemailFragment.getLogTag();
            new StringBuilder()
                    .append("Voicemail sync state has changed for SIM id=")
                    .append(sim.getId());

            VisualVoicemailManager.getInstance().onSyncStateChanged(context,sim);
        }
    }

    /**
     * Keeps the fragment that created this receiver.
     */
    VisualVoicemailFragment$1(VisualVoicemailFragment fragment) {
        this.fragment = fragment;
    }

}
