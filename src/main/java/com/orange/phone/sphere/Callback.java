/*
 * Callback interface with a single no-argument onUpdate notification.
 */
package com.orange.phone.sphere;

public interface Callback {
    void onUpdate();
}
