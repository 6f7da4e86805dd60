/*
 * Re-checks the audio route after the observed voicemail content changes. The route is read and
 * turned into a speaker decision off the main thread, and the result is applied on the main
 * thread.
 */
package app.playback;

import android.os.AsyncTask;

class ContentChangeTask extends AsyncTask {
    final VoicemailFetchObserver owner;

    public void handleResult(Boolean speakerOn) {
        if (speakerOn) {
            // getAndSet lets only the first of this, the timeout or a cancel do the teardown; a
            // false result leaves the observer registered for the next change.
            if (VoicemailFetchObserver.getPending(this.owner).getAndSet(false)) {
                VoicemailFetchObserver.getContext(this.owner).getContentResolver()
                        .unregisterContentObserver(this.owner);
                PlaybackManager.enableSpeaker(this.owner.playback);
            }
        }
    }

    ContentChangeTask(VoicemailFetchObserver owner) {
        this.owner = owner;
    }


    public Boolean computeResult(Void... params) {
        PlaybackManager speakerController = this.owner.playback;
        return Boolean.valueOf(PlaybackManager.computeSpeakerState(speakerController,
                PlaybackManager.getCurrentRoute(speakerController)));
    }

    @Override
    public Object doInBackground(Object[] params) {
        return this.computeResult((Void[]) params);
    }

    @Override
    public void onPostExecute(Object result) {
        this.handleResult((Boolean) result);
    }
}
