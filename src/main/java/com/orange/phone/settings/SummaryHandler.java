/*
 * Handler that sets the owning SoundSettingsFragment's ringtone preference summary from
 * message.obj for messages whose what is 1, and ignores every other message.
 */
package com.orange.phone.settings;

import android.os.Handler;
import android.os.Message;

class SummaryHandler extends Handler {
    final SoundSettingsFragment owner;

    @Override
    public void handleMessage(Message message) {
        if (message.what == 1) {
            SoundSettingsFragment.getRingtonePreference(owner).setSummary((CharSequence)message.obj);
        }
    }

    SummaryHandler(SoundSettingsFragment fragment)
    {
        super();
        owner = fragment;
    }
}
