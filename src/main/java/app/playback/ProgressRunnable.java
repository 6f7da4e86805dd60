/*
 * Runs on the handler's thread for each progress tick. Under the updater's lock it reads the
 * player position, skipping the tick if the updater was cancelled or no player exists. It then
 * passes that position and the updater's start value to the controls.
 */
package app.playback;

class ProgressRunnable implements Runnable {
    final ProgressUpdater owner;

    @Override
    public void run() {
        int duration;
        synchronized (ProgressUpdater.getLock(owner)) {
            PlaybackManager mediaPlayer = PlaybackManager.getInstance();
            if (ProgressUpdater.getFuture(owner) == null || mediaPlayer == null) return;
            duration = mediaPlayer.getCurrentPosition();
        }
        ProgressUpdater updater = owner;
        PlaybackControls controls = updater.owner;
        int startPosition = ProgressUpdater.getStartPosition(updater);
        controls.updateProgress(duration, startPosition);

    }

    ProgressRunnable(ProgressUpdater progressUpdater) {
        owner = progressUpdater;
    }
}
