/*
 * Button that recolours itself from the theme when it is inflated from XML. After the platform
 * constructor builds the view, it resolves a text colour, tints the ripple's content layer with
 * the primary colour, and then hands the attributes to ThemeUtils.applyBackgroundFromAttrs. The
 * single-argument constructor, used when a button is built in code, skips all three steps and
 * keeps the AppCompat defaults.
 */
package com.orange.phone.themes.widget;

import resources.ThemeColors;
import resources.ThemeIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.AppCompatButton;

import com.orange.phone.util.ThemeUtils;

/**
 * ThemedButton
 *
 * <p>Themed Button.
 *
 * <p>Themed button including applying the user's specified theme color.
 *
 */
public class ThemedButton extends AppCompatButton {
  public ThemedButton(Context context) {
    super(context);
  }

  public ThemedButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    setThemedTextColor(attrs);
    setColor(ThemeColors.PRIMARY_COLOR);
    ThemeUtils.applyBackgroundFromAttrs(this, attrs);
  }

  public ThemedButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setThemedTextColor(attrs);
    setColor(ThemeColors.PRIMARY_COLOR);
    ThemeUtils.applyBackgroundFromAttrs(this, attrs);
  }

  /**
   * Only acts when the background is a RippleDrawable holding a layer with id
   * ThemeIds.RIPPLE_CONTENT_LAYER; any other background is left untouched. mutate() gives this
   * view its own copy of the layer before tinting, so other views using the same drawable resource
   * keep their colour.
   */
  private void setColor(@ColorRes int color) {
    Drawable background = getBackground();
    if ((background != null) && (background instanceof RippleDrawable)) {
      RippleDrawable drawable = (RippleDrawable) background;
      Drawable colorDrawable = drawable.findDrawableByLayerId(ThemeIds.RIPPLE_CONTENT_LAYER);
      if (colorDrawable != null) {
        colorDrawable.mutate().setTint(getContext().getColor(color));
        drawable.setDrawableByLayerId(ThemeIds.RIPPLE_CONTENT_LAYER, colorDrawable);
      }
    }
  }
  /**
   * Picks the text colour in three steps. An android:textColor given as a resource reference wins.
   * Otherwise a textColor set by the tag's style is kept as the platform applied it. Only when
   * neither exists is the primary theme colour used. A null attribute set leaves the colour
   * unchanged.
   */
  private void setThemedTextColor(AttributeSet attrs) {
    if (attrs == null) {
      return;
    }
    // -1 is the default returned when the tag has no usable textColor reference.
    int id = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "textColor", -1);
    if (id != -1) {
      setTextColor(getContext().getColor(id));
    } else {
      int styleId = attrs.getStyleAttribute();
      String buttonTextColor = "";
      // A style id of 0 means the tag has no style attribute, so the empty default falls through
      // to the primary colour below.
      if (styleId != 0) {
        TypedArray typedArray = getContext().obtainStyledAttributes(styleId, new int[] { android.R.attr.textColor });
        buttonTextColor = typedArray.getString(0);
        typedArray.recycle();
      }
      if (TextUtils.isEmpty(buttonTextColor)) {
        setTextColor(getContext().getColor(ThemeColors.PRIMARY_COLOR));
      }
    }
  }
}
