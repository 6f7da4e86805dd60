/*
 * Plain view used as a divider, whose android:background colour reference is re-applied as a solid
 * colour. All constructors funnel into the four-argument one, passing -1 for any unspecified style
 * value. That constructor sets the colour and then passes the attributes to
 * ThemeUtils.applyBackgroundFromAttrs.
 */
package com.orange.phone.themes.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.orange.phone.util.ThemeUtils;

/**
 * ThemedListDivider
 *
 * <p>Themed View which can be used as a divider.
 *
 * <p>Allows setting the background color to a theme color.
 */
public class ThemedListDivider extends View {
  public ThemedListDivider(Context context) {
    this(context, null);
  }

  public ThemedListDivider(Context context, AttributeSet attrs) {
    this(context, attrs, -1);
  }

  public ThemedListDivider(Context context, AttributeSet attrs, int defStyle) {
    this(context, attrs, defStyle, -1);
  }

  /**
   * Public, so callers can re-run it with other attributes. The reference is resolved with
   * getColor, so it is expected to name a colour resource. A null set or a missing attribute
   * changes nothing.
   */
  public void replaceBackgroundColor(AttributeSet attrs) {
    if (attrs == null) {
      return;
    }
    int id = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", -1);
    if (id != -1) {
      setBackgroundColor(getContext().getColor(id));
    }
  }

  public ThemedListDivider(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    super(context, attrs, defStyle, defStyleRes);
    replaceBackgroundColor(attrs);
    ThemeUtils.applyBackgroundFromAttrs(this, attrs);
  }
}
