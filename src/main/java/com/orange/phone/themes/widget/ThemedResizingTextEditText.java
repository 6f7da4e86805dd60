/*
 * Themed edit field that shrinks its text to fit, recomputing on every size change and every text
 * change. The bounds are fixed at construction. The largest size is the text size after XML and
 * style are applied; the smallest comes from the ResizingTextAttrs minimum attribute.
 */
package com.orange.phone.themes.widget;

import resources.ResizingTextAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.orange.phone.util.ThemeUtils;
import com.orange.phone.widget.ResizingTextEditText;

/**
 * ThemedResizingTextEditText
 *
 * <p>Themed ResizingTextEditText.
 *
 * <p>Themed resizingtextedittext including applying the user's specified theme color.
 *
 */
public class ThemedResizingTextEditText extends ThemedEditText {
  /**
   * Size in pixels, as getTextSize reports it.
   */
  private final float mOriginalTextSize;
  private final float mMinTextSize;

  public ThemedResizingTextEditText(Context context) {
    this(context, null);
  }

  public ThemedResizingTextEditText(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.editTextStyle);
  }

  public ThemedResizingTextEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // Save the original text size.
    mOriginalTextSize = getTextSize();
    // A missing minimum attribute defaults to the original size, so both bounds are then equal.
    final TypedArray array = context.obtainStyledAttributes(attrs, ResizingTextAttrs.STYLEABLE_ATTRS);

    // Set the minimum size the text can be resized to.
    mMinTextSize = array.getDimension(ResizingTextAttrs.MIN_TEXT_SIZE, mOriginalTextSize);
    // recycle() returns the array to the shared pool, so it must not be read after this call.
    array.recycle();
    ThemeUtils.applyBackgroundFromAttrs(this, attrs);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    // super runs first, so the view's size is up to date when autoResizeText is called.
    super.onSizeChanged(w, h, oldw, oldh);
    // Resize the text.
    ResizingTextEditText.autoResizeText(this, mOriginalTextSize, mMinTextSize);
  }

  @Override
  protected void onTextChanged(final CharSequence text, final int start, final int lengthBefore,
      final int lengthAfter) {
    super.onTextChanged(text, start, lengthBefore, lengthAfter);
    // Resize the text.
    ResizingTextEditText.autoResizeText(this, mOriginalTextSize, mMinTextSize);
  }
}
