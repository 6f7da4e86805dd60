/*
 * Forwards one setting change to every listener registered with UserSettings whose key set
 * contains the changed key, passing the same key and old and new values. Listeners registered only
 * for other keys are not called.
 */
package com.orange.phone.settings;

import java.util.Map;
import java.util.Set;

class SettingsChangeForwarder implements SettingChangeListener {
    final UserSettings settingsManager;

    SettingsChangeForwarder(UserSettings manager) {
        settingsManager = manager;
    }

    @Override
    public void onSettingChanged(String key, Object oldValue, Object newValue) {
        UserSettings.getTag();
        new StringBuilder().append("onChange key=").append(key).append(" oldValue=").append(oldValue)
                .append(" newValue=").append(newValue);
        for (Map.Entry<SettingChangeListener, Set<String>> e : UserSettings.getKeyListeners(settingsManager).entrySet()) {
            Set<String> keys = e.getValue();
            if (keys.contains(key)) {
                e.getKey().onSettingChanged(key, oldValue, newValue);
            }
        }
    }
}
