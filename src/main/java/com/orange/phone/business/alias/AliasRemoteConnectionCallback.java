/*
 * Forwards the events that a remote connection reports to the AliasConnection given at
 * construction, so the alias connection copies the remote one's state, capabilities, post-dial
 * wait, video state, address, caller name and connection events. No handler reads its
 * remoteConnection argument, so one instance treats every calling remote connection the same way.
 */
package com.orange.phone.business.alias;

import android.net.Uri;
import android.os.Bundle;
import android.telecom.DisconnectCause;
import android.telecom.RemoteConnection;

/**
 * Mirrors what happens to the remote (SIM) connection onto the alias connection that stands in
 * front of it.
 */
class AliasRemoteConnectionCallback extends RemoteConnection.Callback {

    /**
     * The alias connection that every handler writes to; it is set once and never replaced.
     */
    private final AliasConnection connection;

    AliasRemoteConnectionCallback(AliasConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onStateChanged(RemoteConnection remoteConnection, int state) {
        connection.setRemoteState(state);
    }

    @Override
    public void onDisconnected(RemoteConnection remoteConnection, DisconnectCause disconnectCause) {
        // The error is shown before the alias connection is marked disconnected with the same
        // cause, and destroy runs last, after both have used the connection.
        connection.showAliasError(disconnectCause);
        connection.setDisconnected(disconnectCause);
        connection.destroy();
    }

    @Override
    public void onConnectionCapabilitiesChanged(RemoteConnection remoteConnection, int connectionCapabilities) {
        connection.setConnectionCapabilities(connectionCapabilities);
    }

    @Override
    public void onPostDialWait(RemoteConnection remoteConnection, String remainingPostDialSequence) {
        connection.setPostDialWait(remainingPostDialSequence);
    }

    @Override
    public void onVideoStateChanged(RemoteConnection remoteConnection, int videoState) {
        connection.setVideoState(videoState);
    }

    @Override
    public void onAddressChanged(RemoteConnection remoteConnection, Uri address, int presentation) {
        connection.setAddress(address, presentation);
    }

    @Override
    public void onCallerDisplayNameChanged(RemoteConnection remoteConnection, String callerDisplayName, int presentation) {
        connection.setCallerDisplayName(callerDisplayName, presentation);
    }

    @Override
    public void onConnectionEvent(RemoteConnection remoteConnection, String event, Bundle extras) {
        // Events that the alias connection filters out are dropped here; the rest are sent on with
        // the same event name and extras.
        if (!connection.shouldIgnoreConnectionEvent(event, extras)) {
            connection.sendConnectionEvent(event, extras);
        }
    }
}
