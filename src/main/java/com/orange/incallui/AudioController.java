/*
 * Holds a proximity screen-off wake lock only while it is useful during a call. Call state, audio
 * route, orientation and blocked-call events each update one field and then call
 * updateProximityMode, which recomputes from all the fields whether the lock should be held. Call
 * state turns the orientation sensor on only while off hook. Calling release removes the call
 * state listener, stops the sensor and lets go of a held lock.
 */
package com.orange.incallui;

import android.content.Context;
import android.os.PowerManager;
import android.telecom.CallAudioState;

/**
 * Turns the screen off while the phone is held to the ear during a call: a proximity wake lock is
 * held while a call is off hook on the earpiece, unless the phone lies flat.
 */
class AudioController implements InCallStateListener, AudioStateListener, OrientationListener {

    private final CallStateProvider callStateProvider;
    private final OrientationSensor orientationSensor;
    private final PowerManager.WakeLock proximityWakeLock;
    private boolean offHook;
    private boolean incomingCallBlocked;
    private int orientation;
    private int audioRoute = CallAudioState.ROUTE_EARPIECE;

    AudioController(Context context, CallStateProvider callStateProvider, OrientationSensor orientationSensor) {
        this.callStateProvider = callStateProvider;
        this.orientationSensor = orientationSensor;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // On devices without proximity wake lock support this is null; each later use checks for
        // null, so the controller then does nothing.
        proximityWakeLock = powerManager.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)
                ? powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "od:proximity") : null;
        orientationSensor.setListener(this);
        callStateProvider.addListener(this);
    }

    @Override
    public void onCallStateChanged(InCallPresenter$InCallState oldState, InCallPresenter$InCallState newState,
            CallList calls) {
        boolean isOffHook = newState == InCallPresenter$InCallState.INCALL
                || newState == InCallPresenter$InCallState.OUTGOING
                || newState == InCallPresenter$InCallState.PENDING_OUTGOING;
        // Acts only when the off-hook status flips. Orientation is reset to 0 so a reading from
        // the previous call cannot keep the lock off.
        if (isOffHook != offHook) {
            offHook = isOffHook;
            orientation = 0;
            orientationSensor.enable(offHook);
            updateProximityMode();
        }
    }

    @Override
    public void onOrientationChanged(int orientation) {
        this.orientation = orientation;
        updateProximityMode();
    }

    @Override
    public void onAudioStateChanged(int route) {
        audioRoute = route;
        updateProximityMode();
    }

    @Override
    public void onAudioRouteChanged(int supportedRouteMask) {
    }

    @Override
    public void onMuteStateChanged(boolean muted) {
    }

    /**
     * True while the call audio goes to a wired or Bluetooth headset.
     */
    boolean isHeadsetActive() {
        return audioRoute == CallAudioState.ROUTE_WIRED_HEADSET || audioRoute == CallAudioState.ROUTE_BLUETOOTH;
    }

    /**
     * No screen-off lock is held for a blocked incoming call.
     */
    void onProximityChanged(boolean isIncomingCallBlocked) {
        incomingCallBlocked = isIncomingCallBlocked;
        updateProximityMode();
    }


    private void updateProximityMode() {
        if (proximityWakeLock == null) {
            return;
        }
        // Example: off hook on ROUTE_EARPIECE, not blocked, orientation 0 gives true and the lock
        // is acquired; a later switch to ROUTE_SPEAKER gives false and releases it.
        boolean screenOffNearEar = offHook && !incomingCallBlocked && !isHeadsetActive()
                && audioRoute != CallAudioState.ROUTE_SPEAKER && orientation != 2;
        // Checking isHeld keeps acquire and release paired, since an Android wake lock is
        // reference counted by default and a second acquire would need a second release.
        if (screenOffNearEar && !proximityWakeLock.isHeld()) {
            proximityWakeLock.acquire();
        } else if (!screenOffNearEar && proximityWakeLock.isHeld()) {
            proximityWakeLock.release();
        }
    }

    void release() {
        callStateProvider.removeListener(this);
        orientationSensor.enable(false);
        if (proximityWakeLock != null && proximityWakeLock.isHeld()) {
            proximityWakeLock.release();
        }
    }
}
