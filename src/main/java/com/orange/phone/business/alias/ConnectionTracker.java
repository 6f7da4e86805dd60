/*
 * Declares lookups in both directions between local and remote telecom connections, a count of
 * tracked connections, and a hook run when a remote connection is removed.
 */
package com.orange.phone.business.alias;

import android.telecom.Connection;
import android.telecom.RemoteConnection;

public interface ConnectionTracker {
    Connection getConnection(RemoteConnection remoteConnection);

    RemoteConnection getRemoteConnection(Connection connection);

    int getConnectionCount();

    void onRemoteConnectionRemoved(RemoteConnection remoteConnection);
}
