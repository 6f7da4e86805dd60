/*
 * Callbacks that AliasServiceConfig sends after a configuration update or a state change.
 */
package com.orange.phone.settings.multiservice;

public interface ConfigListener {
    void onEnabledChanged(boolean changed);

    void onStateChanged(ServiceConfig.State oldState, ServiceConfig.State newState, ServiceConfig.StateChangeReason stateChangeReason);

    void onDeprecated();
}
