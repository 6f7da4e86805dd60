/*
 * A timer task that RecordGreetingActivity.startRecording schedules 500 ms after the beep. On the
 * UI thread it switches the record button to the stop icon, shows the waveform and starts the
 * recorder on the activity's recording file.
 */
package com.android.voicemail.impl.configui.greetings;

import res.GreetingIcons;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.TimerTask;

/** Starts the audio recording on the UI thread. */
class PlaybackStartTask extends TimerTask {

  private final RecordGreetingActivity activity;

  PlaybackStartTask(RecordGreetingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // TimerTask runs on the Timer's own thread, and views may only be touched on the main thread,
    // so all the work is posted there.
    activity.runOnUiThread(this::showPlayback);
  }

  private void showPlayback() {
    Drawable drawable = ContextCompat.getDrawable(activity, GreetingIcons.icStop);
    RecordGreetingActivity.getRecordButton(activity).setImageDrawable(drawable);
    RecordGreetingActivity.getWaveformView(activity).setVisibility(View.VISIBLE);

    // The greeting type's maximum duration is scaled by 1000 before it is passed to the recorder,
    // so a value of 60 becomes 60000.
    RecordGreetingActivity.getRecorder(activity)
        .startRecording(
            RecordGreetingActivity.getRecordingFile(activity).getPath(),
            (int) (RecordGreetingActivity.getGreetingType(activity).getMaxDuration() * 1000L));
  }
}
