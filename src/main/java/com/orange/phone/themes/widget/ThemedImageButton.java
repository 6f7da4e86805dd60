/*
 * Image button that reloads its android:src drawable through its own context after the platform
 * constructor runs. It then applies background attributes via ThemeUtils. Views built in code with
 * the single-argument constructor skip both steps.
 */
package com.orange.phone.themes.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.orange.phone.util.ThemeUtils;

/**
 * ThemedImageButton
 *
 * <p>Themed ImageButton.
 *
 * <p>Themed imagebutton including applying the user's specified theme color.
 *
 */
public class ThemedImageButton extends AppCompatImageButton {
  public ThemedImageButton(Context context) {
    super(context);
  }

  public ThemedImageButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    setThemedDrawable(attrs);
    ThemeUtils.applyBackgroundFromAttrs(this, attrs);
  }

  public ThemedImageButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setThemedDrawable(attrs);
    ThemeUtils.applyBackgroundFromAttrs(this, attrs);
  }

  /**
   * Only a positive resource id is used; -1 marks a src that is missing or not a reference.
   * getDrawable resolves the id against this view's context theme.
   */
  private void setThemedDrawable(AttributeSet attrs) {
    if (attrs == null) {
      return;
    }
    int drawableId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", -1);
    if (drawableId > 0) {
      setImageDrawable(getContext().getDrawable(drawableId));
    }
  }
}
