/*
 * Callbacks from AudioRecorder, with the peak amplitude and elapsed milliseconds.
 */
package app.audio;

public interface RecorderListener {
	void onRecordingError(int error);
	void onInfo(int what, int extra);
	void onAmplitude(int ratio, long elapsedMs);
}
