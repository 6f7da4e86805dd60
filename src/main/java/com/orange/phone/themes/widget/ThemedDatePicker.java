package com.orange.phone.themes.widget;

import resources.ThemeColors;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import com.orange.phone.util.ThemeUtils;

/**
 * ThemedDatePicker
 *
 * <p>The ThemedDatePicker uses the primary color as it's background for the header text.
 *
 */
public class ThemedDatePicker extends DatePicker {
  public ThemedDatePicker(Context context) {
    super(context);
  }

  public ThemedDatePicker(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Look up the platform's header view by its resource name.
    int topViewId = Resources.getSystem().getIdentifier("date_picker_header", "id", "android");
    // getIdentifier gives 0 when the name is unknown, and the current layout may lack the header,
    // so a missing view is skipped.
    View view = findViewById(topViewId);
    if (view != null) {
      view.setBackgroundColor(getContext().getColor(ThemeColors.PRIMARY_COLOR));
    }
    ThemeUtils.applyBackgroundFromAttrs(this, attrs);
  }
}
