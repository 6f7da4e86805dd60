package com.orange.phone.util;

/**
 * Implementers must supply both callbacks, since neither has a default body.
 */
public interface ConnectionListener {
    void onConnected();
    void onDisconnected();
}
