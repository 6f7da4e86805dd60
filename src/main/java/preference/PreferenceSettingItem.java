package preference;

import com.orange.phone.settings.BooleanPreference;

/**
 * Row with a switch bound to a stored boolean setting.
 */
public class PreferenceSettingItem extends PreferenceItem {
    private final BooleanPreference setting;

    public PreferenceSettingItem(BooleanPreference setting) {
        this.setting = setting;
    }

    public BooleanPreference getSetting() {
        return setting;
    }
}
