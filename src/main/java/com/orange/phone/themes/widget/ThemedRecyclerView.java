package com.orange.phone.themes.widget;

import resources.ThemeColors;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.ColorRes;
import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.util.ThemeUtils;

/**
 * ThemedRecyclerView
 *
 * <p>Themed RecyclerView.
 *
 * <p>Themed recyclerview including applying the user's specified theme color.
 *
 */
public class ThemedRecyclerView extends RecyclerView {
  /**
   * We need to keep track of the current listener and only set it once during initial creation and
   * then again anytime the color is changed.
   */
  private OnScrollListener mListener;

  public ThemedRecyclerView(Context context) {
    this(context, null);
  }

  public ThemedRecyclerView(Context context, AttributeSet attrs) {
    this(context, attrs, -1);
  }

  public ThemedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setColor(ThemeColors.PRIMARY_COLOR);
    ThemeUtils.applyBackgroundFromAttrs(this, attrs);
  }

  private void setColor(final @ColorRes int color) {
    // Removing the previous listener keeps at most one theming listener attached. On the first
    // call mListener is still null and nothing is removed.
    removeOnScrollListener(mListener);
    addOnScrollListener(mListener = new OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // Set the glow effect to match the theme once the user starts scrolling.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
          // The color is applied again each time a drag starts, not once at construction.
          ThemeUtils.setEdgeEffectColor(ThemedRecyclerView.this, color);
        }
      }
    });
  }
}
