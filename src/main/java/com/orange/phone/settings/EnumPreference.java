package com.orange.phone.settings;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class EnumPreference extends PreferenceValue {

    /**
     * Cached per label only, like BooleanPreference, so the listener of the first instance created
     * is kept.
     */
    private static final Map<String, EnumPreference> instances = new HashMap<>();

    /**
     * Returns the cached value of the preference. If it was not cached, it loads it from
     * sharedPreferences, caches it and finally returns it
     *
     * @param pSharedPreferences the {@link SharedPreferences} to apply on
     * @param pLabel the label of the preference
     * @param pValues list of all possible values for the {@link Enum}
     * @param pDefaultValue the default value if no associated value has been saved in {@link SharedPreferences}
     * @param pListener the {@link SettingChangeListener} which will be called upon {@link PreferenceValue#setValue(Object)}
     *                  (if the new value differs from the old value)
     * @return the value of the preference
     */
    public static synchronized <E extends Enum<E>> E getOrCreate(
            final SharedPreferences pSharedPreferences,
            final String pLabel,
            final E[] pValues,
            final E pDefaultValue,
            final SettingChangeListener pListener
    ) {
        if (pSharedPreferences == null) {
            return pDefaultValue;
        }

        EnumPreference enumPreference = instances.get(pLabel);
        if (enumPreference == null) {
            // The ordinal is stored, so reordering or removing enum constants changes what saved
            // values mean. A stored ordinal outside pValues throws; for example, a stored 4 with
            // four constants fails. pDefaultValue must not be null here.
            final int orderValue = pSharedPreferences.getInt(pLabel, pDefaultValue.ordinal());
            final E value = pValues[orderValue];

            enumPreference = new EnumPreference(pSharedPreferences, pLabel, value, pListener);
            instances.put(pLabel, enumPreference);
            return value;
        }

        return (E) enumPreference.getValue();
    }

    /**
     * Saves the ordinal of the value to the given {@link SharedPreferences}, then updates the cached
     * {@link EnumPreference} designated by the label (or caches a new one if there is none).
     *
     * @param pSharedPreferences the {@link SharedPreferences} to apply on
     * @param pLabel the label of the preference
     * @param pValue the value to save corresponding to the chosen enumeration
     * @param pListener the {@link SettingChangeListener} given to a newly cached instance
     */
    public static synchronized void save(
            final SharedPreferences pSharedPreferences,
            final String pLabel,
            final Enum pValue,
            final SettingChangeListener pListener
    ) {
        if (pSharedPreferences == null) {
            return;
        }
        // The write happens in the background, while the cached value below is updated at once.
        pSharedPreferences
                .edit()
                .putInt(pLabel, pValue.ordinal())
                .apply();

        // A new entry does not notify its listener; an existing one does through setValue.
        EnumPreference enumPreference = instances.get(pLabel);
        if (enumPreference == null) {
            enumPreference = new EnumPreference(pSharedPreferences, pLabel, pValue, pListener);
            instances.put(pLabel, enumPreference);
        } else {
            enumPreference.setValue(pValue);
        }
    }

    /**
     * @param pSharedPreferences the {@link SharedPreferences} to apply on
     * @param pLabel the label of the preference
     * @param pInitialValue the initial value to set
     * @param pListener the {@link SettingChangeListener} which will be called upon {@link PreferenceValue#setValue(Object)}
     *                  (if the new value differ from the old one)
     */
    public EnumPreference(
            final SharedPreferences pSharedPreferences,
            final String pLabel,
            final Enum pInitialValue,
            final SettingChangeListener pListener
    ) {
        super(pSharedPreferences, pLabel, pInitialValue, pListener);
    }
}
