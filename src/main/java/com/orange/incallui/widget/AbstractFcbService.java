/*
 * Runs a floating call button as a system overlay window while a call is active. onCreate inflates
 * the overlay with a sphere-themed context, wires the mute, speaker, call and quit controls,
 * restores the saved position, adds the overlay to the WindowManager and registers for call audio
 * events. onStartCommand then reads the pending intent and sphere id, picks the animation frames,
 * starts the frame animation, shows the overlay and asks the subclass to fill in call state and
 * call info. Audio callbacks keep the mute and speaker controls in step. DragTouchListener and
 * ElapsedTimeUpdater are handed the service itself and read or change its state through the
 * package-private accessors. onDestroy stops the animation, removes the overlay and unregisters.
 */
package com.orange.incallui.widget;

import com.orange.phone.R;
import app.avatar.AvatarInfo;
import app.avatar.AvatarLoader;
import app.avatar.AvatarOptions;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.telecom.CallAudioState;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orange.incallui.AudioStateListener;
import com.orange.incallui.CallStateProvider;
import com.orange.phone.DialerApp;
import com.orange.phone.DialerApplication;
import com.orange.phone.settings.DialerPreferences;
import com.orange.phone.sphere.SphereManager;
import com.orange.phone.sphere.SphereManager2;

import app.control.Switchable;
import app.melvelia.MelveLiaPrefs;
import themes.ThemedContextWrapper;

public abstract class AbstractFcbService extends Service implements Switchable, AudioStateListener
{
    protected static final String TAG = AbstractFcbService.class.getSimpleName();

    /**
     * Delegates to the AvatarLoader singleton and tags the load with the id of the sphere that is
     * current at call time.
     */
    private static void loadPhotoInto(ImageView photoView, Uri photoUri, AvatarInfo avatarInfo,
            AvatarOptions avatarOptions)
    {
        AvatarLoader avatarLoader = AvatarLoader.getInstance();
        avatarLoader.loadInto(photoView,
                              photoUri,
                              0L,
                              avatarInfo,
                              avatarOptions,
                              SphereManager2.getInstance().getCurrentSphere().getSphereId());
    }

    protected ImageView photoView;

    protected View endCallArea;

    protected ImageButton endCallButton;

    protected TextView endCallLabel;

    private ImageButton muteButton;

    private ImageButton speakerButton;

    private TextView muteLabel;

    private TextView speakerLabel;

    private TextView statusText;

    private RelativeLayout panel;

    private WindowManager windowManager;

    /**
     * Replaced on every start command whose intent is non-null. It becomes null when that intent
     * has no such extra.
     */
    protected PendingIntent pendingIntent;

    /**
     * Starts false. A click on the overlay flips it and shows or hides the panel to match.
     * setExpanded changes the flag without touching the panel.
     */
    private boolean expanded;

    private View overlayView;

    private ContextWrapper themedContext;

    private ImageView animationView;

    /**
     * Milliseconds before the first animation tick. It is 333 by default and becomes 500 once a
     * start intent carries a sphere id.
     */
    private long animationDelay = 333;

    /**
     * Four default frames. A known sphere id replaces them with a two-frame set.
     */
    private int[] animationFrames = new int[] {
            2131230989, 2131230990, 2131230991, 2131230992 };

    /**
     * Index into animationFrames. It is reset to 0 each time the animation is started.
     */
    private int animationFrame;

    private long animationStartTime;

    private MelveLiaPrefs positionHelper;

    /**
     * A single instance is kept so that removeCallbacks in stopCallButtonAnimation cancels the
     * same runnable that was posted.
     */
    private final Runnable animationRunnable = new ElapsedTimeUpdater(this);

    /**
     * The selected state, icon tint, label color and label text all switch together. mutate()
     * keeps the tint from spreading to other users of the same drawable.
     */
    private void updateMuteState(boolean muted)
    {
        muteButton.setSelected(muted);
        int color = themedContext.getColor(muted ? 2131099774 : 2131099769);
        muteButton.getDrawable().mutate().setTint(color);

        muteLabel.setTextColor(color);
        muteLabel.setText(muted ? 2131886960 : 2131886957);
    }

    private void updateSpeakerState(boolean active)
    {
        speakerButton.setSelected(active);
        int color =
                themedContext.getColor(active ? 2131099774 : 2131099769);
        speakerButton.getDrawable().mutate().setTint(color);

        speakerLabel.setTextColor(color);
        speakerLabel.setText(active ? 2131886959 : 2131886958);
    }

    /**
     * The new mute state is the inverse of isRunning(). It is applied through setEnabled and drawn
     * at once, without waiting for onMuteStateChanged.
     */
    private void onMuteClick(View v)
    {
        boolean newMuted = !isRunning();

        setEnabled(newMuted);
        updateMuteState(newMuted);
    }

