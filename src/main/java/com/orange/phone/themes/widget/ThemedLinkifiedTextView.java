/*
 * Linkified text view that settles its text colour at inflation. It tries an explicit
 * android:textColor reference first, then a textColor reference in the tag's style, then the theme
 * link colour. Hint colour and background attributes are then handed to ThemeUtils. The
 * single-argument constructor skips all of it.
 */
package com.orange.phone.themes.widget;

import resources.ThemeColors;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.orange.phone.util.ThemeUtils;
import com.orange.phone.widget.LinkifiedTextView;

/**
 * ThemedLinkifiedTextView
 *
 * <p>Themed TextView.
 *
 * <p>Themed textview including applying the user's specified theme color.
 *
 */
public class ThemedLinkifiedTextView extends LinkifiedTextView {
  public ThemedLinkifiedTextView(Context context) {
    super(context);
  }

  public ThemedLinkifiedTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setThemedTextColor(attrs);
    ThemeUtils.applyBackgroundFromAttrs(this, attrs);
  }

  public ThemedLinkifiedTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setThemedTextColor(attrs);
    ThemeUtils.applyBackgroundFromAttrs(this, attrs);
  }

  private void setThemedTextColor(AttributeSet attrs) {
    if (attrs == null) {
      return;
    }
    int id = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "textColor", -1);
    if (id != -1) {
      setTextColor(getContext().getColor(id));
    } else {
      int styleId = attrs.getStyleAttribute();
      if (styleId != -1) {
        TypedArray typedArray = getContext().obtainStyledAttributes(styleId, new int[] { android.R.attr.textColor });
        // getResourceId returns -1 when the style sets no textColor, or sets it as a literal value
        // rather than a reference. Either case sends the view to the link colour.
        int linkColor = typedArray.getResourceId(0, -1);
        if (linkColor != -1) {
          setTextColor(getContext().getColor(linkColor));
        } else {
          setTextColor(getContext().getColor(ThemeColors.LINK_COLOR));
        }
        typedArray.recycle();
      }
    }
    // Runs for every non-null attribute set, whichever text colour branch was taken.
    ThemeUtils.applyHintColorFromAttrs(this, attrs);
  }
}
