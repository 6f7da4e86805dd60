/*
 * Receives AudioPlayer events; onProgress's time argument carries the total duration.
 */
package app.audio;

public interface PlayerListener {

	void onStarted();

	void onError(int error);

	void onPrepared(int duration);

	void onProgress(float fractionDone, long time);

	void onCompletion();
}
