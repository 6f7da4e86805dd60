/*
 * Premium number service state, stored under its own preference key. setState is routed to
 * updateState, so each change, including disable, also updates the manager's availability flags.
 */
package com.orange.phone.settings.multiservice;

import android.content.SharedPreferences;

import com.orange.phone.settings.multiservice.ServiceConfig.State;

/**
 * Manages the Premium Number service configuration state
 */
public class PremiumNumberService extends AbstractServiceConfig {

    PremiumNumberService(SharedPreferences prefs) {
        super(prefs, "PremiumNumberConfig");
    }

    @Override
    public void setState(State state) {
        super.updateState(state);
    }

    public void disable() {
        setState(State.DISABLED);
    }
}
