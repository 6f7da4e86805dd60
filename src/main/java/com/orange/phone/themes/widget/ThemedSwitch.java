/*
 * Switch coloured at construction from the primary and secondary theme colours. It sets tint lists
 * for the thumb and track, a SCREEN blend on the track, and the primary colour on a ripple
 * background. Every constructor chains to the three-argument one with the platform switch style.
 */
package com.orange.phone.themes.widget;

import resources.ThemeColors;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.widget.Switch;

import com.orange.phone.util.ThemeUtils;

/**
 * ThemedSwitch
 *
 * <p>The switch has a custom background using the user's theme color.
 *
 */
public class ThemedSwitch extends Switch {
  public ThemedSwitch(Context context) {
    this(context, null);
  }

  public ThemedSwitch(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.switchStyle);
  }

  public ThemedSwitch(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    int themeAccentColor = getContext().getColor(ThemeColors.PRIMARY_COLOR);
    int themeDarkAccentColor = getContext().getColor(ThemeColors.SECONDARY_COLOR);

    // A ColorStateList returns the colour of the first state set that matches, and a negative
    // attribute means that state must be absent. So a disabled switch gets the accent, an enabled
    // checked one gets the accent, and anything else falls to the empty set and gets white.
    setThumbTintList(new ColorStateList(
        new int[][]
            {{-android.R.attr.state_enabled}, {android.R.attr.state_checked}, new int[] {}},
        new int[] {themeAccentColor, themeAccentColor, Color.WHITE}));
    // Both entries hold the same colour, so the track colour does not vary with state.
    setTrackTintList(new ColorStateList(
        new int[][]
            {{-android.R.attr.state_enabled}, new int[] {}},
        new int[] {themeDarkAccentColor, themeDarkAccentColor}));

    // The track opacity is negated using the SCREEN blend mode.
    setTrackTintMode(PorterDuff.Mode.SCREEN);

    // Non-ripple backgrounds are left as they are.
    Drawable background = getBackground();
    if (background instanceof RippleDrawable) {
      ((RippleDrawable) background).setColor(ThemeUtils.createColorStateList(getContext(), ThemeColors.PRIMARY_COLOR));
    }
  }
}
