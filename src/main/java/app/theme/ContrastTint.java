/*
 * Moves colours toward a themed tint colour, by an amount that grows with a contrast distance
 * given in pixels. The tint is applied only when the theme enables contrast and the colour,
 * ignoring its alpha, equals the theme's target colour. Theme settings and screen density are read
 * once, in the constructor.
 */
package app.theme;

import app.resources.ids.ThemeKeys;

import graphics.ColorAlphaUtils;

import colors.ThemeValues;

import attributes.ThemeFlags;

import android.content.Context;
import android.graphics.Color;

public class ContrastTint {
    private final boolean enabled;
    private final int tintColor;
    private final int targetColor;
    private final float density;

    public ContrastTint(Context context) {
        enabled     = ThemeFlags.read (context, ThemeKeys.CONTRAST_ENABLED, false);
        tintColor   = ThemeValues.readInt(context, ThemeKeys.TINT_COLOR, 0);
        targetColor = ThemeValues.readInt(context, ThemeKeys.TARGET_COLOR, 0);
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Converts pixels to dp, then maps dp to a percentage of 2 + 4.5·ln(1+dp), capped at 100%. For
     * example, 3px at density 2 gives 1.5dp; ln 2.5 ≈ 0.916, so 2 + 4.12 = 6.12%, an alpha of
     * about 0.061. Zero or negative input gives 0.
     */
    public float computeAlpha(float contrastPx) {
        if (density <= 0f || contrastPx <= 0f) return 0f;
        float t    = contrastPx / density;
        float pct  = 2f + 4.5f * (float) Math.log1p(t);
        return Math.min(pct / 100f, 1f);
    }

    public int blendWithAlpha(int color, float contrastPx) {
        float a       = computeAlpha(contrastPx);
        int origAlpha = Color.alpha(color);
        // Blends the colour as fully opaque, then restores its original alpha, so a translucent
        // input stays translucent.
        int opaque    = ColorAlphaUtils.setAlphaComponent(color, 255);
        int blended   = ThemeValues.blend(opaque, tintColor, a);
        return ColorAlphaUtils.setAlphaComponent(blended, origAlpha);
    }

    public int tintIfTarget(int color, float contrastPx) {
        if (!enabled)              return color;
        if (!matchesTarget(color)) return color;
        return blendWithAlpha(color, contrastPx);
    }

    private boolean matchesTarget(int color) {
        // The input's alpha is forced to 255 before comparing, so translucent variants of the
        // target colour also match.
        return ColorAlphaUtils.setAlphaComponent(color, 255) == targetColor;
    }

    public int tintTargetColor(float contrastPx) {
        return tintIfTarget(targetColor, contrastPx);
    }

    @SuppressWarnings("unused")
    public boolean isEnabled() { return enabled; }
}
