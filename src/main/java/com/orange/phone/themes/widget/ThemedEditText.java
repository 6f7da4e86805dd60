/*
 * Edit field whose background tint follows focus. It starts in the unfocused theme colour, and a
 * focus listener switches it to the primary colour and back. Construction also sets the selection
 * highlight and the handle colours from the highlight colour. Text colour, hint colour and
 * background attributes are then applied through ThemeUtils, in that order.
 */
package com.orange.phone.themes.widget;

import resources.ThemeColors;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.orange.phone.util.ThemeUtils;
import com.orange.phone.widget.ClipboardEditText;

/**
 * ThemedEditText
 *
 * <p>Themed EditText.
 *
 * <p>Themed edittext including applying the user's specified theme color.
 *
 */
public class ThemedEditText extends ClipboardEditText {
  public ThemedEditText(Context context) {
    this(context, null);
  }

  public ThemedEditText(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.editTextStyle);
  }

  public ThemedEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setColor(attrs);
    setFocusChangeListener();
    ThemeUtils.applyHintColorFromAttrs(this, attrs);
    ThemeUtils.applyBackgroundFromAttrs(this, attrs);
  }

  private void setColor(AttributeSet attrs) {
    Drawable d = getBackground();
    if (d != null) {
      // mutate() keeps the tint from spreading to other views that share the same background
      // resource.
      d.mutate().setTint(getContext().getColor(ThemeColors.UNFOCUSED_COLOR));
    }
    setHighlightColor(ThemeUtils.getTranslucentColor(getContext(), ThemeColors.HIGHLIGHT_COLOR));
    ThemeUtils.tintEditTextHandles(this, getContext().getColor(ThemeColors.HIGHLIGHT_COLOR));
    ThemeUtils.applyTextColorFromAttrs(this, attrs);
  }

  /**
   * The background is fetched on every focus change rather than captured once, so a background
   * replaced after construction is still tinted, and a null one is skipped. Calling
   * setOnFocusChangeListener elsewhere replaces this listener and stops the focus tinting.
   */
  private void setFocusChangeListener() {
    setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean hasFocus) {
        if (getBackground() == null) {
          return;
        }
        if (hasFocus) {
          getBackground().mutate().setTint(getContext().getColor(ThemeColors.PRIMARY_COLOR));
        } else {
          getBackground().mutate().setTint(getContext().getColor(ThemeColors.UNFOCUSED_COLOR));
        }
      }
    });
  }
}
