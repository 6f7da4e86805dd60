package app.playback;

import java.util.concurrent.ScheduledExecutorService;

/**
 * The controls that PlaybackManager drives while one voicemail plays.
 */
public interface PlaybackView {

    void updateProgress(int progress, int max);

    void onPlaybackPaused();

    void enableControls();

    void onPlaybackCompleted();

    void onPlaybackError();

    void resetControls();

    void showLoading();

    /** duration is the voicemail's length; the executor ticks the progress updates. */
    void onPlaybackStarted(int duration, ScheduledExecutorService scheduledExecutorService);

    void setSpeakerMode(boolean speakerOn);
}
