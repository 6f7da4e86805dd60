/*
 * Radio button coloured the same way as the themed checkbox. The button takes a checked-state
 * colour list built from the primary and secondary colours, and a ripple background takes the
 * primary colour. Every constructor chains to the three-argument one with the platform radio
 * button style. Text colour and background attributes are then applied through ThemeUtils.
 */
package com.orange.phone.themes.widget;

import resources.ThemeColors;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.orange.phone.util.ThemeUtils;

/**
 * ThemedRadioButton
 *
 * <p>Themed RadioButton.
 *
 * <p>Themed radio button including applying the user's specified theme color.
 *
 */
public class ThemedRadioButton extends AppCompatRadioButton {
  public ThemedRadioButton(Context context) {
    this(context, null);
  }

  public ThemedRadioButton(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.radioButtonStyle);
  }

  public ThemedRadioButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setColors(ThemeColors.PRIMARY_COLOR, ThemeColors.SECONDARY_COLOR);
    ThemeUtils.applyTextColorFromAttrs(this, attrs);
    ThemeUtils.applyBackgroundFromAttrs(this, attrs);
  }

  private void setColors(@ColorRes int primaryColor, @ColorRes int secondaryColor) {
    setButtonTintList(ThemeUtils.createCheckedColorStateList(getContext(), primaryColor, secondaryColor));
    // A non-ripple background keeps its colour, and a null background fails the instanceof test
    // and is skipped.
    Drawable background = getBackground();
    if (background instanceof RippleDrawable) {
      ((RippleDrawable) background).setColor(ThemeUtils.createColorStateList(getContext(), primaryColor));
    }
  }
}
