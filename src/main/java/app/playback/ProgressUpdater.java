/*
 * Schedules progress refreshes for PlaybackControls. Every 33 ms the executor thread runs this
 * object, which posts a ProgressRunnable to a Handler, so the controls are updated on the
 * handler's thread. The shared lock guards future, which the runnable checks so ticks are dropped
 * after cancellation.
 */
package app.playback;

import android.os.Handler;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

final class ProgressUpdater implements Runnable {
    final PlaybackControls owner;
    private final ScheduledExecutorService executor;
    private final Object lock = new Object();
    /**
     * Bound to the constructing thread's Looper, so the updater must be built on a thread that has
     * one.
     */
    private Handler handler = new Handler();
    private ScheduledFuture future;
    private int startPosition;
    private Runnable updateTask;

    ProgressUpdater(PlaybackControls playbackControls, int progress, ScheduledExecutorService scheduledExecutorService) {
        updateTask=new ProgressRunnable(this);
        owner = playbackControls;
        startPosition = progress;
        executor = scheduledExecutorService;
    }

    private void cancelUpdates() {
        synchronized (lock) {
            if (future != null) {
                future.cancel(true);
                future = null;
            }
        }
        // Removing callbacks after clearing future discards ticks already posted, and a tick still
        // in flight sees a null future and returns.
        handler.removeCallbacks(updateTask);
    }

    void startUpdates() {
        cancelUpdates();
        synchronized (lock) {
            future = executor.scheduleAtFixedRate(this, 0, 33, TimeUnit.MILLISECONDS);
        }
    }

    void stop() {
        cancelUpdates();
    }

    @Override
    public void run() {
        handler.post(updateTask);
    }

    static int getStartPosition(ProgressUpdater updater) {
        return updater.startPosition;
    }

    static Object getLock(ProgressUpdater updater) {
        return updater.lock;
    }

    static ScheduledFuture getFuture(ProgressUpdater updater) {
        return updater.future;
    }
}
