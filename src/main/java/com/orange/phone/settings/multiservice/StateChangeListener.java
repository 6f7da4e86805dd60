package com.orange.phone.settings.multiservice;

import com.orange.phone.settings.multiservice.ServiceConfig.State;

/**
 * Callback interface for listening to changes in service activation state
 */
public interface StateChangeListener {
    /**
     * Called when the state of a service changes
     */
    void onStateChanged(State state);
}
