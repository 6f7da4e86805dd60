package com.android.voicemail.impl.configui.greetings;

import res.ColorIds;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * View showing the waveform being recorded. Samples are added as soon as they are available and the
 * view displays as many of them as it can. If there are more samples than fit in the view, then the
 * older ones are discarded.
 */
public final class RecordingWaveformView extends View {

  private final Paint paint;
  private final List<Integer> samples;

  private final float strokeWidth;

  /** Width and height of the view */
  private int width, measuredWidth, measuredHeight;

  /** Maximum number of samples that fit in the view */
  private int maxSamples;

  public RecordingWaveformView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RecordingWaveformView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    paint = new Paint();
    samples = new ArrayList<>();

    setFocusable(false);

    // Configure the paint
    paint.setStyle(Paint.Style.STROKE);
    // The stroke width is also the horizontal step between samples, in pixels.
    paint.setStrokeWidth(strokeWidth = dpToPx(4f));
    paint.setAntiAlias(true);
    paint.setColor(ContextCompat.getColor(context, ColorIds.waveform));
  }

  /**
   * Remove all samples.
   */
  public void clearSamples() {
    samples.clear();
  }

  /** Append a new sample and discard older ones if necessary. */
  public void addSample(int amplitude, long elapsed) {
    // Samples are scaled to the height measured when they are added, and stored values are not
    // rescaled later.
    samples.add(amplitudeToPixels(amplitude));

    // Dropping the oldest sample keeps the list at maxSamples once it is full.
    if (samples.size() > maxSamples) {
      samples.remove(0);
    }

    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    drawWaveform(canvas);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    // Compute the maximum number of samples when width changes
    if (width != getWidth()) {
      width = getWidth();
      maxSamples = (int) (width / strokeWidth);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
    measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

    // Always fit the View to the parent on x axis
    setMeasuredDimension(resolveSize(measuredWidth, widthMeasureSpec), heightMeasureSpec);
  }

  /** Convert the sample amplitude (0-20000) into something between 0 and half the view height. */
  private int amplitudeToPixels(double amplitude) {
    // For example, a height of 400 gives 200 / 20000 = 0.01, so an amplitude of 20000 maps to 200
    // px. Integer halving rounds odd heights down.
    float heightScale = (getMeasuredHeight() / 2) / 20000f;
    return (int) (amplitude * heightScale);
  }

  /** Convert dp to pixel. */
  private float dpToPx(float dp) {
    // Uses the system display density, not the view context's.
    return dp * Resources.getSystem().getDisplayMetrics().density;
  }

  /**
   * Draws the sound samples. We batch the drawing operations to be more efficient. Latest samples
   * are drawn on the right of the view and older ones appear on the left.
   */
  private void drawWaveform(Canvas canvas) {
    int size = samples.size();
    if (size > 0) {
      // Each sample is one vertical line of four floats: x0, y0, x1, y1.
      float[] points = new float[size * 4];

      int refHeight = measuredHeight / 2;
      int pixel, i;
      float x;

      // Compute the points for the batched drawing.
      // The first point is on the right side of the view,
      // so the samples are read backwards.
      for (pixel = 0, i = 0; pixel < size; pixel++, i += 4) {
        // The newest sample sits at the right edge, and each older one is one stroke width further
        // left.
        x = measuredWidth - (pixel * strokeWidth);

        // Draw each point between refHeight + magnitude + 2 and
        // refHeight - magnitude - 2.
        float mag = samples.get(size - 1 - pixel);
        points[i] = x;
        // The 2 px padding makes a silent sample still draw a short line.
        points[i + 1] = refHeight + mag + 2f;
        points[i + 2] = x;
        points[i + 3] = refHeight - mag - 2f;
      }

      // Batched drawing for performance.
      canvas.drawLines(points, 0, i, paint);
    }
  }
}
