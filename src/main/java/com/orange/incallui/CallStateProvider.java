package com.orange.incallui;

import android.telecom.CallAudioState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the audio state that telecom reports for the calls (route, supported routes, mute) and
 * tells its listeners of each change.
 */
public class CallStateProvider {

    private static final CallStateProvider INSTANCE = new CallStateProvider();

    private final List<AudioStateListener> listeners = new CopyOnWriteArrayList<>();
    private int route = CallAudioState.ROUTE_EARPIECE;
    private int supportedRouteMask = CallAudioState.ROUTE_ALL;
    private boolean muted;

    public static CallStateProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Called by the in-call service with each new audio state.
     */
    public void onAudioStateChanged(CallAudioState audioState) {
        boolean routeChanged = route != audioState.getRoute();
        boolean maskChanged = supportedRouteMask != audioState.getSupportedRouteMask();
        boolean muteChanged = muted != audioState.isMuted();
        route = audioState.getRoute();
        supportedRouteMask = audioState.getSupportedRouteMask();
        muted = audioState.isMuted();
        for (AudioStateListener listener : listeners) {
            if (routeChanged) {
                listener.onAudioStateChanged(route);
            }
            if (maskChanged) {
                listener.onAudioRouteChanged(supportedRouteMask);
            }
            if (muteChanged) {
                listener.onMuteStateChanged(muted);
            }
        }
    }

    public void setAudioState(CallAudioState audioState) {
        onAudioStateChanged(audioState);
    }

    /**
     * The new listener is told of the current state at once.
     */
    public void addListener(AudioStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            listener.onAudioStateChanged(route);
            listener.onAudioRouteChanged(supportedRouteMask);
            listener.onMuteStateChanged(muted);
        }
    }

    public void removeListener(AudioStateListener listener) {
        listeners.remove(listener);
    }

    public void addAudioStateListener(AudioStateListener listener) {
        addListener(listener);
    }

    public void removeAudioStateListener(AudioStateListener listener) {
        removeListener(listener);
    }

    /**
     * The current audio route.
     */
    public int getState() {
        return route;
    }

    public int getAudioRoute() {
        return route;
    }

    /**
     * The mask of supported audio routes.
     */
    public int getFlags() {
        return supportedRouteMask;
    }

    public int getSupportedAudioRouteMask() {
        return supportedRouteMask;
    }

    /**
     * True while the call is muted.
     */
    public boolean isCallRunning() {
        return muted;
    }
}
