/*
 * Connects seek bar gestures to the player: touching starts a seek, and releasing seeks to the
 * bar's position. Every progress change, whether from the user or from code, refreshes the time
 * labels through updateProgress.
 */
package app.playback;

import android.widget.SeekBar;

class SeekBarChangeHandler implements SeekBar.OnSeekBarChangeListener {
    final PlaybackControls owner;

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        PlaybackManager mediaPlayer = PlaybackManager.getInstance();
        if (mediaPlayer != null) {
            mediaPlayer.startSeek();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        PlaybackManager mediaPlayer = PlaybackManager.getInstance();
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(seekBar.getProgress());
        }
    }

    SeekBarChangeHandler(PlaybackControls playbackControls) {
        owner = playbackControls;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int position, boolean fromUser) {
        owner.updateProgress(position, seekBar.getMax());
    }
}
