/*
 * Records microphone audio to a file as AMR narrowband at 12200 bps with one reusable
 * MediaRecorder, polling its peak amplitude every 50 ms on a Timer while recording. startRecording
 * configures or reconfigures the recorder, recreates the output file and starts polling.
 * stopRecording, also reached when the maximum duration is hit, stops polling and releases the
 * recorder. The static accessors let the listener and poll-task classes read and update the
 * private fields.
 */
package app.audio;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

public class AudioRecorder {

	private static final String TAG = "e";

	// region Fields
	private final RecorderListener listener;
	/**
	 * Advanced 50 per tick by RecorderPollTask and set back to 0 whenever polling stops.
	 */
	private long elapsedMs;
	private Timer pollTimer;
	private MediaRecorder recorder;
	// endregion

	// region Constructor

	public AudioRecorder(RecorderListener listener) {
		this.listener = listener;
	}

	// endregion

	// region Private methods

	private void startPolling() {
		stopPolling();
		// A cancelled Timer cannot be reused, so each start creates a new one. Its first tick runs
		// at once.
		pollTimer = new Timer();
		pollTimer.schedule(new RecorderPollTask(this), 0, 50);
	}

	private void stopPolling() {
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer.purge();
		}
		elapsedMs = 0;
	}

	// endregion

	// region Public methods

	public void releaseRecorder() {
		if (recorder != null) {
			recorder.reset();
			recorder.release();
			// Nulling the field makes the next startRecording build and configure a fresh
			// recorder.
			recorder = null;
		}
	}

	public void startRecording(String outputFile, int maxDuration) {

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("start recording ").append(outputFile)
				.append(" max=").append(maxDuration).append("ms");
		if (recorder == null) {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setAudioEncodingBitRate(12200);
			recorder.setOnErrorListener(new RecorderErrorListener(this));
			recorder.setOnInfoListener(new RecorderInfoListener(this));
		} else {
			try {
				// Stopping a recorder that is not recording throws IllegalStateException, which is
				// ignored. The reset then needs source, format, encoder and bit rate set again, in
				// that order.
				recorder.stop();
			} catch (IllegalStateException e) {
			} finally {
				recorder.reset();
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				recorder.setAudioEncodingBitRate(12200);
			}
		}
		try {
			File recordingFile = new File(outputFile);
			if (recordingFile.exists()) {
				// The file is deleted and recreated empty, so the recording starts from an empty
				// file.
				recordingFile.delete();
			}
			boolean result = recordingFile.createNewFile();
			StringBuilder stringBuilder1 = new StringBuilder();
			stringBuilder1.append("new file has been successfully created=")
					.append(result);
			recorder.setOutputFile(outputFile);
			// Given in ms. Reaching it makes RecorderInfoListener stop the recording.
			recorder.setMaxDuration(maxDuration);

			recorder.prepare();
			recorder.start();
			startPolling();
		} catch (IllegalStateException | IOException e) {

			// A failed prepare or start releases the recorder, and the listener gets an error
			// callback.
			releaseRecorder();
			listener.onRecordingError(MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN);
		}
	}

	public void stopRecording() {
		stopPolling();
		if (recorder != null) {
			try {
				// MediaRecorder.stop throws a RuntimeException when no valid data was recorded. It
				// is swallowed so the release still happens.
				recorder.stop();
			} catch (RuntimeException e) {
			}
		}
		releaseRecorder();
	}

	// endregion

	static RecorderListener getListener(AudioRecorder audioRecorder) {
		return audioRecorder.listener;
	}

	static long getElapsedMs(AudioRecorder audioRecorder) {
		return audioRecorder.elapsedMs;
	}

	static MediaRecorder getRecorder(AudioRecorder audioRecorder) {
		return audioRecorder.recorder;
	}

	static void setElapsedMs(AudioRecorder audioRecorder, long elapsedMs) {
		audioRecorder.elapsedMs = elapsedMs;
	}

	static String getTag() {
		return TAG;
	}
}
