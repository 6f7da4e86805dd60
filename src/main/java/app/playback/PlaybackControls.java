/*
 * Drives the playback widgets and reacts to player callbacks. The constructor finds the views and
 * wires the seek bar, play button and speaker toggle. Player events then move the widgets between
 * loading, playing, paused, completed and error looks. While playing, a ProgressUpdater pushes the
 * player position into updateProgress on a fixed schedule; the pause, completion and error
 * callbacks stop it and drop it.
 */
package app.playback;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.orange.phone.R;

import java.util.concurrent.ScheduledExecutorService;

public class PlaybackControls implements PlaybackView {
    private final SeekBar.OnSeekBarChangeListener seekListener = new SeekBarChangeHandler(this);
    private final View.OnClickListener toggleListener = new PlayClickListener(this);
    private final View.OnClickListener playListener=v->onPlayButtonClick(v);
    private SeekBar seekBar;
    private ImageButton playButton;
    private ProgressBar progressBar;
    private ImageButton toggleButton;
    private TextView statusText;
    private TextView elapsedText;
    private TextView durationText;
    private ProgressUpdater updater;
    /**
     * Set true only by onPlaybackStarted and false by the pause, completion and error callbacks;
     * togglePlayback reads it to choose between pause and play.
     */
    private boolean playing = false;

    public PlaybackControls(View view) {
        seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        playButton = (ImageButton) view.findViewById(R.id.play_button);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        toggleButton = (ImageButton) view.findViewById(R.id.toggle_mode_button);
        statusText = (TextView) view.findViewById(R.id.status_text);
        elapsedText = (TextView) view.findViewById(R.id.time_elapsed);
        durationText = (TextView) view.findViewById(R.id.time_total);
        seekBar.setOnSeekBarChangeListener(seekListener);
        playButton.setOnClickListener(playListener);
        toggleButton.setOnClickListener(toggleListener);
    }

    /**
     * Splits milliseconds into minutes and seconds and caps minutes at 99: 125000 gives 02:05, and
     * 6000000 (100 minutes) gives 99:00.
     */
    private String formatTime(int progress) {
        long total = progress;
        long minutes = total / 60000;
        long seconds = (total - (minutes * 60000)) / 1000;
        long minutesToShow = minutes > 99 ? 99 : minutes;
        return String.format("%02d:%02d", minutesToShow, seconds);
    }

    private void onPlayButtonClick(View view) {
        togglePlayback();
    }

    /**
     * playing is not changed here; only onPlaybackStarted and the pause, completion and error
     * callbacks change it.
     */
    private void togglePlayback() {
        PlaybackManager mediaPlayer = PlaybackManager.getInstance();
        if (mediaPlayer == null) {
            return;
        } else if (playing) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.play();
        }
    }

    @Override
    public void updateProgress(int progress, int max) {
        // Clamps negative progress to 0 and raises max to at least the progress; for example,
        // progress 5000 with max 3000 sets the bar maximum to 5000. The duration label still shows
        // the raw max.
        int progressToShow = Math.max(0, progress);
        int maxToShow = Math.max(progressToShow, max);
        // Setting the seek bar's progress calls back into this method through onProgressChanged.
        // On that second pass these equality checks find the same values and write nothing more.
        if (seekBar.getMax() != maxToShow) {
            seekBar.setMax(maxToShow);
        }
        if (seekBar.getProgress() != progressToShow) {
            seekBar.setProgress(progressToShow);
        }
        elapsedText.setText(formatTime(progressToShow));
        durationText.setText(formatTime(max));
        hideStatus();
        progressBar.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlaybackPaused() {
        playing = false;
        playButton.setImageResource(2131231506);
        if (updater != null) {
            updater.stop();
            updater = null;
        }
    }

    @Override
    public void enableControls() {
        playButton.setEnabled(true);
        toggleButton.setEnabled(true);
        seekBar.setEnabled(true);
    }

    @Override
    public void onPlaybackCompleted() {
        playing = false;
        if (updater != null) {
            updater.stop();
            updater = null;
        }
        // Completion zeroes the seek bar while it is disabled, then re-enables it and leaves the
        // play button visible.
        seekBar.setProgress(0);
        seekBar.setEnabled(false);
        elapsedText.setText(formatTime(0));
        durationText.setText(formatTime(0));
        playButton.setImageResource(2131231506);
        progressBar.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.VISIBLE);
        seekBar.setEnabled(true);
    }

    @Override
    public void onPlaybackError() {
        playing = false;
        if (updater != null) {
            updater.stop();
            updater = null;
        }
        seekBar.setProgress(0);
        seekBar.setEnabled(false);
        elapsedText.setText(formatTime(0));
        durationText.setText(formatTime(0));
        playButton.setImageResource(2131231506);
        // Unlike completion, an error leaves the seek bar disabled and shows a fixed error message
        // in the status text.
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(statusText.getContext().getString(2131888051));
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void resetControls() {
        disableControls();
        progressBar.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.VISIBLE);
        seekBar.setEnabled(true);
    }

    /**
     * Loading enables the buttons but hides the play button behind the progress bar and keeps the
     * seek bar disabled; updateProgress later swaps them back.
     */
    @Override
    public void showLoading() {
        enableControls();
        statusText.setVisibility(View.GONE);
        playButton.setImageResource(2131231506);
        progressBar.setVisibility(View.VISIBLE);
        seekBar.setEnabled(false);
        playButton.setVisibility(View.GONE);
    }

    @Override
    public void onPlaybackStarted(int progress, ScheduledExecutorService scheduledExecutorService) {
        playing = true;
        playButton.setImageResource(2131231504);
        PlaybackManager mediaPlayer = PlaybackManager.getInstance();
        if (mediaPlayer != null) {
            setSpeakerMode(mediaPlayer.isSpeakerOn());
        }
        // Any earlier updater is stopped first, so two schedules never post progress at once.
        if (updater != null) {
            updater.stop();
            updater = null;
        }
        // The progress given here becomes the max argument that each progress tick passes to
        // updateProgress.
        updater = new ProgressUpdater(this, progress, scheduledExecutorService);
        updater.startUpdates();
    }

    /**
     * Writes the mode to the player when one exists, but always updates the toggle button's
     * activated state and its accessibility description.
     */
    @Override
    public void setSpeakerMode(boolean newValue) {
        PlaybackManager mediaPlayer = PlaybackManager.getInstance();
        if (mediaPlayer != null) {
            mediaPlayer.setSpeakerOn(newValue);
        }
        toggleButton.setActivated(newValue);
        if (newValue) {
            toggleButton.setContentDescription(toggleButton.getContext().getString(2131888089));
        } else {
            toggleButton.setContentDescription(toggleButton.getContext().getString(2131888090));
        }
    }

    public void disableControls() {
        playButton.setEnabled(false);
        toggleButton.setEnabled(false);
        seekBar.setProgress(0);
        seekBar.setEnabled(false);
        elapsedText.setText(formatTime(0));
        durationText.setText(formatTime(0));
    }

    public void hideStatus() {
        statusText.setText(null);
        statusText.setVisibility(View.GONE);
    }
}
