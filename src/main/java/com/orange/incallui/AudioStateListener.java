package com.orange.incallui;

/**
 * Listener of the call audio state kept by CallStateProvider.
 */
public interface AudioStateListener {
    /**
     * The audio route changed (a CallAudioState ROUTE_ value).
     */
    void onAudioStateChanged(int route);

    /**
     * The mask of supported audio routes changed.
     */
    void onAudioRouteChanged(int supportedRouteMask);

    void onMuteStateChanged(boolean muted);
}
