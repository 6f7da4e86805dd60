package com.orange.phone.settings;

/**
 * Called by PreferenceValue.setValue after the new value is stored.
 */
public interface SettingChangeListener {
    /**
     * Invoked when a user setting is changed
     *
     * @param pKey     the key of the changed setting
     * @param pOld     the old value of the setting
     * @param pNew     the new one
     */
    void onSettingChanged(final String pKey, final Object pOld, final Object pNew);
}
