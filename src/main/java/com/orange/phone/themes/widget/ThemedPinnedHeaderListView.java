package com.orange.phone.themes.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.android.contacts.common.PinnedHeaderListView;
import com.orange.phone.theme.ThemeColors;
import com.orange.phone.util.ThemeUtils;

/**
 * A pinned-header list view that takes its colors from the theme when it is built.
 */
public class ThemedPinnedHeaderListView extends PinnedHeaderListView {

    public ThemedPinnedHeaderListView(Context context) {
        this(context, null);
    }

    public ThemedPinnedHeaderListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public ThemedPinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The colors are read once here, so views built before a theme change keep the old colors.
        // Only the selected index entry uses the accent color.
        setColors(ThemeColors.primaryColor, ThemeColors.accentColor, ThemeColors.primaryColor, ThemeColors.primaryColor);
    }

    /**
     * Set colors to "apply" class Theme
     *
     * @param indexBar          Index Bar
     * @param indexBarSelected  Index Bar Color when item selected
     * @param indexBarUnselected Index Bar Color when item unselected
     * @param pinned            Index Header
     */
    private void setColors(int indexBar, int indexBarSelected, int indexBarUnselected, int pinned) {
        ThemeUtils.applyIndexBarColors(this, indexBar, indexBarSelected, indexBarUnselected);
        ThemeUtils.applyHeaderColor(this, pinned);
    }
}
