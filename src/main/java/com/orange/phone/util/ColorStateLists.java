package com.orange.phone.util;

import android.content.Context;
import android.content.res.ColorStateList;

/**
 * Helper to create a full {@link ColorStateList}
 * would be better to initialize in static but need {@link Context}
 */

public class ColorStateLists {

    /**
     * Create {@link ColorStateList} for the selector Light
     * 40% opacity of the assigned color when unselected.
     * @return {@link ColorStateList}
     */
    public static ColorStateList createSelectorColorStateList(Context context, int resourceId) {
        int srcColor = context.getColor(resourceId);
        // 0.4 keeps 40% of the color's alpha for the dimmed states.
        int targetColor = ColorUtils.adjustAlpha(srcColor, 0.4f);

        // The first state set that matches wins, so order matters. A view that is enabled but not
        // focused, pressed or activated gets the full color, even when selected. The empty set
        // catches everything else and must stay last.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_focused},
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_activated},
                new int[]{android.R.attr.state_enabled},
                new int[]{android.R.attr.state_selected},
                new int[]{}
        };

        int[] colors = new int[]{
                targetColor,
                targetColor,
                targetColor,
                srcColor,
                targetColor,
                targetColor
        };


        return new ColorStateList(states, colors);
    }

    /**
     * One empty state set, so every state shows the same color.
     */
    public static ColorStateList createColorStateList(Context context, int resourceId) {
        int srcColor = context.getColor(resourceId);

        int[][] states = new int[][]{
                new int[]{ }
        };

        int[] colors = new int[]{
                srcColor
        };

        return new ColorStateList(states, colors);
    }
}
