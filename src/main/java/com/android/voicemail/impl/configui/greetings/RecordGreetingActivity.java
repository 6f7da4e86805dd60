/*
 * Lets the user record a voicemail greeting, play it back and upload it for one phone account.
 * launch packs the greeting type, an existing-file flag and the account into the intent, and
 * onCreate reads them and shows either the record layout or, when a file exists, the playback
 * layout. The record button runs startRecording, which beeps and lets PlaybackStartTask start the
 * recorder; recorder callbacks draw the elapsed time and waveform, and every stop goes through
 * stopRecording, which loads the file into the player. Validate sends the file through
 * GreetingUploadRequest, whose callbacks end the activity. The flags recording, newGreeting and
 * existingFile choose the prompts and actions, and onDestroy releases everything.
 */
package com.android.voicemail.impl.configui.greetings;

import res.ArrayIds;
import res.LayoutIds;
import res.GreetingIcons;
import res.StringIds;
import res.ViewIds;

import app.audio.AudioPlayer;
import app.audio.AudioRecorder;
import app.audio.PlayerListener;
import app.audio.RecorderListener;

import app.dialog2.AlertDialogBuilder;
import app.dialog2.ClickCallback;
import app.dialog2.ConfirmDialog;

import voicemail.GreetingActivityTag;
import voicemail.GreetingEventTag;
import voicemail.VoicemailErrorReporter;

import aldanix.GreetingMessage;
import aldanix.GreetingUploadCallback;
import aldanix.GreetingUploadRequest;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.telecom.PhoneAccountHandle;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.voicemail.impl.sync.VvmNetworkRequestCallback.NetworkRequestErrorCode;
import com.orange.phone.ODActivity;
import com.orange.phone.DialerApp;
import com.orange.phone.analytics.AnalyticsContract;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.widget.FlatButton;

import java.io.File;
import java.util.Timer;

/**
 * The activity is its own listener for the recorder, player, upload, seek bar and clicks, so every
 * callback below reads and writes the same fields.
 */
