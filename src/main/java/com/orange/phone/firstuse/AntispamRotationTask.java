/*
 * Cycles a view's background through a fixed list of frames, each shown for its own delay, by
 * posting itself again after every frame. run only posts the step, and rotateBackground advances
 * the activity's shared frame index, swaps the background and schedules the next run.
 */
package com.orange.phone.firstuse;

import android.util.Pair;

import com.orange.phone.DialerApp;
import com.orange.phone.DialerApplication;

class AntispamRotationTask implements Runnable {
    final FirstUseActivateAntispamActivity activity;

    // Shows the next background frame and schedules the following one after its duration
    private void rotateBackground() {
        // The index wraps modulo the frame count: with 3 frames, index 2 becomes (2+1)%3 = 0. An
        // empty frame list would throw on % 0.
        FirstUseActivateAntispamActivity.setFrameIndex(activity, (FirstUseActivateAntispamActivity.getFrameIndex(activity) + 1) % FirstUseActivateAntispamActivity.getFrameDurations().size());
        final Pair<Integer, Long> frameDuration = FirstUseActivateAntispamActivity.getFrameDurations().get(FirstUseActivateAntispamActivity.getFrameIndex(activity));
        FirstUseActivateAntispamActivity.getTimerView(activity).setBackgroundResource(frameDuration.first);
        // Each frame schedules exactly one following run, so the rotation never ends by itself.
        DialerApplication.getInstance().postDelayed(this, frameDuration.second);
    }

    AntispamRotationTask(FirstUseActivateAntispamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DialerApp.getInstance().post(this::rotateBackground);
    }
}
