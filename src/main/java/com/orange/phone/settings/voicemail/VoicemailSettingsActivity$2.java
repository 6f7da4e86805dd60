/*
 * Calls reset() on the activity on every airplane mode broadcast, whichever way the state went.
 * The state extra, defaulting to false, is read only for the unlogged debug text.
 */
package com.orange.phone.settings.voicemail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class VoicemailSettingsActivity$2 extends BroadcastReceiver {
    final VoicemailSettingsActivity activity;

    VoicemailSettingsActivity$2(VoicemailSettingsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Debug message, not logged
        VoicemailSettingsActivity.getTag();
        new StringBuilder().append("Airplane mode changed state=").append(intent.getBooleanExtra("state", false));
        activity.reset();
    }
}
