/*
 * Floating call-button service whose overrides map the generic overlay interface onto the current
 * call. updateCallState and updateCallInfo hand their work to the application executor. That work
 * reads the current call from CallList, resolves display info from ContactInfoCache (building it
 * when none is cached) and binds the caller photo or the end-call area. stop hangs up the current
 * call, the pause and enable overrides drive speaker routing and mute, and elapsed derives the
 * call duration in seconds from the call's start time.
 */
package com.orange.incallui.widget;

import app.avatar.AvatarInfo;
import app.extra.ExtraInfoCache;
import app.picture.ZalviDorEntry;
import caller.photo.ContactDisplayInfo;
import caller.photo.ContactInfoCache;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.telecom.CallAudioState;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.incallui.CallButtonController;
import com.orange.incallui.CallList;
import com.orange.incallui.CallStateProvider;
import com.orange.incallui.DialerCall;
import com.orange.incallui.InCallActivity;
import com.orange.incallui.InCallPresenter;
import com.orange.phone.DialerApplication;
import com.orange.phone.util.ContactPhotoLoader;

import java.lang.ref.WeakReference;

/**
 * Floating button service that shows the current call and returns to the in-call screen
 * when clicked.
 */
public class MelveLiaButtonService extends AbstractFcbService {
  /**
   * Loads the contact bitmap and any profile bitmap, builds an AvatarInfo from the display-info
   * flags, then passes it with the photo URI to showPhoto; it does nothing when there is no
   * current call.
   */
  private void loadCallerPhoto(WeakReference<ImageView> refPhoto) {
    final DialerCall call = CallList.getInstance().getCurrentCall();
    if (call == null) {
      return;
    }

    ContactDisplayInfo displayInfo = ContactInfoCache.peekInstance().getCachedInfo(call);
    // Falls back to building display info when the cache has none, so the steps below have an
    // object to read.
    if (displayInfo == null) {
      displayInfo = ContactInfoCache.buildInfo(this, call);
    }
    final ContactDisplayInfo finalDisplayInfo = displayInfo;

    // Load photo first
    final ZalviDorEntry reverse = finalDisplayInfo.getZalviDor();
    final Bitmap picture = ContactPhotoLoader.loadContactBitmap(this, reverse);

    // Retrieve profile photo if any
    final Bitmap profilePicture = ContactPhotoLoader.loadProfileBitmap(this, finalDisplayInfo.getExternalProfile());

    // Create AvatarInfo
    AvatarInfo avatar = AvatarInfo.createFromCall(this,
                                                  finalDisplayInfo.isConference(),
                                                  null,
                                                  picture,
                                                  profilePicture,
                                                  finalDisplayInfo.isEmergency(),
                                                  finalDisplayInfo.isVoicemail(),
                                                  reverse,
                                                  finalDisplayInfo.getPremiumInfo(),
                                                  finalDisplayInfo.isHidden(),
                                                  finalDisplayInfo.getDisplayName(),
                                                  finalDisplayInfo.getNumber(),
                                                  finalDisplayInfo.isExternalProfile());

    // The view is checked only after the slow loading work, because it may have been released in
    // the meantime.
    final ImageView photo = refPhoto.get();
    if (photo == null) {
      return;
    }
    showPhoto(photo, finalDisplayInfo.getPhotoUri(), avatar);
  }

  /**
   * Builds the in-call activity intent with an extra boolean flag and fires it through a
   * PendingIntent with result code 200; a cancelled intent is ignored.
   */
  private void openInCallScreen(View view) {
    Intent intent = InCallActivity.createIntent(this, false, false);
    intent.putExtra("InCallActivity.extra_action", true);
    final PendingIntent pi = PendingIntent.getActivity(this,0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    if (pi != null) {
      try {
        pi.send(this, 200, new Intent());
      } catch (PendingIntent.CanceledException ignore) {
      }
    }
  }

  private void bindCallButton() {
    WeakReference<View> refButton = new WeakReference<>(endCallArea);
    WeakReference<ImageView> refIcon = new WeakReference<>(endCallButton);
    WeakReference<TextView> refLabel = new WeakReference<>(endCallLabel);
    final DialerCall call = CallList.getInstance().getCurrentCall();
    if (call == null) {
      return;
    }
    ContactDisplayInfo displayInfo = ContactInfoCache.peekInstance().getCachedInfo(call);
    if (displayInfo == null) {
      displayInfo = ContactInfoCache.buildInfo(this, call);
    }
    final View button = refButton.get();
    // Binds contact info to the end-call area, icon and label, then makes a click on the area
    // reopen the in-call screen.
    ExtraInfoCache.getInstance().bindContact(displayInfo, refButton.get(), refIcon.get(), refLabel.get());
    button.setOnClickListener(this::openInCallScreen);
  }

  @Override
  public void updateCallState() {
    WeakReference<ImageView> refPhoto = new WeakReference<>(photoView);
    // Only a weak reference to the photo view is captured, so the background task doesn't keep the
    // view alive.
    DialerApplication.getInstance().execute(() -> loadCallerPhoto(refPhoto));
  }

  @Override
  public void updateCallInfo() {
    DialerApplication.getInstance().execute(this::bindCallButton);
  }

  @Override
  public void clear() {
    // Fires the stored pendingIntent, if there is one, with code 200; cancellation is ignored.
    try {
      if (pendingIntent != null) {
        pendingIntent.send(this, 200, new Intent());
      }
    } catch (PendingIntent.CanceledException ignore) {}
  }

  @Override
  public void stop() {
    CallList callList = CallList.getInstance();
    DialerCall call = callList.getCurrentCall();
    if (call != null) {
      InCallPresenter.hangUpCall(call, callList);
    }
  }

  @Override
  public void setPaused(boolean paused) {
    // The route is chosen from the current state alone: wired-or-earpiece when the state is
    // speaker, otherwise speaker.
    int route = CallStateProvider.getInstance().getState() == CallAudioState.ROUTE_SPEAKER ? CallAudioState.ROUTE_WIRED_OR_EARPIECE : CallAudioState.ROUTE_SPEAKER;
       CallButtonController.getInstance().setAudioRoute(route);
  }

  @Override
  public void setEnabled(boolean enabled) {
    // The enabled flag is passed straight to the mute control.
    CallButtonController.getInstance().setMuted(enabled);
  }
  @Override
  public boolean isEnabled() {
    // Reports enabled when the provider's state equals speaker routing.
    return CallStateProvider.getInstance().getState() == CallAudioState.ROUTE_SPEAKER;
  }
  @Override
  public boolean isRunning() {
    CallStateProvider callStateProvider = CallStateProvider.getInstance();
    return callStateProvider.isCallRunning();
  }

  @Override
  public boolean isPaused() {
    // Reports paused when the bit with value 2 in the provider's flags is clear.
    return (CallStateProvider.getInstance().getFlags() & 2) == 0;
  }

  @Override
  public long elapsed(long now) {
    DialerCall call = CallList.getInstance().getCurrentCall();
    // Returns 0 when there is no current call; otherwise returns now in seconds minus the start
    // time in seconds, e.g. now 1000 and start 940000 ms give 60.
    return (call != null) ? now - (call.getStartTimeMillis() / 1000) : 0;
  }

  public static Intent getStartIntent(Context context) {
    return new Intent(context, MelveLiaButtonService.class);
  }
}
