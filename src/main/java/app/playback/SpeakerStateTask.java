/*
 * Reads the current audio route and derives the speaker decision off the main thread, then enables
 * or disables the speaker on the main thread. Unlike ContentChangeTask, it applies either outcome
 * and touches no observer.
 */
package app.playback;

import android.os.AsyncTask;

class SpeakerStateTask extends AsyncTask {
    final PlaybackManager owner;

    public void applyResult(Boolean speakerOn) {
        if (speakerOn) {
            PlaybackManager.enableSpeaker(this.owner);
        } else {
            PlaybackManager.disableSpeaker(this.owner);
        }
    }

    SpeakerStateTask(PlaybackManager owner) {
        this.owner = owner;
    }


    public Boolean computeResult(Void... params) {
        PlaybackManager owner = this.owner;
        return Boolean.valueOf(PlaybackManager.computeSpeakerState(owner,
                PlaybackManager.getCurrentRoute(owner)));
    }

    @Override
    public Object doInBackground(Object[] params) {
        return this.computeResult((Void[]) params);
    }

    @Override
    public void onPostExecute(Object result) {
        this.applyResult((Boolean) result);
    }
}
