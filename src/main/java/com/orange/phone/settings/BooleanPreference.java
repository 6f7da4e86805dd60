package com.orange.phone.settings;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class BooleanPreference extends PreferenceValue {

    /**
     * Holds one cached instance per label for the whole process. The SharedPreferences file is not
     * part of the key, and the listener of the first instance created is kept; listeners passed
     * later are ignored.
     */
    private static final Map<String, BooleanPreference> instances = new HashMap<>();

    /**
     * Loads the preference through {@link BooleanPreference#load} and returns the cached instance.
     *
     * @param pSharedPreferences the {@link SharedPreferences} to apply on
     * @param pLabel the label of the preference
     * @param pDefaultValue the default value, used when {@link BooleanPreference#load} is being called
     * @param pListener the {@link SettingChangeListener} notified on value changes
     * @return the {@link BooleanPreference} instance, or null if none is cached
     */
    public static synchronized BooleanPreference getOrCreate(final SharedPreferences pSharedPreferences, final String pLabel,
                                                final boolean pDefaultValue, final SettingChangeListener pListener) {
        // Returns null when pSharedPreferences is null and nothing is cached for the label,
        // because load then caches nothing.
        load(pSharedPreferences, pLabel, pDefaultValue, pListener);
        return instances.get(pLabel);
    }

    /**
     * Returns the cached value of the preference. If it was not cached, it loads it from
     * sharedPreferences, caches it and finally returns it
     *
     * @param pSharedPreferences the {@link SharedPreferences} to apply on
     * @param pLabel the label of the preference
     * @param pDefaultValue the default value, returned when no preferences are given or nothing was saved
     * @param pListener the {@link SettingChangeListener} which will be called upon {@link PreferenceValue#setValue(Object)}
     *                  (if the new value differs from the old value)
     * @return the value of the preference
     */
    public static synchronized boolean load(final SharedPreferences pSharedPreferences, final String pLabel,
                               final boolean pDefaultValue, final SettingChangeListener pListener) {
        // Without preferences the default is returned and nothing is cached, so a later call with
        // preferences still reads the stored value.
        if (pSharedPreferences == null) {
            return pDefaultValue;
        }

        // Once an entry is cached, the stored value is not read again, so changes must go through
        // save or update to be seen.
        BooleanPreference booleanPreference = instances.get(pLabel);
        if (booleanPreference == null) {
            final boolean value = pSharedPreferences.getBoolean(pLabel, pDefaultValue);
            booleanPreference = new BooleanPreference(pSharedPreferences, pLabel, value, pListener);
            instances.put(pLabel, booleanPreference);
            return value;
        }

        return (boolean) booleanPreference.getValue();
    }

    /**
     * Saves the value to the given {@link SharedPreferences}, then updates the cached
     * {@link BooleanPreference} designated by the label (or caches a new one if there is none).
     *
     * @param pSharedPreferences the {@link SharedPreferences} to apply on
     * @param pLabel the label of the preference
     * @param pValue the value to save
     * @param pListener the {@link SettingChangeListener} given to a newly cached instance
     */
    public static synchronized void save(
            final SharedPreferences pSharedPreferences,
            final String pLabel,
            final boolean pValue,
            final SettingChangeListener pListener
    ) {
        if (pSharedPreferences == null) {
            return;
        }

        // apply() updates the in-memory preferences at once and writes to disk in the background.
        pSharedPreferences
                .edit()
                .putBoolean(pLabel, pValue)
                .apply();

        // A newly created entry does not call its listener; only an existing entry reports a
        // change through setValue.
        BooleanPreference booleanPreference = instances.get(pLabel);
        if (booleanPreference == null) {
            booleanPreference = new BooleanPreference(pSharedPreferences, pLabel, pValue, pListener);
            instances.put(pLabel, booleanPreference);
        } else {
            booleanPreference.setValue(pValue);
        }
    }

    /**
     * Saves a new value for a {@link BooleanPreference} previously retrieved through one of those methods:
     * <ul>
     *     <li>{@link BooleanPreference#getOrCreate}</li>
     *     <li>{@link BooleanPreference#load}</li>
     * </ul>
     *
     * @param pBooleanPreference the {@link BooleanPreference} previously loaded
     * @param pNewValue the value to commit and then to update the cached one
     */
    public static synchronized void update(
            final BooleanPreference pBooleanPreference,
            final boolean pNewValue
    ) {
        // The null listener goes unused when the entry is already cached, as it is for an instance
        // obtained from getOrCreate or load.
        save(pBooleanPreference.preferences, pBooleanPreference.key, pNewValue, null);
    }

    /**
     * @param pSharedPreferences the {@link SharedPreferences} to apply on
     * @param pLabel the label of the preference
     * @param pInitialValue the initial value to set
     * @param pListener the {@link SettingChangeListener} which will be called upon
     *                  {@link PreferenceValue#setValue(Object)} (if the new value differ from the old one)
     */
    public BooleanPreference(
            final SharedPreferences pSharedPreferences,
            final String pLabel,
            final Boolean pInitialValue,
            final SettingChangeListener pListener
    ) {
        super(pSharedPreferences, pLabel, pInitialValue, pListener);
    }
}
