/*
 * Edit field for digits that never raises the soft keyboard. It builds on the resizing themed edit
 * field, so text resizing and focus tinting still apply. Keyboard suppression works in two layers:
 * the view opts out of showing input on focus, and each focus change or touch also calls
 * DigitsEditText.hideKeyboard after the platform has handled the event.
 */
package com.orange.phone.themes.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.orange.phone.util.ThemeUtils;
import com.orange.phone.widget.DigitsEditText;

/**
 * ThemedDigitsEditText
 *
 * <p>The ThemedDigitsEditText blocks all soft keyboards from showing.
 *
 */
public class ThemedDigitsEditText extends ThemedResizingTextEditText {
  public ThemedDigitsEditText(Context context) {
    this(context, null);
  }

  public ThemedDigitsEditText(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.editTextStyle);
  }

  public ThemedDigitsEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // OR-ing keeps whatever input class and flags the XML set and only adds the no-suggestions
    // flag.
    setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    // Don't show a soft keyboard.
    setShowSoftInputOnFocus(false);
    ThemeUtils.applyBackgroundFromAttrs(this, attrs);
  }

  @Override
  protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
    super.onFocusChanged(focused, direction, previouslyFocusedRect);
    // Hides the keyboard on focus.
    DigitsEditText.hideKeyboard(getContext(), this);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // The super result is returned unchanged, so click, cursor and selection handling behave as in
    // a normal edit field.
    boolean returnValue = super.onTouchEvent(event);
    // Hides the keyboard on touch.
    DigitsEditText.hideKeyboard(getContext(), this);
    return returnValue;
  }
}
