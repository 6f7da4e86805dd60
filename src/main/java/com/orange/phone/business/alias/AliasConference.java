/*
 * Mirrors a remote conference of the SIM's telephony as a Conference under the alias phone
 * account. The ConnectionTracker maps each remote member to its local alias connection and back.
 * The constructor copies capabilities, members and state, then registers a callback that keeps
 * them in step. Actions taken on the local conference are passed to the remote one, and their
 * results come back through that callback.
 */
package com.orange.phone.business.alias;

import android.telecom.Conference;
import android.telecom.Connection;
import android.telecom.DisconnectCause;
import android.telecom.PhoneAccountHandle;
import android.telecom.RemoteConference;
import android.telecom.RemoteConnection;

/**
 * A conference of the SIM's telephony that the alias connection service shows as its own: its
 * members are the alias connections of the remote ones, and its actions go to the remote
 * conference.
 */
class AliasConference extends Conference {

    /**
     * Members the tracker cannot map are left out of the conference in both directions.
     */
    private final ConnectionTracker tracker;
    private final RemoteConference remoteConference;

    AliasConference(ConnectionTracker tracker, PhoneAccountHandle phoneAccount, RemoteConference remoteConference) {
        super(phoneAccount);
        this.tracker = tracker;
        this.remoteConference = remoteConference;
        // Capabilities are set before members and state are added, so the conference is complete
        // when registration finishes.
        setConnectionCapabilities(remoteConference.getConnectionCapabilities());
        // Members that existed before this object was built are added here; the callback covers
        // only later ones.
        for (RemoteConnection remoteConnection : remoteConference.getConnections()) {
            onRemoteConnectionAdded(remoteConnection);
        }
        setState(remoteConference.getState());
        remoteConference.registerCallback(new RemoteConference.Callback() {
            @Override
            public void onStateChanged(RemoteConference conference, int oldState, int newState) {
                setState(newState);
            }

            @Override
            public void onDisconnected(RemoteConference conference, DisconnectCause disconnectCause) {
                // A remote disconnect ends the local conference with the same cause, then destroys
                // it.
                setDisconnected(disconnectCause);
                destroy();
            }

            @Override
            public void onConnectionAdded(RemoteConference conference, RemoteConnection connection) {
                onRemoteConnectionAdded(connection);
            }

            @Override
            public void onConnectionRemoved(RemoteConference conference, RemoteConnection connection) {
                Connection local = AliasConference.this.tracker.getConnection(connection);
                if (local != null) {
                    removeConnection(local);
                }
            }

            @Override
            public void onConnectionCapabilitiesChanged(RemoteConference conference, int connectionCapabilities) {
                setConnectionCapabilities(connectionCapabilities);
            }
        });
    }

    private void onRemoteConnectionAdded(RemoteConnection remoteConnection) {
        Connection local = tracker.getConnection(remoteConnection);
        if (local != null) {
            addConnection(local);
        }
    }

    /**
     * Only active and holding are mirrored. Any other remote state leaves the local state
     * unchanged, and disconnection arrives through onDisconnected instead.
     */
    private void setState(int state) {
        if (state == Connection.STATE_ACTIVE) {
            setActive();
        } else if (state == Connection.STATE_HOLDING) {
            setOnHold();
        }
    }

    @Override
    public void onDisconnect() {
        // The local state is not changed here; it follows when the remote conference reports back.
        remoteConference.disconnect();
    }

    @Override
    public void onSeparate(Connection connection) {
        // A local connection with no remote counterpart cannot be split off, so the request is
        // dropped.
        RemoteConnection remote = tracker.getRemoteConnection(connection);
        if (remote != null) {
            remoteConference.separate(remote);
        }
    }

    @Override
    public void onMerge() {
        remoteConference.merge();
    }

    @Override
    public void onSwap() {
        remoteConference.swap();
    }

    @Override
    public void onHold() {
        remoteConference.hold();
    }

    @Override
    public void onUnhold() {
        remoteConference.unhold();
    }
}
