/*
 * Handles MediaRecorder errors for an AudioRecorder. It resets the recorder when it still exists,
 * without releasing it, then forwards the error code to the RecorderListener.
 */
package app.audio;

import android.media.MediaRecorder;

public class RecorderErrorListener implements MediaRecorder.OnErrorListener {
	final AudioRecorder owner;

	@Override
	public void onError(MediaRecorder mediaRecorder, int what, int extra) {
		AudioRecorder.getTag();
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("MediaRecorder error occurred: ").append(what)
				.append(",").append(extra);
		if (AudioRecorder.getRecorder(owner) != null) {
			AudioRecorder.getRecorder(owner).reset();
		}
		AudioRecorder.getListener(owner).onRecordingError(what);
	}

	public RecorderErrorListener(AudioRecorder owner) {
		this.owner = owner;
	}
}
