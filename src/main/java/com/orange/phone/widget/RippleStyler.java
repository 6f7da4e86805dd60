/*
 * Builds a RippleDrawable for a button from its XML attributes. The ripple color list comes from a
 * base theme color. The content layer is either a rounded drawable with an optional stroke or a
 * state list of solid colors read from android:background. The mask is a solid rectangle in the
 * ripple color. createRippleDrawable is the entry point, and it works from the context, attribute
 * set and default style passed to the constructor.
 */
package com.orange.phone.widget;

import strings.DimenRes;
import strings.DrawableRes;
import strings.ResizingTextAttrs;
import strings.ThemeColors;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.StateSet;

import com.orange.phone.util.ColorUtils;

/**
 * Builds the ripple background of a button from its attributes.
 */
public class RippleStyler {
    /**
     * ColorStateList uses the first spec that matches, so focused wins over pressed and the rest.
     * The empty spec at the end matches every state and acts as the default.
     */
    static final int[][] STATE_SPECS = new int[][]{
            new int[]{android.R.attr.state_focused},
            new int[]{android.R.attr.state_pressed},
            new int[]{android.R.attr.state_activated},
            new int[]{android.R.attr.state_enabled},
            new int[]{android.R.attr.state_selected},
            new int[]{}
    };

    private final Context context;
    private final AttributeSet attrs;
    private final int defStyleAttr;

    RippleStyler(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        this.attrs = attrs;
        this.defStyleAttr = defStyleAttr;
    }

    /**
     * StateListDrawable also picks the first matching state. The disabled entry goes first so it
     * wins over focused, and the wildcard entry goes last as the fallback.
     */
    private Drawable createStateDrawable(int baseColor, int disabledColor) {
        Drawable defaultBackground;
        StateListDrawable stateListDrawable = new StateListDrawable();

        // -1 means no disabled color
        if (disabledColor != -1) {
            stateListDrawable.addState(
                    new int[]{-android.R.attr.state_enabled},
                    createSolidDrawable(disabledColor)
            );
        }

        // The focus layer is the base color run through adjustAlpha with 0.12, the same factor
        // used for the focus color in the ripple list.
        int focusColor = ColorUtils.adjustAlpha(baseColor, 0.12f);
        stateListDrawable.addState(
                new int[]{android.R.attr.state_focused},
                createSolidDrawable(focusColor)
        );

        stateListDrawable.addState(StateSet.WILD_CARD, createSolidDrawable(baseColor));

        defaultBackground = stateListDrawable;
        return defaultBackground;
    }

    private Drawable createSolidDrawable(int color) {
        ShapeDrawable solidDrawable = new ShapeDrawable(new RectShape());
        solidDrawable.getPaint().setColor(color);
        return solidDrawable;
    }

    ColorStateList createColorStateList(int baseColor) {
        int focusColor = ColorUtils.adjustAlpha(baseColor, 0.12f);
        // The colors line up one for one with STATE_SPECS: focused gets the faint focus color,
        // pressed gets the ripple color, and every other state gets the base color.
        return new ColorStateList(
                STATE_SPECS,
                new int[]{
                        focusColor,
                        getRippleColor(),
                        baseColor,
                        baseColor,
                        baseColor,
                        baseColor
                }
        );
    }

    RippleDrawable createRippleDrawable() {
        int baseColor = getBaseColor();
        TypedArray ta = context.obtainStyledAttributes(
                attrs,
                ResizingTextAttrs.MaterialButton,
                defStyleAttr,
                0
        );
        try {
            // A rounded button ignores android:background and uses the rounded drawable, stroked
            // only when a strokeColor resource is given.
            boolean makeRounded = ta.getBoolean(ResizingTextAttrs.MaterialButton_rounded, false);
            Drawable defaultBackground = null;
            if (makeRounded) {
                defaultBackground = context.getDrawable(DrawableRes.round_button_background);
                int strokeColorRes = ta.getResourceId(ResizingTextAttrs.MaterialButton_strokeColor, -1);

                if (strokeColorRes != -1) {
                    GradientDrawable gradientDrawable = (GradientDrawable) defaultBackground;
                    if (gradientDrawable != null) {
                        gradientDrawable.setStroke(
                                context.getResources().getDimensionPixelSize(DimenRes.button_stroke_width),
                                context.getColor(strokeColorRes)
                        );

                    }
                }
            } else {
                // For a resource reference, the raw attribute value is '@' followed by the numeric
                // id, which is parsed below.
                String backgroundResource = attrs.getAttributeValue(
                        "http://schemas.android.com/apk/res/android", "background");
                if (!TextUtils.isEmpty(backgroundResource)) {
                    try {
                        // Skip the reference prefix of the attribute value
                        int id = Integer.parseInt(backgroundResource.substring(1));
                        // If the background is a literal rather than a reference, or the id is not
                        // a color, the exception is swallowed. defaultBackground then stays null
                        // and the ripple has no content layer.
                        baseColor = context.getColor(id);
                        int disabledColorRes = ta.getResourceId(ResizingTextAttrs.MaterialButton_disabledColor, -1);
                        int disabledColor = -1;
                        if (disabledColorRes != -1) {
                            disabledColor = context.getColor(disabledColorRes);
                        }
                        defaultBackground = createStateDrawable(baseColor, disabledColor);
                    } catch (NumberFormatException | Resources.NotFoundException ignored) {
                    }
                }
            }

            // The mask only limits where the ripple is drawn; its color comes from
            // createColorStateList.
            Drawable rippleMask = createSolidDrawable(getRippleColor());

            return new RippleDrawable(
                    createColorStateList(baseColor),
                    defaultBackground,
                    rippleMask
            );
        } finally {
            // Recycled in finally, so the TypedArray is released even when building the drawable
            // throws.
            ta.recycle();
        }
    }

    int getBaseColor() {
        return context.getColor(ThemeColors.flatButtonDefaultBase);
    }

    int getRippleColor() {
        // The ripple color is the theme base color run through adjustAlpha with 0.4.
        return ColorUtils.adjustAlpha(getBaseColor(), 0.4f);
    }

}
