/*
 * Routes media button presses from the voicemail MediaSession to the holder's key handling. Only
 * key-down events are handled. When handleKey reports that the key was used, the event is
 * consumed; anything else, including a missing key event, falls through to the default
 * MediaSession handling.
 */
package com.orange.phone.calllog;

import android.content.Intent;
import android.media.session.MediaSession;
import android.view.KeyEvent;

class VoicemailMediaCallback extends MediaSession.Callback {

    final VoicemailViewHolder holder;

    VoicemailMediaCallback(VoicemailViewHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
        KeyEvent event = mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        VoicemailViewHolder.getSessionTag();
        new StringBuilder().append("Media button used : ").append(event);
        if(event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (VoicemailViewHolder.handleKey(holder, event.getKeyCode())) {
                return true;
            }
        }
        return super.onMediaButtonEvent(mediaButtonIntent);
    }
}
