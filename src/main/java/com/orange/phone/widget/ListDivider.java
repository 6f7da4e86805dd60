/*
 * Plain View used as a list divider, styled with the theme's divider style resource and filled
 * with the theme divider color.
 */
package com.orange.phone.widget;

import theme.ThemeColors;
import theme.ThemeResources;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ListDivider extends View {

    public ListDivider(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ListDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, -1);
    }

    public ListDivider(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The defStyleRes argument is ignored; ThemeResources.dividerStyleRes is always passed to
        // the parent.
        super(context, attrs, defStyleAttr, ThemeResources.dividerStyleRes);
        setBackgroundColor(context.getColor(ThemeColors.dividerColor));
    }
}
