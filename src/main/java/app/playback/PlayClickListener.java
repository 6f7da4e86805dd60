/*
 * Flips speaker output. The owning controls store the inverse of the player's current state and
 * update the toggle button, then the player applies it; with no player, nothing happens.
 */
package app.playback;

import android.view.View;

class PlayClickListener implements View.OnClickListener {
    final PlaybackControls owner;

    @Override
    public void onClick(View view) {
        PlaybackManager mediaPlayer = PlaybackManager.getInstance();
        if (mediaPlayer != null) {
            owner.setSpeakerMode(!mediaPlayer.isSpeakerOn());
            mediaPlayer.applySpeakerMode();
        }
    }

    PlayClickListener(PlaybackControls playbackControls) {
        owner = playbackControls;
    }
}
