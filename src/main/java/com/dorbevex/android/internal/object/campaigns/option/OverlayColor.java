package com.dorbevex.android.internal.object.campaigns.option;

import android.graphics.Color;

/**
 * The colour laid over the app behind an in-app message.
 */
final class OverlayColor {

    private OverlayColor() {
    }

    /**
     * The colour ("transparent", #RRGGBB or a colour name) with the opacity as two hex digits, "00"
     * to "FF". Unreadable values give transparent.
     */
    static int parse(String opacity, String color) {
        if (color == null || "transparent".equalsIgnoreCase(color)) {
            return Color.TRANSPARENT;
        }
        try {
            int alpha = Integer.parseInt(opacity, 16) & 0xFF;
            return (Color.parseColor(color) & 0x00FFFFFF) | (alpha << 24);
        } catch (IllegalArgumentException e) {
            return Color.TRANSPARENT;
        }
    }
}
