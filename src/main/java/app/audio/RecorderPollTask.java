/*
 * Timer task that reports the recorder's peak amplitude and elapsed time, then adds 50 ms.
 */
package app.audio;

import java.util.TimerTask;

class RecorderPollTask extends TimerTask {
	final AudioRecorder owner;

	RecorderPollTask(AudioRecorder owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (AudioRecorder.getRecorder(owner) != null) {
			try {
				AudioRecorder.getListener(owner).onAmplitude(
						AudioRecorder.getRecorder(owner).getMaxAmplitude(),
						AudioRecorder.getElapsedMs(owner));
			} catch (RuntimeException e) {
				AudioRecorder.getTag();
			}
			// Time still advances when getMaxAmplitude throws, so the nth tick reports (n-1) × 50
			// ms.
			AudioRecorder.setElapsedMs(owner, AudioRecorder
					.getElapsedMs(owner) + 50);
		}
	}
}
