/*
 * Tracks whether the antispam feature is on. setState, and disable through it, go to the base
 * updateState instead of the base setState.
 */
package com.orange.phone.settings.multiservice;

import android.content.SharedPreferences;

/**
 * The Config for the Antispam feature
 */
public class AntispamServiceConfig extends AbstractServiceConfig {

    AntispamServiceConfig(SharedPreferences prefs) {
        super(prefs, "AntispamConfig");
    }

    @Override
    public void setState(ServiceConfig.State newState) {
        super.updateState(newState);
    }

    public void disable() {
        setState(ServiceConfig.State.DISABLED);
    }
}
