/*
 * Presenter for the in-call screen's view: it tracks one current call and keeps the view's
 * buttons, dialpad, mute and audio route in step with it. onUiReady registers it as audio listener
 * on CallStateProvider and as state, call, UI and session listener on InCallPresenter, then
 * replays the current state. onUiUnready removes those same five registrations. State changes pick
 * the current call from CallList and flow through updateUi into updateButtons, while hold, mute,
 * speaker and hang-up go to the CallButtonController singleton.
 */
package com.orange.incallui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telecom.Call;
import android.telecom.CallAudioState;

import com.orange.phone.DialerApp;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.dialpad.DialpadActivity;
import com.orange.phone.util.BlockedNumberCache;
import com.orange.phone.util.UserUnlockUtils;

public class InCallScreenPresenter
        extends BasePresenter<InCallView>
        implements InCallStateListener,
        AudioStateListener,
        CallListListener,
        CallDetailsListener,
        com.orange.incallui.BooleanListener {
  /**
   * Chosen on each state change and null when the state has no call; setOnHold, onValueChanged and
   * onMuteStateChanged act on it.
   */
  private DialerCall currentCall;

  @Override
  public void onCallListChange(InCallPresenter$InCallState oldState, InCallPresenter$InCallState newState, DialerCall call) {
    // Ignores the passed call and re-derives everything from the CallList singleton.
    onCallStateChanged(oldState, newState, CallList.getInstance());
  }

  @Override
  public void onCallStateChanged(InCallPresenter$InCallState oldState, InCallPresenter$InCallState newState, CallList callList) {
    InCallView view = getView();

    // Each branch picks the call that matches the new state; any other state clears the call and
    // closes the dialpad.
    if (newState == InCallPresenter$InCallState.OUTGOING) {
      currentCall = callList.getOutgoingCall();
      if (getView() != null) {
        getView().setMuted(false);
        // The view is reset to unmuted, and a call still flagged unmanaged is also unmuted in the
        // controller, so view and audio agree.
        if (currentCall != null && currentCall.isUnmanagedCall()) {
          setMute(false);
        }
      }
    } else if (newState == InCallPresenter$InCallState.INCALL) {
      currentCall = callList.getActiveOrBackgroundCall();

      if (view == null || currentCall == null) {
        // No-op
      } else {
        // Only a move from OUTGOING or INCOMING into INCALL touches the dialpad or the error here.
        // A blocked call gets the dialpad shown, and any other call gets the in-call error.
        if (oldState == InCallPresenter$InCallState.OUTGOING) {
          if (BlockedNumberCache.getInstance().isBlockedByPhoneAccount(
                  currentCall.getAccountHandle2(),
                  currentCall.getNumber()
          )) {
            view.setDialpadVisible(true);
          } else {
            view.showInCallError();
          }
        } else if (oldState == InCallPresenter$InCallState.INCOMING) {
          if (currentCall.isBlocked()) {
            view.setDialpadVisible(true);
          } else {
            view.showInCallError();
          }
        }
      }
    } else if (newState == InCallPresenter$InCallState.INCOMING) {
      if (view != null) {
        view.setDialpadVisible(false);
        view.closeDialpad();
      }

      currentCall = callList.getIncomingCall();

    } else {
      currentCall = null;
      if (view != null) {
        view.closeDialpad();
      }
    }

    updateUi(newState, currentCall);

  }

  private void updateUi(InCallPresenter$InCallState state, DialerCall call) {
    StringBuilder sb = new StringBuilder();
    sb.append("Updating call UI for call: ").append(call);

    InCallView view = getView();
    if (view == null) {
      return;
    }

    // For example, a visible, settled state with a call enables the view and refreshes its
    // buttons. With no call, the view is disabled and the buttons keep their last state.
    final boolean shouldShowEnabled = state.isVisible()
            && !state.isTransitioning()
            && call != null;
    view.setEnabled(shouldShowEnabled);
    if (call == null) {
      return;
    }
    updateButtons(call);
  }

  /**
   * Precondition: the view is attached, since getView() is used without a null check; every caller
   * either checks it or goes through updateUi.
   */
  private void updateButtons(DialerCall call) {
    final InCallView inCallView = getView();
    // Hold is enabled only for a call without the swap-conference capability. It is shown only
    // when the call supports and allows hold and its state is 3 or 8.
    final boolean isEnabled = !call.hasCapability(Call.Details.CAPABILITY_SWAP_CONFERENCE);
    boolean showHold = call.hasCapability(Call.Details.CAPABILITY_SUPPORT_HOLD)
            && call.hasCapability(Call.Details.CAPABILITY_HOLD)
            && (call.getState() == 3
            || call.getState() == 8);

    inCallView.setButtonEnabled(CallButtonLayout$Buttons.HOLD, isEnabled);
    inCallView.setButtonVisible(CallButtonLayout$Buttons.HOLD, showHold);

    inCallView.setHoldSwapVisible(call.getState() == 8);

    final boolean showMute = call.hasCapability(Call.Details.CAPABILITY_MUTE);

    // Restore the previous mute state
    inCallView.setButtonEnabled(CallButtonLayout$Buttons.MUTE, showMute);
    // Mute is restored from the call's unmanaged flag, which onMuteStateChanged writes; state 4
    // skips this so the stored flag is not pushed then.
    if (call.getState() != 4) {
      setMute(call.isUnmanagedCall());
    }

    // Always enable audio button.
    inCallView.setButtonEnabled(CallButtonLayout$Buttons.AUDIO, true);

    // Always enable dialpad button.
    inCallView.setButtonEnabled(CallButtonLayout$Buttons.DIALPAD, true);

    boolean isUserUnlocked =
            UserUnlockUtils.isUserUnlocked(DialerApp.getInstance().getContext());
    // The more button is only enabled and shown once the user is unlocked.
    inCallView.setButtonEnabled(CallButtonLayout$Buttons.MORE, isUserUnlocked);
    inCallView.setButtonVisible(CallButtonLayout$Buttons.MORE, isUserUnlocked);

    inCallView.setAudioRoutesVisible(CallButtonController.getInstance().hasAudioRoutes());
  }

  /**
   * Turns mute on or off.
   */
  public void setMute(boolean muted) {
    StringBuilder sb = new StringBuilder();
    sb.append("turning on mute: ").append(muted);
    CallButtonController.getInstance().setMute(muted);
  }

  public void onUiReady(InCallView ui) {
    super.onUiReady(ui);
    CallStateProvider.getInstance().addAudioStateListener(this);

    InCallPresenter inCallPresenter = InCallPresenter.getInstance();
    inCallPresenter.addStateListener(this);
    inCallPresenter.addCallListener(this);
    inCallPresenter.addUiListener(this);
    inCallPresenter.addSessionListener(this);

    // Call onCallStateChanged() manually so that we can get the state immediately
    onCallStateChanged(InCallPresenter$InCallState.NO_CALLS, inCallPresenter.getState(),
            CallList.getInstance()
    );
  }

  /**
   * Must undo each registration made in onUiReady, or the singletons keep this presenter
   * registered after its view is detached.
   */
  public void onUiUnready(InCallView ui) {
    super.onUiUnready(ui);

    InCallPresenter.getInstance().removeStateListener(this);
    CallStateProvider.getInstance().removeAudioStateListener(this);
    InCallPresenter.getInstance().removeCallListener(this);
    InCallPresenter.getInstance().removeUiListener(this);
    InCallPresenter.getInstance().removeSessionListener(this);
  }

  @Override
  public void onAudioStateChanged(int state) {
    if (getView() != null) {
      getView().setAudioRoute(state);
    }
  }

  /**
   * A route change closes the screen's activity rather than updating the route shown;
   * onAudioStateChanged is the callback that passes a route to the view.
   */
  @Override
  public void onAudioRouteChanged(int audioRoute) {
    if (getView() != null) {
      getView().finishActivity();
    }
  }

  public int getSupportedAudioRouteMask() {
    return CallStateProvider.getInstance().getSupportedAudioRouteMask();
  }


  public void setOnHold(boolean onHold) {

    // Without a current call, the request is dropped and no analytics event is sent.
    if (currentCall == null) {
      return;
    }
    if (onHold) {
      StringBuilder sb = new StringBuilder();
      sb.append("Putting the call on hold: ").append(currentCall);
      CallButtonController.getInstance().hold(currentCall.getId());
    } else {
      StringBuilder sb = new StringBuilder();
      sb.append("Removing the call from hold: ").append(currentCall);
      CallButtonController.getInstance().unhold(currentCall.getId());
    }
    // The analytics event needs the view's context, so it is tracked only while a view is
    // attached; the value is pause_on or pause_off.
    if (getView() != null) {
      Bundle args = new Bundle();
      args.putString("call_pause_state", onHold ? "pause_on" : "pause_off");
      Analytics.getInstance().trackEvent(getView().getContext(),
              CoreEventTag.USER_CLICK_ON_CALL_PAUSE, args);
    }
  }

  public int getAudioMode() {
    return CallStateProvider.getInstance().getAudioRoute();
  }

  /**
   * Shows or hides the dialpad.
   *
   * @param showDialpad Whether the dialpad should be shown.
   */
  public void showDialpad(boolean showDialpad) {
    StringBuilder sb = new StringBuilder();
    sb.append("Show dialpad ").append(showDialpad);
    // The view must be attached here, since getView() is not null-checked.
    getView().setDialpadVisible(showDialpad);
    if (showDialpad) {
      getView().closeDialpad();
    }
  }

  public void toggleSpeaker() {
    // With a Bluetooth route available, the view handles the route change instead.
    if ((getSupportedAudioRouteMask() & CallAudioState.ROUTE_BLUETOOTH) != 0) {
      getView().finishActivity();
    } else {
      // For example, when the route is ROUTE_SPEAKER the toggle sends ROUTE_WIRED_OR_EARPIECE, and
      // from any other route it sends ROUTE_SPEAKER.
      setAudioMode(getAudioMode() == CallAudioState.ROUTE_SPEAKER ?
              CallAudioState.ROUTE_WIRED_OR_EARPIECE : CallAudioState.ROUTE_SPEAKER);
    }
  }

  /**
   * Hangs up the call.
   */
  public void hangUp() {
    CallButtonController.getInstance().endCall();
  }

  public void setAudioMode(int mode) {
    StringBuilder sb = new StringBuilder();
    sb.append("Sending new Audio Mode: ").append(CallAudioState.audioRouteToString(mode));
    CallButtonController.getInstance().setAudioRoute(mode);
  }

  public DialerCall getCurrentCall() {
    return currentCall;
  }

  @Override
  public void onValueChanged(boolean value) {
    // Any boolean change re-runs updateButtons for the current call, which re-reads its
    // capabilities, its mute flag and the unlock state.
    if (getView() != null && currentCall != null) {
      updateButtons(currentCall);
    }
  }

  @Override
  public void onMuteStateChanged(boolean muted) {
    if (getView() != null) {
      getView().setMuted(muted);
      // Stores the mute in the call's unmanaged flag, which updateButtons later reads to restore
      // mute.
      if (currentCall != null) {
        currentCall.setUnmanaged(muted);
      }
    }
  }

  @Override
  public void onCallDetails(DialerCall call, Call.Details details) {
    // Details for calls other than the current one are ignored; equals also rejects a null
    // currentCall.
    if (getView() != null && call != null && call.equals(currentCall)) {
      updateButtons(call);
    }
  }

  /**
   * Opens the dialpad to place another call.
   */
  public void addCall() {
    Context context = DialerApp.getInstance().getContext();
    // FLAG_ACTIVITY_NEW_TASK is required because the application context, not an activity, starts
    // the dialpad.
    context.startActivity(new Intent(Intent.ACTION_DIAL).setClass(context, DialpadActivity.class)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
  }
}
