/*
 * Pulls a text view up and toward the start edge by half its own laid-out height, reapplying the
 * offset after every layout pass so it follows the current height.
 */
package com.android.contacts.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

public class CountTextView extends AppCompatTextView {


  public CountTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CountTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Shifts the view up and toward the start by half of its height.
   */
  private void adjustMarginByHeight() {
    final int height = getHeight();
    // A zero height means the view has not been measured yet, so margins stay untouched until a
    // later layout pass has a real size.
    if (height > 0) {
      final ViewGroup.MarginLayoutParams layoutParams =
          (ViewGroup.MarginLayoutParams) getLayoutParams();
      // Integer division rounds toward zero, so a height of 41 gives a top margin of -20, and the
      // start margin then copies that same -20.
      layoutParams.topMargin = -(height / 2);
      layoutParams.setMarginStart(layoutParams.topMargin);
      setLayoutParams(layoutParams);
    }
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    adjustMarginByHeight();
  }
}
