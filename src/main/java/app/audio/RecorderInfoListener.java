/*
 * Forwards MediaRecorder info events to the RecorderListener. When the maximum duration is
 * reached, it first stops and releases the recording through stopRecording.
 */
package app.audio;

import android.media.MediaRecorder;

public class RecorderInfoListener implements MediaRecorder.OnInfoListener {
	final AudioRecorder owner;

	@Override
	public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
		AudioRecorder.getTag();
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("MediaRecorder info ").append(what).append(",")
				.append(extra);
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
			owner.stopRecording();
		}
		AudioRecorder.getListener(owner).onInfo(what, extra);
	}

	public RecorderInfoListener(AudioRecorder owner) {
		this.owner = owner;
	}
}
