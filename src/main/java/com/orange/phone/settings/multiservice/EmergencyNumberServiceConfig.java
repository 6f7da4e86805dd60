/*
 * Config for the emergency number service, saved under the EmergencyNumberConfig name; disable
 * sets the base state to DISABLED.
 */
package com.orange.phone.settings.multiservice;

import android.content.SharedPreferences;

/**
 * Config of the EmergencyNumber service
 */
public class EmergencyNumberServiceConfig extends AbstractServiceConfig {

    EmergencyNumberServiceConfig(SharedPreferences prefs) {
        super(prefs, "EmergencyNumberConfig");
    }

    public void disable() {
        setState(ServiceConfig.State.DISABLED);
    }
}
