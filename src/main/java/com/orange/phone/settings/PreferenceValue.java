package com.orange.phone.settings;

import android.content.SharedPreferences;

/**
 * Holds the cached value of one preference and notifies a single listener when it changes.
 */
public abstract class PreferenceValue {

    final SharedPreferences preferences;
    final String key;

    private Object value;

    private final SettingChangeListener listener;

    PreferenceValue(
            final SharedPreferences pSharedPreferences,
            final String pLabel,
            final Object pInitialValue,
            final SettingChangeListener pListener
    ) {
        preferences = pSharedPreferences;
        key = pLabel;
        value = pInitialValue;
        listener = pListener;
    }

    /**
     * Set the value and, if it is not the same object as the previous one, call
     * {@link SettingChangeListener#onSettingChanged(String, Object, Object)} on the {@link PreferenceValue#listener}
     *
     * @param pNewValue the new value to set
     */
    public void setValue(final Object pNewValue) {
        final Object oldValue = value;
        value = pNewValue;

        // The values are compared by reference. Autoboxed booleans and enum constants are shared
        // objects, so for these this works like a value comparison: setting true twice calls the
        // listener once. The value is stored first, so getValue() inside the callback returns the
        // new one.
        if (listener != null && pNewValue != oldValue) {
            listener.onSettingChanged(key, oldValue, pNewValue);
        }
    }

    public Object getValue() {
        return value;
    }
}
