package com.orange.phone.util;

/**
 * Implementers must supply both callbacks, since neither has a default body. onFirst comes on each
 * change of the watched cache, onSecond once the cache is loaded.
 */
public interface ConnectionListener {
    void onFirst();
    void onSecond();
}
