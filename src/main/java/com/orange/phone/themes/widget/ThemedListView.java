/*
 * List view that colours its scroll edges with the primary theme colour and reports its scroll
 * position through ScrollOffsetProvider. Every constructor, including the single-argument one,
 * chains to the three-argument one with the platform list-view style, so lists built in code are
 * coloured too.
 */
package com.orange.phone.themes.widget;

import resources.ThemeColors;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.annotation.ColorRes;

import com.orange.phone.util.ThemeUtils;

import scroll.ScrollOffsetProvider;

/**
 * ThemedListView
 *
 * <p>Themed ListView.
 *
 * <p>Themed listview including applying the user's specified theme color.
 *
 */
public class ThemedListView extends ListView implements ScrollOffsetProvider {
  public ThemedListView(Context context) {
    this(context, null, android.R.attr.listViewStyle);
  }

  public ThemedListView(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.listViewStyle);
  }

  public ThemedListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setColor(ThemeColors.PRIMARY_COLOR);
    ThemeUtils.applyBackgroundFromAttrs(this, attrs);
  }

  private void setColor(@ColorRes int color) {
    ThemeUtils.setListEdgeColor(this, color);
  }

  /**
   * Exposes the protected computeVerticalScrollOffset to ScrollOffsetProvider callers. The value
   * is in the units the list uses for its own scrollbar.
   */
  @Override
  public int getVerticalScrollOffset() {
    return super.computeVerticalScrollOffset();
  }
}