    /**
     * stopSelf leads to onDestroy, which removes the overlay window.
     */
    private void onPrimaryActionClick(View v)
    {
        clear();
        stopSelf();
    }

    private void onSecondaryActionClick(View v)
    {
        stop();
        stopSelf();
    }

    private void onPanelToggleClick(View v)
    {
        expanded = !expanded;
        panel.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    /**
     * The new speaker state is the inverse of isEnabled() and is applied through setPaused.
     */
    private void onSpeakerClick(View v)
    {
        boolean activeSpeaker = !isEnabled();
        setPaused(activeSpeaker);
        updateSpeakerState(activeSpeaker);
    }

    /**
     * The click listener is attached only while the speaker route is available. This runs at
     * creation and again on every audio route change.
     */
    private void updateSpeakerVisibility()
    {
        LinearLayout button = panel.findViewById(R.id.speaker_container);

        boolean speakerButtonVisibility = isSpeakerAvailable();
        if (speakerButtonVisibility)
        {
            button.setOnClickListener(this::onSpeakerClick);
            button.setVisibility(View.VISIBLE);
        } else
        {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * The tick is posted only when the animation preference is on. The view becomes visible either
     * way, so with animations off it shows its current still image.
     */
    private void startCallButtonAnimation()
    {
        boolean animationEnabled = DialerPreferences.getInstance().isAnimationEnabled();
        if (animationEnabled)
        {
            animationFrame = 0;
            DialerApplication.getInstance().getMainThreadHandler().postDelayed(animationRunnable, animationDelay);
        }
        animationView.setVisibility(View.VISIBLE);
    }

    /**
     * removeCallbacks has no effect when no tick is pending, so this also works when the animation
     * was never posted.
     */
    private void stopCallButtonAnimation()
    {
        DialerApplication.getInstance().getMainThreadHandler().removeCallbacks(animationRunnable);
        animationView.setVisibility(View.INVISIBLE);
    }

    /**
     * The options are built on the caller's thread. The load itself is posted through DialerApp.
     * The photoView parameter hides the field of the same name.
     */
    public void showPhoto(ImageView photoView, Uri photoUri, AvatarInfo avatarInfo)
    {
        AvatarOptions avatarOptions = new AvatarOptions(true, 0);

        DialerApp.getInstance().post(() -> AbstractFcbService.loadPhotoInto(photoView, photoUri,
                                                                            avatarInfo,
                                                                            avatarOptions));
    }

    @Override public void onCreate()
    {
        // The theme and the themed context are set up before inflation, so the overlay's views
        // pick up the current sphere color.
        setTheme(2131952222);
        themedContext =
                new ThemedContextWrapper(getBaseContext(), SphereManager.getInstance().getColor());

        super.onCreate();

        LayoutInflater inflater = LayoutInflater.from(themedContext);

        // Inflated without a parent because the WindowManager hosts it directly. It stays
        // invisible until onStartCommand.
        overlayView = inflater.inflate(2131558518, null);
        overlayView.setVisibility(View.INVISIBLE);

        photoView = overlayView.findViewById(R.id.avatar_photo);

        panel = overlayView.findViewById(R.id.button_container);

        muteButton = panel.findViewById(R.id.mute_button);
        muteLabel = panel.findViewById(R.id.mute_label);
        // The initial mute and speaker looks come from the Switchable state before any click can
        // change it.
        updateMuteState(isRunning());
        panel.findViewById(R.id.mute_container).setOnClickListener(this::onMuteClick);

        speakerButton = panel.findViewById(R.id.speaker_button);
        speakerLabel = panel.findViewById(R.id.speaker_label);
        updateSpeakerState(isEnabled());
        updateSpeakerVisibility();

        statusText = overlayView.findViewById(R.id.status_text);
        panel.findViewById(R.id.call_button_container).setOnClickListener(this::onPrimaryActionClick);

        overlayView.findViewById(R.id.quit_button_container)
                   .setOnClickListener(this::onSecondaryActionClick);

        endCallArea = overlayView.findViewById(R.id.end_call_area);
        endCallButton = overlayView.findViewById(R.id.end_call_button);
        endCallLabel = overlayView.findViewById(R.id.end_call_label);

        animationView = overlayView.findViewById(R.id.call_button_animation);

        positionHelper = new MelveLiaPrefs(this);

        // From API 26 on, third-party overlays must use TYPE_APPLICATION_OVERLAY. Older releases
        // use TYPE_PHONE.
        int overlayType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :
                WindowManager.LayoutParams.TYPE_PHONE;

        // FLAG_NOT_FOCUSABLE lets key input keep going to the window underneath.
        // FLAG_WATCH_OUTSIDE_TOUCH lets the overlay be told about touches outside it.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, overlayType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
        // With TOP|START gravity, x and y are offsets from the top-left corner, restored from the
        // saved MelveLiaPrefs position.
        params.gravity = Gravity.TOP | Gravity.START;
        Point position = positionHelper.getPosition();
        params.x = position.x;
        params.y = position.y;

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(overlayView, params);

        // Display metrics are captured once at creation and handed to the drag listener together
        // with the same params object that was added to the window.
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        overlayView.setOnTouchListener(new DragTouchListener(this, params, metrics));

        overlayView.setOnClickListener(this::onPanelToggleClick);

        CallStateProvider.getInstance().addListener(this);
    }

    /**
     * The animation is stopped before the view is removed. The view is removed only if it was
     * inflated.
     */
    @Override public void onDestroy()
    {
        super.onDestroy();

        photoView = null;

        stopCallButtonAnimation();

        if (overlayView != null)
        {
            windowManager.removeView(overlayView);
        }

        CallStateProvider.getInstance().removeListener(this);
    }

    /**
     * A null intent skips the extras and keeps the earlier pending intent and frames. For example,
     * "sim_1" sets a 500 ms delay and that sphere's two frames, and the second frame is shown at
     * once. An unknown id still sets 500 ms but keeps the current frames and shows index 1 of
     * them.
     */
    @Override public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent != null)
        {
            pendingIntent = intent.getParcelableExtra("pendingIntent");

            String sphereId = intent.getStringExtra("sphereIntent");

            if (sphereId != null)
            {
                animationDelay = 500;
                switch (sphereId)
                {
                    case "default":
                        animationFrames = new int[] {
                                2131230995, 2131230996 };
                        break;
                    case "sim_1":
                        animationFrames = new int[] {
                                2131230997, 2131230998 };
                        break;
                    case "sim_2":
                        animationFrames = new int[] {
                                2131230999, 2131231000 };
                        break;
                    case "alias":
                        animationFrames = new int[] { 2131230993, 2131230994 };
                        break;
                }
                animationView.setImageResource(animationFrames[1]);
            }
        }

        // The animation starts and the overlay becomes visible before the subclass hooks fill in
        // the call state and call info.
        startCallButtonAnimation();

        overlayView.setVisibility(View.VISIBLE);

        updateCallState();

        updateCallInfo();

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The service is only started, never bound.
     */
    @Override public IBinder onBind(Intent intent)
    {
        return null;
    }

    /**
     * Called by onStartCommand on every start, after the overlay is made visible.
     */
    public abstract void updateCallState();

    public abstract void updateCallInfo();

    @Override public void onMuteStateChanged(boolean mute)
    {
        updateMuteState(mute);
    }

    @Override public void onAudioRouteChanged(int route)
    {
        updateSpeakerVisibility();
    }

    @Override public void onAudioStateChanged(int state)
    {
        // The speaker looks active only when the reported state equals ROUTE_SPEAKER exactly.
        updateSpeakerState(state == CallAudioState.ROUTE_SPEAKER);
    }

    /**
     * The speaker button is offered while telecom can route the call to the speaker.
     */
    boolean isSpeakerAvailable()
    {
        // For example, a mask of ROUTE_EARPIECE | ROUTE_SPEAKER gives a nonzero AND, so the result
        // is true.
        return (CallStateProvider.getInstance().getSupportedAudioRouteMask() & CallAudioState.ROUTE_SPEAKER) != 0;
    }

    /**
     * Access to the state of the floating button for its touch listener and animation tick.
     */
    View getOverlayView()
    {
        return overlayView;
    }

    WindowManager getWindowManager()
    {
        return windowManager;
    }

    MelveLiaPrefs getPositionHelper()
    {
        return positionHelper;
    }

    boolean isExpanded()
    {
        return expanded;
    }

    void setExpanded(boolean expanded)
    {
        this.expanded = expanded;
    }

    RelativeLayout getPanel()
    {
        return panel;
    }

    ImageView getAnimationView()
    {
        return animationView;
    }

    /**
     * Returns the live array, not a copy.
     */
    int[] getAnimationFrames()
    {
        return animationFrames;
    }

    int getAnimationFrame()
    {
        return animationFrame;
    }

    void setAnimationFrame(int animationFrame)
    {
        this.animationFrame = animationFrame;
    }

    long getAnimationStartTime()
    {
        return animationStartTime;
    }

    void setAnimationStartTime(long animationStartTime)
    {
        this.animationStartTime = animationStartTime;
    }

    TextView getStatusText()
    {
        return statusText;
    }

    long getAnimationDelay()
    {
        return animationDelay;
    }
}
