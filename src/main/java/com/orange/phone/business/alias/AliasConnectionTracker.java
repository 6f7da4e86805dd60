/*
 * Implements ConnectionTracker over the two maps owned by an AliasConnectionService, reaching them
 * through its static accessors. Each lookup reads the map for the requested direction and casts
 * the result, returning null for an unknown key. The count comes from the remote-to-local map.
 */
package com.orange.phone.business.alias;

import android.telecom.Connection;
import android.telecom.RemoteConnection;

class AliasConnectionTracker implements ConnectionTracker {

    final AliasConnectionService service;

    AliasConnectionTracker(AliasConnectionService service) {
        this.service = service;
    }

    @Override
    public Connection getConnection(RemoteConnection remoteConnection) {
        return (Connection) (AliasConnectionService.getRemoteToLocalConnections(service).get(remoteConnection));
    }

    @Override
    public RemoteConnection getRemoteConnection(Connection connection) {
        return (RemoteConnection) (AliasConnectionService.getLocalToRemoteConnections(service).get(connection));
    }

    @Override
    public int getConnectionCount() {
        return AliasConnectionService.getRemoteToLocalConnections(service).size();
    }

    @Override
    public void onRemoteConnectionRemoved(RemoteConnection remoteConnection) {
        // The local peer has to be read before the remote entry is removed, because that entry is
        // the only path from remote to local. Both entries are then removed, keeping the maps
        // symmetric.
        Connection localConnection = (Connection) AliasConnectionService.getRemoteToLocalConnections(service)
                .get(remoteConnection);
        AliasConnectionService.getLocalToRemoteConnections(service).remove(localConnection);
        AliasConnectionService.getRemoteToLocalConnections(service).remove(remoteConnection);
        AliasConnectionService.getLogTag();
        new StringBuilder().append("AliasConnections size: ")
                .append(AliasConnectionService.getRemoteToLocalConnections(service).size()).append("/")
                .append(AliasConnectionService.getLocalToRemoteConnections(service).size());
    }
}
