/*
 * Callback that takes no arguments and returns nothing, run through execute.
 */
package com.orange.phone.settings;

public interface VoidCallback {
    void execute();
}
