/*
 * Plays a Uri through one MediaPlayer on the voice-call stream, tracks its lifecycle in an int
 * state and reports start, progress, errors and completion to a PlayerListener. Callers load a
 * source and then start, pause, toggle or seek. The MediaPlayer callbacks onPrepared,
 * onSeekComplete, onCompletion and onError drive later transitions, and audio-focus changes pause,
 * stop or resume playback. While playing, a single-thread scheduler polls the position every 250
 * ms through ProgressTask. The flags field holds back a start requested while a seek is still
 * running until onSeekComplete.
 */
package app.audio;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class AudioPlayer implements
		MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener,
		AudioManager.OnAudioFocusChangeListener {

	@SuppressWarnings("unused")
	private static final String TAG = AudioPlayer.class.getSimpleName();

	/**
	 * Numeric order matters. Checks like state >= STATE_PREPARED treat states 3 to 7 (prepared,
	 * playing, complete and both paused-after-play states) as having a prepared player, while
	 * STATE_PAUSED (2) marks a source whose prepareAsync is still pending.
	 */
	public static int STATE_RELEASED = -3;
	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_INITIALIZED = 1;
	private static final int STATE_PAUSED = 2;
	private static final int STATE_PREPARED = 3;
	public static int STATE_PLAYING = 4;

	private static final int STATE_STOPPED = -2;
	private static final int STATE_PLAYBACK_COMPLETE = 5;
	private static final int STATE_PAUSED_BUT_PLAY_ON_FOCUS_CHANGE = 6;
	private static final int STATE_PAUSED_BY_FOCUS_LOSS = 7;
	/**
	 * FLAG_BLOCK_LISTENER is set when no seek is outstanding, and seekInternal clears it.
	 * FLAG_WANT_SEEK records a start that should run once the seek completes.
	 */
	private static final int FLAG_NONE = 0;
	private static final int FLAG_BLOCK_LISTENER = 1;
	private static final int FLAG_WANT_SEEK = 2;
	private final ScheduledExecutorService executor;
	private final Context context;
	private final PlayerListener listener;
	private int state;
	private boolean pendingStart;
	private Uri sourceUri;
	private boolean loudspeaker;
	private ScheduledFuture progressFuture;
	private MediaPlayer mediaPlayer;
	private int flags;

	/**
	 * Flags start with the block bit set, so the first start is not held back. The constructor
	 * turns the speakerphone off and points the activity's volume keys at the voice-call stream.
	 */
	public AudioPlayer(Activity activity, PlayerListener listener) {
		this.state = STATE_IDLE;
		this.flags = FLAG_BLOCK_LISTENER;
		this.executor = Executors.newSingleThreadScheduledExecutor();

		this.context = activity.getApplicationContext();
		this.listener = listener;
		resetPlayer();
		setLoudspeaker(activity.getApplicationContext(), false);
		activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
	}

	/**
	 * The state is set before seekInternal so that its prepared check passes (5 >= 3) and the
	 * player rewinds to 0 for the next start.
	 */
	private void handleCompletion() {
		state = STATE_PLAYBACK_COMPLETE;
		cancelProgress();
		seekInternal(0);
		listener.onCompletion();
	}

	/**
	 * Runs on the scheduler thread and is synchronized against the public calls. An
	 * IllegalStateException from a player in the wrong state is turned into an error report.
	 */
	private synchronized void reportProgress() {
		if (mediaPlayer == null) {
			return;
		}
		try {
			int duration = mediaPlayer.getDuration();
			int position = mediaPlayer.getCurrentPosition();
			// Example: position 1500 ms of 6000 ms reports 0.25 with duration 6000.
			listener.onProgress(position * 1.0f / duration, duration);
		} catch (IllegalStateException e) {
			state = STATE_ERROR;
			listener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN);
		}
	}

	/**
	 * Acts only while playing. The state passed in decides whether a later focus gain resumes
	 * playback (STATE_PAUSED_BY_FOCUS_LOSS). The listener hears onCompletion on a pause too.
	 */
	private void pauseWithState(int state) {
		if (this.state == STATE_PLAYING) {
			cancelProgress();
			mediaPlayer.pause();
			listener.onCompletion();
			this.state = state;
		}
	}

	private void startPlayback() {
		// While a seek is outstanding (block bit clear), the start is only recorded, and
		// onSeekComplete calls back here.
		if ((flags & FLAG_BLOCK_LISTENER) == FLAG_NONE) {
			flags |= FLAG_WANT_SEEK;
		} else {
			// A completed player is still prepared and already rewound, so it restarts without a
			// new focus request.
			if (state == STATE_PLAYBACK_COMPLETE) {
				mediaPlayer.start();
				startProgressUpdates();
				listener.onStarted();
				this.state = STATE_PLAYING;
				return;
			}
			if (state == STATE_STOPPED) {
				mediaPlayer.prepareAsync();
				state = STATE_PAUSED;
				pendingStart = true;
			}
			// Error, idle, initialized or still-preparing states with a known source reload it,
			// and onPrepared starts playback through pendingStart.
			if (state >= STATE_ERROR && state < STATE_PREPARED && sourceUri != null) {
				resetPlayer();
				loadSource(sourceUri);
				pendingStart = true;
			}
			if (state >= STATE_PREPARED) {
				AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				// If focus is refused, the state and the listener are left unchanged.
				if (audioManager.requestAudioFocus(this,
						AudioManager.STREAM_VOICE_CALL,
						AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
					StringBuilder stringBuilder = new StringBuilder();
					stringBuilder.append("mediaPlayer=").append(mediaPlayer);
					mediaPlayer.start();
					startProgressUpdates();
					listener.onStarted();
					this.state = STATE_PLAYING;
				}
			}
		}
	}

	private void resetPlayer() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		} else {
			try {
				// An IllegalStateException from reset is swallowed, and setup continues down to
				// forcing STATE_IDLE.
				mediaPlayer.reset();
			} catch (IllegalStateException e) {
			}
		}
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
		cancelProgress();
		state = STATE_IDLE;
	}

	private void startProgressUpdates() {
		cancelProgress();
		// Once release has shut the executor down, nothing is scheduled, which avoids a
		// RejectedExecutionException.
		if (!executor.isShutdown()) {
			progressFuture = executor.scheduleAtFixedRate(new ProgressTask(this), 250, 250, TimeUnit.MILLISECONDS);
		}
	}

	private void seekInternal(int timeout) {
		if (state >= STATE_PREPARED) {
			mediaPlayer.seekTo(timeout);
			// Clears every flag, including the block bit, so starts wait for onSeekComplete.
			// Unprepared players are not sought at all.
			flags &= FLAG_NONE;
		}
	}

	private void loadSource(Uri source) {
		try {
			// A player still preparing is reset first, because setDataSource needs an idle player.
			if (state == STATE_PAUSED) {
				resetPlayer();
			}
			mediaPlayer.setDataSource(context, source);
			state = STATE_INITIALIZED;
			mediaPlayer.prepareAsync();
			state = STATE_PAUSED;
		} catch (IOException e) {
			state = STATE_ERROR;
			listener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN);
			String url = source.toString();
			// A 200-character URI keeps its first 128 characters followed by "...".
			String shortUrl = (url.length() > 128) ? (url.substring(0, 128) + "...") : url;
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("couldn't load the resource: ").append(shortUrl);
			resetPlayer();
		}
	}

	private void cancelProgress() {
		if (progressFuture != null) {
			progressFuture.cancel(false);
		}
	}

	public synchronized void release() {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.abandonAudioFocus(this);
		if (mediaPlayer != null) {
			// Only a prepared player is stopped before release. The final STATE_RELEASED is what
			// the focus-loss handler checks.
			if (state >= STATE_PREPARED) {
				stopPlayback();
				state = STATE_STOPPED;
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (executor != null) {
			executor.shutdown();
			progressFuture = null;
		}
		state = STATE_RELEASED;
	}

	public synchronized void load(Uri sourceUri, boolean autoStart) {
		// Stored so that startPlayback can reload the source after an error or reset.
		this.sourceUri = sourceUri;
		if (state >= STATE_PREPARED) {
			stopPlayback();
			state = STATE_STOPPED;
		}
		if (state != STATE_IDLE && state != STATE_PAUSED) {
			resetPlayer();
		}
		// When autoStart is false, any earlier pendingStart is left as it was.
		if (autoStart) {
			pendingStart = true;
		}
		loadSource(sourceUri);
		if (state == STATE_INITIALIZED) {
			state = STATE_PAUSED;
		}
	}

	public synchronized void pause() {
		pauseWithState(STATE_PAUSED_BUT_PLAY_ON_FOCUS_CHANGE);
	}

	/**
	 * Idle, initialized, preparing, error and released states are ignored.
	 */
	public synchronized void togglePlayPause() {
		if (state == STATE_PLAYING) {
			pause();
		} else if (state == STATE_STOPPED ||
				state == STATE_PREPARED ||
				state == STATE_PLAYBACK_COMPLETE ||
				state == STATE_PAUSED_BUT_PLAY_ON_FOCUS_CHANGE ||
				state == STATE_PAUSED_BY_FOCUS_LOSS) {
			start();
		}
	}

	public synchronized void start() {
		startPlayback();
	}

	public synchronized void seekToFraction(float fractionDone) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("seek audio player to ").append(fractionDone);
		// Example: 0.5 of 8000 ms seeks to 4000 ms.
		int timeInPlayback = (int) (fractionDone * mediaPlayer.getDuration());
		seekInternal(timeInPlayback);
		// After a prepared seek the block bit is clear, so onSeekComplete will call startPlayback.
		if ((flags & FLAG_BLOCK_LISTENER) == FLAG_NONE) {
			flags |= FLAG_WANT_SEEK;
		}
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN:
				if (mediaPlayer == null) {
					resetPlayer();
				} else if (state == STATE_PAUSED_BY_FOCUS_LOSS && !mediaPlayer.isPlaying()) {
					setLoudspeaker(context, loudspeaker);
					mediaPlayer.start();
					startProgressUpdates();
					listener.onStarted();
					state = STATE_PLAYING;
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
				// A permanent loss stops rather than pauses, so playing again means preparing
				// again.
				if (state != STATE_RELEASED && state != STATE_ERROR && mediaPlayer.isPlaying()) {
					stopPlayback();
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				if (state != STATE_ERROR && mediaPlayer.isPlaying()) {
					pauseWithState(STATE_PAUSED_BY_FOCUS_LOSS);
				}
				break;
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		state = STATE_ERROR;
		listener.onError(what);
		resetPlayer();
		state = STATE_IDLE;
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		state = STATE_PREPARED;
		listener.onPrepared(mp.getDuration());
		if (pendingStart) {
			// Cleared before startPlayback so it fires once per load.
			pendingStart = false;
			startPlayback();
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		flags |= FLAG_BLOCK_LISTENER;
		int duration = mp.getDuration();
		int timeInPlayback = mp.getCurrentPosition();
		float fractionDone = timeInPlayback * 1.0f / duration;
		listener.onProgress(fractionDone, duration);
		// A seek landing exactly at the duration counts as completion and rewinds to 0.
		if (fractionDone == 1.0) {
			flags &= FLAG_BLOCK_LISTENER;
			handleCompletion();
		}
		if ((flags & FLAG_WANT_SEEK) == FLAG_WANT_SEEK) {
			// Keeps only the block bit, which drops WANT_SEEK before running the held start.
			flags &= FLAG_BLOCK_LISTENER;
			startPlayback();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		handleCompletion();
	}

	public void setLoudspeaker(Context applicationContext, boolean trueFalse) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("set loudspeaker to ").append(trueFalse);
		loudspeaker = trueFalse;
		AudioManager audioManager = (AudioManager) applicationContext.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setSpeakerphoneOn(trueFalse);
	}

	public synchronized void stopPlayback() {

		if (state >= STATE_PREPARED) {
			cancelProgress();
			mediaPlayer.stop();
			state = STATE_STOPPED;
			// The listener receives progress 0 with duration 0.
			listener.onProgress(0.0f, 0);
		}
	}

	/**
	 * Gives ProgressTask a package-level path to the private reportProgress.
	 */
	static void tickProgress(AudioPlayer audioPlayer) {
		audioPlayer.reportProgress();
	}

	/**
	 * Returns false when there is no player or when isPlaying throws IllegalStateException.
	 */
	public boolean isPlaying() {
		boolean playing = false;
		try {
			if (mediaPlayer != null) {
				playing = mediaPlayer.isPlaying();
			}
		} catch (IllegalStateException e) {
		}
		return playing;
	}
}
