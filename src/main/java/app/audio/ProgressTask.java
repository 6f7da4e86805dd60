/*
 * Runnable, scheduled every 250 ms, that makes its AudioPlayer report progress.
 */
package app.audio;

final class ProgressTask implements Runnable {
	final AudioPlayer owner;

	ProgressTask(AudioPlayer owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		AudioPlayer.tickProgress(owner);
	}
}
