/*
 * Tab layout that reads optional text and indicator colour references from its XML attributes and
 * falls back to a theme default for the text colours, then applies any background given in the
 * attributes.
 */
package com.orange.phone.themes.widget;

import strings.ThemeColors;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;
import com.orange.phone.util.ThemeUtils;

public class ThemedTabLayout extends TabLayout {
    public ThemedTabLayout(Context context) {
        this(context, null);
    }

    public ThemedTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemedTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // getAttributeResourceValue returns the -1 default when the attribute is absent or is not
        // a resource reference, and a null attrs also yields -1.
        final int tabTextColor = attrs != null ? attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "tabTextColor", -1) : -1;
        final int tabSelectedTextColor = attrs != null ? attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "tabSelectedTextColor", -1) : -1;
        final int tabIndicatorColor = attrs != null ? attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "tabIndicatorColor", -1) : -1;

        // Both colours must be references; if either is missing, normal and selected text share
        // the default colour.
        if (tabTextColor != -1 && tabSelectedTextColor != -1) {
            setTabTextColors(getContext().getColor(tabTextColor), getContext().getColor(tabSelectedTextColor));
        } else {
            setTabTextColors(getContext().getColor(ThemeColors.defaultTabText), getContext().getColor(ThemeColors.defaultTabText));
        }

        if (tabIndicatorColor != -1) {
            setSelectedTabIndicatorColor(getContext().getColor(tabIndicatorColor));
        }

        ThemeUtils.applyBackgroundFromAttrs(this, attrs);
    }
}
