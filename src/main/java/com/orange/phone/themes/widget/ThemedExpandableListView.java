/*
 * Expandable list that colours its scroll edges with the primary theme colour. All constructors
 * chain to the three-argument one with the platform expandable-list style. That constructor passes
 * the colour to ThemeUtils.setListEdgeColor and then applies background attributes.
 */
package com.orange.phone.themes.widget;

import resources.ThemeColors;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import androidx.annotation.ColorRes;

import com.orange.phone.util.ThemeUtils;

/**
 * ThemedExpandableListView
 *
 * <p>Themed ExpandableListView.
 *
 * <p>Themed expandablelistview including applying the user's specified theme color.
 *
 */
public class ThemedExpandableListView extends ExpandableListView {
  public ThemedExpandableListView(Context context) {
    this(context, null);
  }

  public ThemedExpandableListView(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.expandableListViewStyle);
  }

  public ThemedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setColor(ThemeColors.PRIMARY_COLOR);
    ThemeUtils.applyBackgroundFromAttrs(this, attrs);
  }

  /**
   * Takes a colour resource id, not a resolved colour value.
   */
  private void setColor(@ColorRes int color) {
    ThemeUtils.setListEdgeColor(this, color);
  }
}
