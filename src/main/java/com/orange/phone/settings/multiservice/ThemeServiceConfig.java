package com.orange.phone.settings.multiservice;

import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * Theme config.
 */

public class ThemeServiceConfig extends AbstractServiceConfig {
    private static final String THEMESPREFERENCE = "THEMESPREFERENCE";

    /**
     * The super call and getPreferenceKey both use "ThemeConfig". setParameters keeps the
     * parameters and writes their JSON text under THEMESPREFERENCE through the manager's theme
     * service. getThemes returns that text, or "" if none was saved. disable marks the service
     * DISABLED.
     */
    ThemeServiceConfig(SharedPreferences prefs) {
        super(prefs, "ThemeConfig");
    }

    @Override
    public String getPreferenceKey() {
        return "ThemeConfig";
    }

    @Override
    public void setParameters(JSONObject parameters) {
        this.parameters = parameters;
        MultiServiceManager.getInstance().themeService.saveThemes(parameters);
    }

    /**
     * json must be non-null, since toString is called on it.
     */
    private void saveThemes(JSONObject json) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(THEMESPREFERENCE, json.toString()).apply();
        editor.commit();
    }

    public String getThemes() {
        return prefs.getString(THEMESPREFERENCE, "");
    }


    public void disable() {
        setState(ServiceConfig.State.DISABLED);
    }
}
