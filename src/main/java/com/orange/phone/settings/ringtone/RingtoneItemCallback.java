package com.orange.phone.settings.ringtone;

import android.widget.TextView;

/**
 * Implemented by RingtonePickerCallback. The adapter's listeners call it after they update the
 * item flags and refresh the list.
 */
interface RingtoneItemCallback {

    /**
     * Request to select the ringtone and update the list accordingly.
     *
     * @param ringtone The ringtone to select
     */
    void select(RingtoneItem ringtone);

    /**
     * Request to play or stop the ringtone preview and update the list accordingly.
     *
     * @param playingPosition The position of the ringtone
     * @param playerView      Reference view to retrieve context and update play/stop feedback
     */
    void play(int playingPosition, TextView playerView);
}
