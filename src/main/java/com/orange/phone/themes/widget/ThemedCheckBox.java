/*
 * Checkbox whose button and ripple take the theme's primary and secondary colours. The one- and
 * two-argument constructors both chain to the three-argument one with the platform checkbox style,
 * so every construction path runs the same steps in order: colouring, then the optional text
 * colour override, then ThemeUtils.applyBackgroundFromAttrs.
 */
package com.orange.phone.themes.widget;

import resources.ThemeColors;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.orange.phone.util.ThemeUtils;

/**
 * ThemedCheckBox
 *
 * <p>Themed CheckBox.
 *
 * <p>Themed checkbox including applying the user's specified theme color.
 *
 */
public class ThemedCheckBox extends AppCompatCheckBox {
  public ThemedCheckBox(Context context) {
    this(context, null);
  }

  public ThemedCheckBox(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.checkboxStyle);
  }

  public ThemedCheckBox(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setColors(ThemeColors.PRIMARY_COLOR, ThemeColors.SECONDARY_COLOR);
    setThemedTextColor(attrs);
    ThemeUtils.applyBackgroundFromAttrs(this, attrs);
  }

  /**
   * The button tint comes from a checked-state colour list built from both colours. The ripple,
   * when the background is one, uses the primary colour alone. A null or non-ripple background
   * fails the instanceof test and keeps its own colour.
   */
  private void setColors(@ColorRes int primaryColor, @ColorRes int secondaryColor) {
    setButtonTintList(ThemeUtils.createCheckedColorStateList(getContext(), primaryColor, secondaryColor));
    Drawable background = getBackground();
    if (background instanceof RippleDrawable) {
      ((RippleDrawable) background).setColor(ThemeUtils.createColorStateList(getContext(), primaryColor));
    }
  }

  /**
   * There is no fallback here: without an android:textColor resource reference, the inherited text
   * colour stays.
   */
  private void setThemedTextColor(AttributeSet attrs) {
    if (attrs == null) {
      return;
    }
    int id = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "textColor", -1);
    if (id != -1) {
      setTextColor(getContext().getColor(id));
    }
  }
}
