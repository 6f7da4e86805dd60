/*
 * Progress bar whose determinate and indeterminate parts share the primary theme colour, while the
 * unfilled track uses a separate progress background colour. All constructors chain to the
 * three-argument one with the platform progress bar style, so views built in code are coloured as
 * well.
 */
package com.orange.phone.themes.widget;

import resources.ThemeColors;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.annotation.ColorRes;

import com.orange.phone.util.ThemeUtils;

/**
 * ThemedProgressBar
 *
 * <p>This custom progress spinner uses the user's theme color.
 *
 */
public class ThemedProgressBar extends ProgressBar {
  public ThemedProgressBar(Context context) {
    this(context, null);
  }

  public ThemedProgressBar(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.progressBarStyle);
  }

  public ThemedProgressBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setColors(ThemeColors.PRIMARY_COLOR, ThemeColors.PROGRESS_BACKGROUND_COLOR);
    ThemeUtils.applyBackgroundFromAttrs(this, attrs);
  }

  private void setColors(@ColorRes int primaryColor, @ColorRes int progressBackgroundTintColor) {
    ColorStateList tintList = ThemeUtils.createColorStateList(getContext(), primaryColor);

    // Set the foreground color of the progress bar.
    setProgressTintList(tintList);
    // The secondary and indeterminate parts reuse the same tint list, so a spinner and a filled
    // bar show the same colour.
    setSecondaryProgressTintList(tintList);
    setIndeterminateTintList(tintList);
    setProgressBackgroundTintList(ThemeUtils.createColorStateList(getContext(), progressBackgroundTintColor));
  }
}
