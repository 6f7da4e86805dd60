/*
 * Phone state listener that refreshes the voicemail fragment whenever the service state changes,
 * and passes the current fragment to the manager's callback only if the refresh changed it.
 */
package com.orange.phone.voicemail;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

class VoicemailServiceStateListener extends PhoneStateListener {

    private final VoicemailFragmentManager voicemailFragmentManager;

    @Override
    public synchronized void onServiceStateChanged(ServiceState serviceState) {
        // Runs the refresh first, because its return value decides whether the callback is told
        // about a new fragment.
        boolean isModified = VoicemailFragmentManager.refreshFragment(voicemailFragmentManager, false);
        // A missing callback skips notification, but the refresh has already been applied.
        if ((VoicemailFragmentManager.getCallback(voicemailFragmentManager) != null) && isModified) {
            VoicemailFragmentManager.getCallback(voicemailFragmentManager).onFragmentAttached(voicemailFragmentManager.getCurrentFragment());
        }
    }

    VoicemailServiceStateListener(VoicemailFragmentManager voicemailFragmentManager) {
        this.voicemailFragmentManager = voicemailFragmentManager;
    }
}
