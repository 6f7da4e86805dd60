/*
 * The three outcomes a service operation reports: success, failure or cancellation.
 */
package com.orange.phone.settings.multiservice;

public interface ServiceCallbacks {
    void onSuccess();

    void onFailure();

    void onCancel();
}
