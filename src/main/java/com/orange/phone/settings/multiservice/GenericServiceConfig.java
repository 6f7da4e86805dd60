package com.orange.phone.settings.multiservice;

import android.content.SharedPreferences;

/**
 * This Service config is used to store configuration for a service known only by its name.
 */
public class GenericServiceConfig extends AbstractServiceConfig {
    private String name;//Here we store the service name

    public GenericServiceConfig(SharedPreferences prefs, String name) {
        // Each name gets its own stored config, for example "CRD" uses "GenericServiceConfigCRD".
        super(prefs, "GenericServiceConfig" + name);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void disable() {
        setState(ServiceConfig.State.DISABLED);
    }
}
