package com.orange.phone.business.alias;

import com.orange.phone.settings.multiservice.ConfigListener;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.settings.multiservice.ServiceConfig;

/**
 * Follows the alias service of the multi-service configuration for the alias manager: starting
 * when it gets enabled, the alias sphere going away when it stops or is deprecated.
 */
class AliasConfigListener implements ConfigListener {

    private final AliasManager2 manager;

    AliasConfigListener(AliasManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void onEnabledChanged(boolean changed) {
        if (changed) {
            manager.refreshPhoneAccount();
        }
    }

    @Override
    public void onStateChanged(ServiceConfig.State oldState, ServiceConfig.State newState,
            ServiceConfig.StateChangeReason stateChangeReason) {
        if (newState == ServiceConfig.State.ENABLED && oldState != ServiceConfig.State.ENABLED) {
            manager.onSubscriptionStarted(MultiServiceManager.getInstance().aliasService);
        } else if (oldState == ServiceConfig.State.ENABLED && newState != ServiceConfig.State.ENABLED) {
            AliasManager2.resetSphere(manager);
        }
    }

    @Override
    public void onDeprecated() {
        AliasManager2.resetSphere(manager);
    }
}
