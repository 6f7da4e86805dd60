/*
 * Stores the prefix used for anonymous calls, restored from preferences with "#31#" as the
 * fallback. A non-null parameters object replaces and persists it, using the same fallback when
 * clirPrefix is absent. Null parameters keep the current value.
 */
package com.orange.phone.settings.multiservice;

import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * Config of the anonymous call feature, holding the CLIR prefix.
 */
public class AnonymousServiceConfig extends AbstractServiceConfig {

    private String clirPrefix;

    AnonymousServiceConfig(SharedPreferences prefs) {
        super(prefs, "AnonymousConfig");
        clirPrefix = prefs.getString("AnonymousPrefix", "#31#");
    }

    @Override
    public void setParameters(JSONObject parameters) {
        if (parameters != null) {
            clirPrefix = parameters.optString("clirPrefix", "#31#");
            prefs.edit().putString("AnonymousPrefix", clirPrefix).apply();
        }
        // Called for null parameters too, so the base class still handles them.
        super.setParameters(parameters);
    }

    public String getClirPrefix() {
        return clirPrefix;
    }

    public void disable() {
        setState(ServiceConfig.State.DISABLED);
    }
}
