/*
 * Seek bar drawn from code rather than from resources. A two-layer line drawable serves as the
 * track, a clipped accent line forms the filled part, and the thumb is tinted. init builds the
 * layers, hands them to ThemeUtils.addDefaultStateDrawable, sets the thumb, and then applies
 * background attributes. Every constructor chains to it through the platform seek bar style.
 */
package com.orange.phone.themes.widget;

import resources.ThemeColors;
import resources.ThemeDrawables;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.orange.phone.util.ThemeUtils;

/**
 * ThemedSeekBar
 *
 * <p>This custom seek components uses the user's accent color.
 *
 */
public class ThemedSeekBar extends AppCompatSeekBar {
  public ThemedSeekBar(Context context) {
    this(context, null);
  }

  public ThemedSeekBar(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.seekBarStyle);
  }

  public ThemedSeekBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(attrs);
  }

  private void init(AttributeSet attrs) {
    // 2dp is converted to pixels and truncated. For example, at density 2.625 it gives 5.25, so 5
    // pixels; both lines use this thickness.
    final int progressHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getContext().getResources().getDisplayMetrics());
    final int strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getContext().getResources().getDisplayMetrics());

    // Inactive drawable
    final GradientDrawable bgDrawable = new GradientDrawable();
    bgDrawable.setShape(GradientDrawable.LINE);
    bgDrawable.setStroke(strokeWidth, getContext().getColor(ThemeColors.TRACK_STROKE_COLOR));
    // Active drawable
    final GradientDrawable progressDrawable = new GradientDrawable();
    progressDrawable.setShape(GradientDrawable.LINE);
    progressDrawable.setStroke(progressHeight, getContext().getColor(ThemeColors.ACCENT_COLOR));

    // The ClipDrawable shows only the fraction of the accent line given by its level. Progress 30
    // of max 100 sets level 3000 of 10000, so the start-aligned 30% of the line is drawn.
    final Drawable[] progressDrawables = {bgDrawable, new ClipDrawable(progressDrawable, Gravity.START, ClipDrawable.HORIZONTAL)};
    final LayerDrawable progressLayer = new LayerDrawable(progressDrawables);

    // These ids let ProgressBar find the track and the layer whose level follows the progress.
    progressLayer.setId(0, android.R.id.background);
    progressLayer.setId(1, android.R.id.progress);

    ThemeUtils.addDefaultStateDrawable(this, progressLayer);

    // Thumb
    final Drawable thumbDrawable = getContext().getDrawable(ThemeDrawables.SEEKBAR_THUMB).mutate();
    // The thumb was mutated before tinting, so the shared drawable resource keeps its colour
    // elsewhere. Auto-mirroring flips it in right-to-left layouts.
    thumbDrawable.setTint(getContext().getColor(ThemeColors.ACCENT_COLOR));
    thumbDrawable.setAutoMirrored(true);
    setThumb(thumbDrawable);
    ThemeUtils.applyBackgroundFromAttrs(this, attrs);
  }
}
