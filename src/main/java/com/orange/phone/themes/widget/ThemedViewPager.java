/*
 * View pager whose edge effect is tinted with the primary theme colour before any background from
 * the XML attributes is applied.
 */
package com.orange.phone.themes.widget;

import strings.ThemeColors;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.orange.phone.util.ThemeUtils;

public class ThemedViewPager extends ViewPager {
    public ThemedViewPager(Context context) {
        // Delegates with null attributes, so the primary edge colour is still applied.
        this(context, null);
    }

    public ThemedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs before applyBackgroundFromAttrs, so anything that call sets is applied after the
        // primary color.
        setColor(ThemeColors.primary);
        ThemeUtils.applyBackgroundFromAttrs(this, attrs);
    }

    private void setColor(int color) {
        ThemeUtils.setViewPagerEdgeColor(this, color);
    }
}