public class RecordGreetingActivity extends ODActivity
    implements RecorderListener,
        PlayerListener,
        GreetingUploadCallback,
        SeekBar.OnSeekBarChangeListener,
        View.OnClickListener {
  private static final String TAG = RecordGreetingActivity.class.getSimpleName();

  /**
   * Keys read back in onCreate; the type travels as its enum ordinal.
   */
  private static final String EXTRA_GREETING_TYPE = "EXTRA_GREETING_TYPE";
  private static final String EXTRA_GREETING_FILE = "EXTRA_GREETING_FILE";

  private PhoneAccountHandle phoneAccountHandle;
  private ImageButton recordButton;
  private ImageButton playButton;
  private ImageButton loudspeakerButton;
  private FlatButton resetButton;
  private FlatButton validateButton;
  private SeekBar seekBar;
  private ProgressBar progressBar;
  private TextView positionText;
  private TextView durationText;
  private TextView elapsedText;
  private RecordingWaveformView waveformView;
  private View recordingControls;
  private View playbackControls;

  /**
   * Set from stopRecording's play flag whenever the file is playable: true after the user or the
   * recorder ends a recording, false after launching with an existing file or after a recording
   * error.
   */
  private boolean newGreeting;
  private boolean loudspeakerOn;
  /**
   * Set in startRecording before the delayed recorder start and cleared in stopRecording; onClick
   * uses it to decide whether the record button starts or stops.
   */
  private boolean recording;
  /**
   * Set only in onUploadSucceeded and returned to the caller as the "recorded" extra of every
   * result.
   */
  private boolean greetingUploaded;
  /**
   * Chooses the initial layout and the replace-or-discard prompt, and is passed negated to the
   * upload request.
   */
  private boolean existingFile;
  /**
   * One fixed cache file serves for both recording and playback, so each new recording replaces
   * the previous one.
   */
  private File recordingFile;
  private AudioRecorder recorder;
  private AudioPlayer player;
  private GreetingType greetingType = GreetingType.NORMAL;
  private GreetingUploadRequest uploadTask;
  private ConfirmDialog dialog;
  /**
   * Created on the first recording and reused after that; canceled in onDestroy.
   */
  private Timer timer;

  /**
   * Launches the activity
   *
   * @param activity the calling activity
   * @param type the type of greeting to record
   * @param isFile true if a greeting file already exists
   * @param phoneAccountHandle the account for which the greeting is recorded
   */
  public static void launch(
      Activity activity,
      GreetingType type,
      boolean isFile,
      PhoneAccountHandle phoneAccountHandle) {
    Intent recordIntent = new Intent(activity, RecordGreetingActivity.class);
    // onCreate turns the ordinal back into a type with GreetingType.values(), so both sides rely
    // on the same enum order.
    recordIntent.putExtra(EXTRA_GREETING_TYPE, type.ordinal());
    recordIntent.putExtra(EXTRA_GREETING_FILE, isFile);
    recordIntent.putExtra(TelephonyManager.EXTRA_PHONE_ACCOUNT_HANDLE, phoneAccountHandle);
    activity.startActivityForResult(recordIntent, 1234);
  }

  /**
   * Validate the greeting: upload the recorded audio to the server.
   *
   * <p>The greeting is uploaded when it was newly recorded. Otherwise just exit the activity
   * without any change.
   */
  private void onValidate() {
    new StringBuilder().append("validate greeting newGreeting=").append(newGreeting);
    // When no new recording exists there is nothing to upload, so validate just leaves.
    if (newGreeting) {
      // A missing or empty file makes validate do nothing, and the screen stays as it is.
      if (recordingFile.exists() && recordingFile.length() > 0) {
        // Upload the greeting and process the result in onUploadFailed or onUploadSuccess
        uploadTask =
            new GreetingUploadRequest(
                this, phoneAccountHandle, greetingType, recordingFile, !existingFile);
        uploadTask.requestNetwork();

        // The progress bar shows and the button bar hides while the request runs, until a result
        // callback arrives.
        progressBar.setVisibility(View.VISIBLE);
        findViewById(ViewIds.buttonBar).setVisibility(View.GONE);
      }
    } else {
      finishWithCancel();
    }
  }

  /** Reset the greeting: show a confirmation dialog then reset the UI to its initial state. */
  private void confirmReset() {
    // The reset runs only from the dialog's positive button; it stops playback and returns to the
    // record layout.
    showConfirmDialog(StringIds.resetGreetingPrompt, this::stopPlaybackAndReset);
  }

  /** Toggle between loudspeaker and earpiece. */
  private void toggleLoudspeaker() {
    loudspeakerOn = !loudspeakerOn;
    new StringBuilder().append("Set loudspeaker state=").append(loudspeakerOn);
    // The player receives the new state on every toggle, and the button's activated state mirrors
    // it.
    player.setLoudspeaker(this, loudspeakerOn);
    loudspeakerButton.setActivated(loudspeakerOn);
  }

  /** Show confirmation dialog to leave this screen due to cancel or back action. */
  private void confirmLeave(final ClickCallback callback) {
    // While recording, or when the greeting has been recorded but not yet uploaded,
    // ask a confirmation to leave this screen. Otherwise just leave.
    if (recording) {
      // An ongoing recording takes priority, so this prompt wins even when newGreeting is also
      // true.
      showConfirmDialog(StringIds.stopRecordingPrompt, callback);
    } else if (newGreeting) {
      // A new recording that has not been uploaded gets the replace prompt if a greeting file
      // existed at launch, otherwise the discard prompt.
      if (existingFile) {
        showConfirmDialog(StringIds.replaceGreetingPrompt, callback);
      } else {
        showConfirmDialog(StringIds.discardGreetingPrompt, callback);
      }
    } else {
      // There is nothing to lose, so the action runs at once without a dialog.
      callback.onClick();
    }
  }

  /**
   * Bound to the title bar action in onCreate.
   */
  private void confirmCancel() {
    confirmLeave(this::finishWithCancel);
  }

  /**
   * The dialog is kept in the field so onDestroy can dismiss it. The negative button only closes
   * it, and setCancelable(false) forces a choice between the two buttons.
   */
  private void showConfirmDialog(int messageResId, final ClickCallback callback) {
    dialog =
        new AlertDialogBuilder(this)
            .setMessage(messageResId)
            .setPositiveButton(StringIds.positiveLabel, callback)
            .setNegativeButton(StringIds.negativeLabel, null)
            .setCancelable(false)
            .build();
    dialog.show();
  }

  @Override
  public void onBackPressed() {
    // Back goes through the same confirmation as the title action before the default handling
    // runs.
    confirmLeave(this::callSuperOnBackPressed);
  }

  /**
   * Wraps super.onBackPressed so it can be passed as a ClickCallback and run after confirmation.
   */
  private void callSuperOnBackPressed() {
    super.onBackPressed();
  }

  /** Show Record button and timer starting at 0. */
  private void showRecordReady() {
    Drawable drawable = ContextCompat.getDrawable(this, GreetingIcons.icRecord);
    recordButton.setImageDrawable(drawable);

    String initialTime = DateUtils.formatElapsedTime(0);
    elapsedText.setText(initialTime);

    // Show recordings controls and hide the playback ones.
    playbackControls.setVisibility(View.GONE);
    recordingControls.setVisibility(View.VISIBLE);
  }

  /** Stop playback and reset the UI to initial state. */
  private void stopPlaybackAndReset() {
    // Playback is stopped only if it is running; the record layout is shown either way.
    if (player.isPlaying()) {
      player.stopPlayback();
    }
    showRecordReady();
  }

  /**
   * Check if playback of the audio recording is allowed.
   *
   * @return true if |file| exists and is not empty.
   */
  private boolean canPlay(File file) {
    return file.exists() && file.length() > 0;
  }

  private void finishWithCancel() {
    finishWithResult(RESULT_CANCELED);
  }

  private void finishWithDiscard() {
    finishWithResult(7);
  }

  private void finishWithResult(int result) {
    // Every exit funnels here, so the caller always receives the "recorded" flag.
    Intent data = new Intent();
    data.putExtra("recorded", greetingUploaded);
    setResult(result, data);
    finish();
  }

  /** Stop audio recording and handle showing/hiding UI elements. */
  private void stopRecording(boolean play) {
    // Cleared first, so the next tap on the record button starts a new recording even when the
    // file turns out to be empty.
    recording = false;

    recorder.stopRecording();

    // An empty or missing file falls back to the record layout, and newGreeting keeps its value.
    if (canPlay(recordingFile)) {
      // Show the play button and prepare the player to play the recording.
      Drawable drawable = ContextCompat.getDrawable(this, GreetingIcons.icPlay);
      playButton.setImageDrawable(drawable);
      loadRecording();

      // Reset the progress bar.
      seekBar.setProgress(0);
      // The seek bar listener is attached only once a recording is loaded, so seeking before then
      // does nothing.
      seekBar.setOnSeekBarChangeListener(this);

      String initialTime = DateUtils.formatElapsedTime(0);
      positionText.setText(initialTime);

      // Hidden until the player reports the duration in onPrepared.
      durationText.setVisibility(View.INVISIBLE);

      resetButton.setEnabled(true);
      // play decides whether validate appears: true after a user stop or a recorder info event,
      // false on launch with an existing file or after a recording error.
      validateButton.setEnabled(play);
      validateButton.setVisibility(play ? View.VISIBLE : View.GONE);

      newGreeting = play;

      playbackControls.setVisibility(View.VISIBLE);
      recordingControls.setVisibility(View.GONE);
      waveformView.setVisibility(View.GONE);
      // The samples are cleared so the next recording's waveform starts empty.
      waveformView.clearSamples();
    } else {
      showRecordReady();
    }
  }

  /** Load the recorded audio file in the player. */
  private void loadRecording() {
    // The File URI is converted to an android.net.Uri for the player.
    Uri uri = Uri.parse(recordingFile.toURI().toString());
    player.load(uri, false);
  }

  /** Play the beep and start recording after a short delay. */
  private void startRecording() {
    // The beep plays first, and the recorder starts 500 ms later from PlaybackStartTask, so the
    // beep itself is kept out of the recording.
    GreetingMessage.playBeep();

    recording = true;

    if (timer == null) {
      timer = new Timer();
    }
    // Each start schedules a new one-shot task on the same timer.
    timer.schedule(new PlaybackStartTask(this), 500);
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == ViewIds.validateButton) {
      onValidate();
    } else if (id == ViewIds.recordButton) {
      if (!recording) {
        startRecording();
      } else {
        // A user stop passes play=true, which shows validate and marks the recording as new.
        stopRecording(true);
      }
    } else if (id == ViewIds.resetButton) {
      confirmReset();
    } else if (id == ViewIds.loudspeakerButton) {
      toggleLoudspeaker();
    } else if (id == ViewIds.playButton) {
      // The play icon is updated later by onStarted, onCompletion or onError, not here.
      player.togglePlayPause();
    }
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    new StringBuilder()
        .append("onProgressChanged progress=")
        .append(progress)
        .append(" fromUser=")
        .append(fromUser);
    // updatePlaybackProgress also sets the progress from code; only user drags seek. For example,
    // progress 50 of a max of 100 seeks to fraction 0.5.
    if (fromUser) {
      player.seekToFraction((float) seekBar.getProgress() / seekBar.getMax());
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {}

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {}

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.recordGreeting);
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

    Intent intent = getIntent();
    existingFile = intent.getBooleanExtra(EXTRA_GREETING_FILE, false);
    // The same cache file is used on every launch, so a file left by an earlier session can be
    // loaded when existingFile is true.
    recordingFile = new File(getCacheDir(), "tmp.amr");
    phoneAccountHandle = intent.getParcelableExtra(TelephonyManager.EXTRA_PHONE_ACCOUNT_HANDLE);

    recorder = new AudioRecorder(this);
    player = new AudioPlayer(this, this);

    int greetingTypeInt = intent.getIntExtra(EXTRA_GREETING_TYPE, GreetingType.NORMAL.ordinal());
    // An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException.
    greetingType = GreetingType.values()[greetingTypeInt];

    int titleId =
        (greetingType == GreetingType.VOICE_SIGNATURE)
            ? StringIds.voiceSignatureTitle
            : StringIds.greetingTitle;
    setTitleResourceWithAction(titleId, this::confirmCancel);

    new StringBuilder().append("onCreate ").append(greetingType).append(", file=").append(existingFile);

    TextView text = findViewById(ViewIds.greetingDescription);
    // Even ordinals take the first description and odd ones the second; for example, ordinal 3
    // gives index 1.
    text.setText(
        getResources().getStringArray(ArrayIds.greetingTypeDescriptions)[
            greetingType.ordinal() % 2]);
    text = findViewById(ViewIds.maxDurationText);
    int maxDuration = greetingType.getMaxDuration();
    text.setText(getString(StringIds.maxDurationMessage, maxDuration));

    progressBar = findViewById(ViewIds.uploadProgress);

    // Set up the record button.
    recordButton = findViewById(ViewIds.recordButton);
    recordButton.setOnClickListener(this);

    // Set up the reset button.
    resetButton = findViewById(ViewIds.resetButton);
    resetButton.setOnClickListener(this);

    // Set up the Validate button.
    validateButton = findViewById(ViewIds.validateButton);
    validateButton.setOnClickListener(this);
    // Hidden until stopRecording(true) shows it.
    validateButton.setVisibility(View.GONE);

    // Set up the loudspeaker/phone controls.
    loudspeakerButton = findViewById(ViewIds.loudspeakerButton);
    loudspeakerButton.setOnClickListener(this);

    // Set up the play button.
    playButton = findViewById(ViewIds.playButton);
    playButton.setOnClickListener(this);

    seekBar = findViewById(ViewIds.playbackSeekBar);
    positionText = findViewById(ViewIds.playbackPosition);
    durationText = findViewById(ViewIds.playbackDuration);
    elapsedText = findViewById(ViewIds.recordingElapsed);

    recordingControls = findViewById(ViewIds.recordingControls);
    playbackControls = findViewById(ViewIds.playbackControls);
    waveformView = findViewById(ViewIds.waveform);

    // An existing file opens straight in the playback layout with validate hidden.
    if (existingFile) {
      stopRecording(false /*play*/);
    } else {
      // Give priority to record
      showRecordReady();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // If we are in the middle of an upload, cancel it.
    if (uploadTask != null) {
      // Both upload callbacks null this field, so the cancel only happens while a request is still
      // pending.
      uploadTask.cancel();
    }

    if (player != null) {
      player.release();
    }

    if (recorder != null) {
      recorder.releaseRecorder();
    }

    if (timer != null) {
      timer.cancel();
    }

    if (dialog != null) {
      // Only the most recently shown dialog is kept, and it is dismissed so it does not outlive
      // the activity.
      dialog.dismiss();
    }
  }

  @Override
  public void onAmplitude(final int amplitude, final long elapsedMs) {
    // Callbacks that arrive after finishing are dropped, and the UI update is posted to the main
    // thread.
    if (!isFinishing() && !isDestroyed()) {
      new StringBuilder().append("onRecordProgress ").append(elapsedMs);
      runOnUiThread(() -> updateRecordingProgress(elapsedMs, amplitude));
    }
  }

  private void updateRecordingProgress(long elapsedMs, int amplitude) {
    // Milliseconds are truncated to whole seconds; 65400 ms becomes 65 s, shown as "01:05".
    String elapsed = DateUtils.formatElapsedTime(elapsedMs / 1000);

    elapsedText.setText(elapsed);
    waveformView.addSample(amplitude, elapsedMs);
  }

  @Override
  public void onInfo(final int what, final int extra) {
    // Every info code ends the recording with play=true, the same path as a user stop.
    new StringBuilder().append("onRecordingInfo code=").append(what).append(" extra=").append(extra);

    // The recording stopped so reset the UI and prepare playback if possible.
    stopRecording(true /*play*/);
  }

  @Override
  public void onRecordingError(int what) {
    new StringBuilder().append("onRecordingError code=").append(what);
    // play=false hides validate and clears newGreeting, so the failed recording cannot be
    // uploaded.
    stopRecording(false /*play*/);
  }

  @Override
  public void onUploadSucceeded(boolean withActivation) {
    new StringBuilder().append("onGreetingUploadSuccess withActivation=").append(withActivation);

    // Cleared so onDestroy does not cancel a request that has already finished.
    uploadTask = null;
    greetingUploaded = true;

    Bundle extras = new Bundle();
    AnalyticsContract analyticsContract = DialerApp.getInstance().getAnalytics();

    extras.putString("vvm_greeting_type", greetingType.name());
    // The record event is always sent, and the activate event with the same extras only when
    // withActivation is true.
    analyticsContract.trackEvent(GreetingEventTag.greetingRecord, extras);

    if (withActivation) {
      analyticsContract.trackEvent(GreetingEventTag.greetingActivate, extras);
    }

    Toast.makeText(this, StringIds.greetingSavedMessage, Toast.LENGTH_LONG).show();

    // Ends the activity with RESULT_OK and recorded=true.
    finishWithResult(Activity.RESULT_OK);
  }

  @Override
  public void onUploadFailed(NetworkRequestErrorCode code) {
    new StringBuilder().append("onGreetingUploadFailure code=").append(code);
    uploadTask = null;
    // The error is reported before the liveness check, so it is logged even if the activity is
    // already finishing.
    VoicemailErrorReporter.reportImapError(code.name(), "Cannot upload greeting type=" + greetingType);
    if (!isFinishing() && !isDestroyed()) {
      runOnUiThread(this::showUploadError);
    }
  }

  private void showUploadError() {
    // The spinner is hidden and a cancelable dialog is shown, whose positive button ends the
    // activity through finishWithDiscard.
    progressBar.setVisibility(View.GONE);

    dialog =
        new AlertDialogBuilder(this)
            .setMessage(StringIds.uploadFailedMessage)
            .setPositiveButton(android.R.string.yes, this::finishWithDiscard)
            .setCancelable(true)
            .build();
    dialog.show();
  }

  @Override
  public void onError(int what) {
    new StringBuilder().append("onPlayerError what=").append(what);
    // A player error is handled like the end of playback, which restores the play icon.
    onCompletion();
  }

  @Override
  public void onCompletion() {
    Drawable drawable = ContextCompat.getDrawable(this, GreetingIcons.icPlay);
    playButton.setImageDrawable(drawable);
  }

  @Override
  public void onStarted() {
    Drawable drawable = ContextCompat.getDrawable(this, GreetingIcons.icPause);
    playButton.setImageDrawable(drawable);
    String initialTime = DateUtils.formatElapsedTime(0);
    positionText.setText(initialTime);
    positionText.setVisibility(View.VISIBLE);
  }

  @Override
  public void onPrepared(int duration) {
    // The duration is in milliseconds and is truncated to seconds; 7500 becomes 7, shown as
    // "00:07".
    String formattedDuration = DateUtils.formatElapsedTime(duration / 1000);
    durationText.setText(formattedDuration);
    durationText.setVisibility(View.VISIBLE);
  }

  @Override
  public void onProgress(final float value, final long duration) {
    if (!isFinishing() && !isDestroyed()) {
      new StringBuilder().append("onPlayerProgress ").append(value);
      // Set the position.
      final long position = (long) (duration * value / 1000.0F);
      final String formattedPosition = DateUtils.formatElapsedTime(position);
      // Update the progress bar on the UI thread.
      runOnUiThread(() -> updatePlaybackProgress(value, formattedPosition));
    }
  }

  private void updatePlaybackProgress(float value, String formattedPosition) {
    // The fraction is scaled to the seek bar's range; with a max of 100, 0.25 becomes 25.
    seekBar.setProgress((int) (value * seekBar.getMax()));
    positionText.setText(formattedPosition);
  }

  @Override
  protected ActivityTag getActivityTag() {
    return GreetingActivityTag.createGreeting;
  }

  /**
   * Static accessors let PlaybackStartTask reach these private fields.
   */
  static AudioRecorder getRecorder(RecordGreetingActivity activity) {
    return activity.recorder;
  }

  static File getRecordingFile(RecordGreetingActivity activity) {
    return activity.recordingFile;
  }

  static GreetingType getGreetingType(RecordGreetingActivity activity) {
    return activity.greetingType;
  }

  static ImageButton getRecordButton(RecordGreetingActivity activity) {
    return activity.recordButton;
  }

  static RecordingWaveformView getWaveformView(RecordGreetingActivity activity) {
    return activity.waveformView;
  }
}
