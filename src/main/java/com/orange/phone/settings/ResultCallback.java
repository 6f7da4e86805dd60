/*
 * Callback interface that reports whether an operation succeeded, together with a message.
 */
package com.orange.phone.settings;

public interface ResultCallback {
    void onResult(boolean success, String message);
}
