/*
 * Waits up to 5000 ms for a voicemail URI to change: the constructor registers as a content
 * observer and posts itself as a timeout on the handler. Each change schedules a
 * ContentChangeTask. The shared pending flag lets only the first of that task, the timeout,
 * cancelTimeout or unregister perform teardown, after which the others do nothing.
 */
package app.playback;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.orange.phone.DialerApp;
import com.orange.phone.voicemail.VoicemailPlaybackPresenter$Tasks;
import voicemail.VoicemailErrorReporter;

import java.util.concurrent.atomic.AtomicBoolean;

class VoicemailFetchObserver extends ContentObserver implements Runnable {
    private final AtomicBoolean pending = new AtomicBoolean(true);
    private final Context context;
    final PlaybackManager playback;
    private final Handler handler;

    VoicemailFetchObserver(PlaybackManager playback, Handler handler, Uri uri) {
        super(handler);
        this.playback = playback;
        this.handler = handler;
        this.context = DialerApp.getInstance().getContext();
        // notifyForDescendants is false, so only changes reported for this exact URI arrive.
        this.context.getContentResolver().registerContentObserver(uri, false, this);
        handler.postDelayed(this, 5000L);
    }

    public void cancelTimeout() {
        if (pending.getAndSet(false)) {
            context.getContentResolver().unregisterContentObserver(this);
            handler.removeCallbacks(this);
        }
    }

    /**
     * Leaves the posted timeout in place; when it fires, run finds pending false and returns.
     */
    void unregister() {
        if (pending.getAndSet(false)) {
            context.getContentResolver().unregisterContentObserver(this);
        }
    }

    // Runs when the voicemail content did not arrive in time.
    @Override
    public void run() {
        if (this.pending.getAndSet(false)) {
            this.context.getContentResolver().unregisterContentObserver(this);
            // The error report and onComplete happen only when both a listener and a callback
            // exist; with no listener, nothing is notified.
            if (PlaybackManager.getListener(this.playback) != null) {
                if (PlaybackManager.getCallback(this.playback) != null) {
                    VoicemailErrorReporter.reportAudioDownloadError(
                            "Could not fetch voicemail : timeout after 5000ms");
                    PlaybackManager.getCallback(this.playback).onComplete();
                }
                PlaybackManager.getListener(this.playback).onFetchTimeout();
            }
        }
    }

    static Context getContext(VoicemailFetchObserver observer) {
        return observer.context;
    }

    static AtomicBoolean getPending(VoicemailFetchObserver observer) {
        return observer.pending;
    }

    /**
     * May run several times before teardown; each run queues a fresh check under the same task
     * key.
     */
    @Override
    public void onChange(boolean selfChange) {
        PlaybackManager.getTaskRunner(this.playback)
                .execute(VoicemailPlaybackPresenter$Tasks.CHECK_CONTENT_AFTER_CHANGE,
                        new ContentChangeTask(this), new Void[0]);
    }
}
