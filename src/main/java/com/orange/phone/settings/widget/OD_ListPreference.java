package com.orange.phone.settings.widget;

import android.content.Context;
import android.preference.ListPreference;

/**
 * Platform ListPreference for the settings pages.
 */
public class OD_ListPreference extends ListPreference {
    public OD_ListPreference(Context context) {
        super(context);
    }
}
