/*
 * Image view that, when inflated, reloads its android:src through its context and can tint the
 * image with a colour given by the app-namespace themedColor attribute. Background attributes then
 * go to ThemeUtils. The single-argument constructor does none of this.
 */
package com.orange.phone.themes.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.orange.phone.util.ThemeUtils;

/**
 * ThemedImageView
 *
 * <p>Themed ImageView.
 *
 * <p>Themed imageview including applying the user's specified theme color.
 *
 */
public class ThemedImageView extends AppCompatImageView {
  public ThemedImageView(Context context) {
    super(context);
  }

  public ThemedImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setThemedDrawable(attrs);
    ThemeUtils.applyBackgroundFromAttrs(this, attrs);
  }

  public ThemedImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setThemedDrawable(attrs);
    ThemeUtils.applyBackgroundFromAttrs(this, attrs);
  }

  private void setThemedDrawable(AttributeSet attrs) {
    if (attrs == null) {
      return;
    }
    Context context = getContext();
    if (context == null) {
      return;
    }
    // The drawable is set first, so the colour filter below applies to the reloaded image.
    int drawableId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", -1);
    if (drawableId > 0) {
      setImageDrawable(context.getDrawable(drawableId));
    }
    int colorId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "themedColor", -1);
    if (colorId > 0) {
      // setColorFilter with a plain colour uses SRC_ATOP, so opaque pixels take that colour while
      // transparency is kept.
      setColorFilter(context.getColor(colorId));
    }
  }
}
