/*
 * Forwards each setting change to the listeners in the listener-to-keys map that
 * CallBlockingManager.getExemptions returns for the held manager, but only to those whose key set
 * contains the changed key. Listeners registered for other keys are skipped.
 */
package com.orange.phone.settings;

import java.util.Map;
import java.util.Set;

@SuppressWarnings("FieldCanBeLocal")
class KeyChangeDispatcher implements SettingChangeListener {

    @Override
    public void onSettingChanged(String key, Object oldValue, Object newValue) {
        CallBlockingManager.getTag();
        new StringBuilder().append("onChange key=").append(key).append(" oldValue=").append(oldValue).append(" newValue=")
                .append(newValue);
        Map<SettingChangeListener, Set<String>> exemptions = CallBlockingManager.getExemptions(manager);
        for (Map.Entry<SettingChangeListener, Set<String>> entry : exemptions.entrySet()) {
            Set<String> exemption = entry.getValue();
            if (exemption.contains(key)) {
                entry.getKey().onSettingChanged(key, oldValue, newValue);
            }
        }
    }

    final CallBlockingManager manager;

    KeyChangeDispatcher(CallBlockingManager manager) {
        this.manager = manager;
    }
}
