package com.orange.phone.settings.multiservice;

/**
 * Callback interface for listening to service state changes.
 */
public interface ServiceChangeListener {

    /**
     * Called when a service's state has changed.
     */
    void onChanged();
}
