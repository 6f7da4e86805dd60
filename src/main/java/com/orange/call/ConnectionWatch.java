package com.orange.call;

/**
 * The message sent to the phone under a connection watch: it is sent again when no answer comes
 * in time.
 */
public interface ConnectionWatch {
    void start();
}
