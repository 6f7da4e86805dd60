/*
 * Flat button that, when inflated from XML, passes its attributes to ThemeUtils for text colour
 * and then for background tint. The single-argument constructor, used for views built in code,
 * applies neither, so such buttons keep the FlatButton defaults.
 */
package com.orange.phone.themes.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.orange.phone.util.ThemeUtils;
import com.orange.phone.widget.FlatButton;

/**
 * ThemedFlatButton
 *
 * <p>Themed FlatButton.
 *
 * <p>Themed flat button including applying the user's specified theme color.
 *
 */
public class ThemedFlatButton extends FlatButton {
  public ThemedFlatButton(Context context) {
    super(context);
  }

  public ThemedFlatButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    ThemeUtils.applyTextColorFromAttrs(this, attrs);
    ThemeUtils.applyBackgroundTintFromAttrs(this, attrs);
  }

  public ThemedFlatButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    ThemeUtils.applyTextColorFromAttrs(this, attrs);
    ThemeUtils.applyBackgroundTintFromAttrs(this, attrs);
  }
}
