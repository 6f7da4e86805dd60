/*
 * Declares a static register entry point for a PhoneSelectionListener; its body returns without
 * acting on the listener.
 */
package com.orange.phone.interactions;

public final class ListenerUtils {

    public static void register(PhoneSelectionListener listener) {
        // Nothing here
    }
}
