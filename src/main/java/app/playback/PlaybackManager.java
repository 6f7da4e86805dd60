package app.playback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.VoicemailContract;

import com.orange.phone.calllog.CallLogHelper;
import com.orange.phone.util.ExecutorProvider;
import com.orange.phone.util.TaskExecutor;
import com.orange.phone.voicemail.VoicemailPlaybackPresenter$Tasks;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Plays one voicemail at a time for the voicemail list. On bind it checks that the voicemail's audio
 * is on the phone (has_content); if not, it asks the voicemail's source to fetch it and waits
 * (VoicemailFetchObserver). It then prepares a MediaPlayer on it and drives the bound controls and
 * the speaker. The "speaker state" helpers that the tasks call are this content check: a true state
 * prepares the audio, a false one requests it.
 */
public class PlaybackManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    private static PlaybackManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TaskExecutor taskRunner = ExecutorProvider.getSerialExecutor();
    private final ScheduledExecutorService progressExecutor = Executors.newSingleThreadScheduledExecutor();
    private ActionCallback callback;
    private PlaybackView view;
    private Uri voicemailUri;
    private MediaPlayer mediaPlayer;
    private VoicemailFetchObserver fetchObserver;
    private boolean prepared;
    private boolean playing;
    private boolean playWhenPrepared;
    private boolean playingBeforeSeek;
    private boolean speakerOn;
    private int position;
    private int duration;

    private PlaybackManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The player of the voicemail list, or null before the list made one. */
    public static PlaybackManager getInstance() {
        return instance;
    }

    /**
     * Makes the player on first use, when the voicemail list also checks whether the transcription
     * banner is due; the callback hears of a voicemail that could not be fetched.
     */
    public static PlaybackManager getInstance(Activity activity, ActionCallback callback) {
        if (instance == null) {
            instance = new PlaybackManager(activity);
            VoicemailBannerManager.getInstance().startBannerTask(activity);
        }
        instance.callback = callback;
        return instance;
    }

    /**
     * Attaches the controls to the voicemail at uri. The same voicemail keeps its state; another one
     * replaces it, and its audio is checked for (and fetched) before it can play. With play true it
     * starts as soon as it can.
     */
    public void bind(PlaybackView controls, Uri uri, boolean play) {
        view = controls;
        view.setSpeakerMode(speakerOn);
        if (uri.equals(voicemailUri)) {
            if (prepared) {
                view.enableControls();
                view.updateProgress(getCurrentPosition(), duration);
                if (playing) {
                    view.onPlaybackStarted(duration, progressExecutor);
                }
            } else {
                view.showLoading();
            }
            if (play) {
                play();
            }
            return;
        }
        reset();
        voicemailUri = uri;
        playWhenPrepared = play;
        view.resetControls();
        taskRunner.execute(VoicemailPlaybackPresenter$Tasks.CHECK_FOR_CONTENT, new SpeakerStateTask(this), new Void[0]);
    }

    /** A new session: the controls bound so far are let go, the next bind attaches others. */
    public void start() {
        view = null;
        playWhenPrepared = false;
    }

    /** Plays, or resumes, the bound voicemail; before it is prepared, it plays once it is. */
    public void play() {
        if (!prepared || mediaPlayer == null) {
            playWhenPrepared = true;
            return;
        }
        applySpeakerMode();
        mediaPlayer.start();
        playing = true;
        CallLogHelper.markVoicemailRead(context, voicemailUri);
        if (view != null) {
            view.onPlaybackStarted(duration, progressExecutor);
        }
    }

    public void pause() {
        playWhenPrepared = false;
        if (mediaPlayer != null && playing) {
            mediaPlayer.pause();
            position = mediaPlayer.getCurrentPosition();
            playing = false;
            if (view != null) {
                view.onPlaybackPaused();
            }
        }
    }

    /** Lets go of the voicemail: its player, its position and a fetch still waited for. */
    public void reset() {
        if (fetchObserver != null) {
            fetchObserver.cancelTimeout();
            fetchObserver = null;
        }
        releasePlayer();
        voicemailUri = null;
        position = 0;
        duration = 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    /** Takes effect through applySpeakerMode or the next play. */
    public void setSpeakerOn(boolean on) {
        speakerOn = on;
    }

    public void applySpeakerMode() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(speakerOn);
        }
    }

    public int getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : position;
    }

    /** The user holds the seek bar: playback waits until seekTo. */
    public void startSeek() {
        playingBeforeSeek = playing;
        pause();
    }

    public void seekTo(int newPosition) {
        position = newPosition;
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(newPosition);
        }
        if (playingBeforeSeek) {
            playingBeforeSeek = false;
            play();
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        prepared = true;
        duration = player.getDuration();
        player.seekTo(position);
        if (view != null) {
            view.enableControls();
            view.updateProgress(position, duration);
        }
        if (playWhenPrepared) {
            playWhenPrepared = false;
            play();
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        playing = false;
        position = 0;
        player.seekTo(0);
        if (view != null) {
            view.onPlaybackCompleted();
        }
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        onPlaybackError();
        return true;
    }

    /** The voicemail did not come within the fetch's time. */
    void onFetchTimeout() {
        fetchObserver = null;
        voicemailUri = null;
        if (view != null) {
            view.onPlaybackError();
        }
    }

    private void onPlaybackError() {
        releasePlayer();
        voicemailUri = null;
        if (view != null) {
            view.onPlaybackError();
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        playing = false;
    }

    /** The audio is on the phone: a player is prepared on it. */
    private void prepareContent() {
        fetchObserver = null;
        releasePlayer();
        if (voicemailUri == null) {
            return;
        }
        if (view != null) {
            view.showLoading();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build());
        try {
            mediaPlayer.setDataSource(context, voicemailUri);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            onPlaybackError();
        }
    }

    /** The audio is not on the phone yet: its source is asked for it, and the player waits. */
    private void requestContent() {
        if (voicemailUri == null || fetchObserver != null) {
            return;
        }
        if (view != null) {
            view.showLoading();
        }
        fetchObserver = new VoicemailFetchObserver(this, handler, voicemailUri);
        context.sendBroadcast(new Intent(VoicemailContract.ACTION_FETCH_VOICEMAIL, voicemailUri));
    }

    /** Whether the voicemail at uri has its audio on the phone. */
    private boolean hasContent(Uri uri) {
        if (uri == null) {
            return false;
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{VoicemailContract.Voicemails.HAS_CONTENT}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() && cursor.getInt(0) == 1;
        } catch (RuntimeException e) {
            return false;
        }
    }

    // Helpers for the tasks and the fetch observer of this package.

    static PlaybackManager getListener(PlaybackManager owner) {
        return owner.view != null ? owner : null;
    }

    static ActionCallback getCallback(PlaybackManager owner) {
        return owner.callback;
    }

    static TaskExecutor getTaskRunner(PlaybackManager owner) {
        return owner.taskRunner;
    }

    static Uri getCurrentRoute(PlaybackManager owner) {
        return owner.voicemailUri;
    }

    /** Whether the voicemail at uri has its audio on the phone. */
    static boolean computeSpeakerState(PlaybackManager owner, Uri uri) {
        return owner.hasContent(uri);
    }

    static void enableSpeaker(PlaybackManager owner) {
        owner.prepareContent();
    }

    static void disableSpeaker(PlaybackManager owner) {
        owner.requestContent();
    }
}
