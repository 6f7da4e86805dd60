package com.orange.phone.settings.widget;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;

/**
 * Platform PreferenceCategory for the settings pages, inflated from preference XML.
 */
public class OD_PreferenceCategory extends PreferenceCategory {
    public OD_PreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
