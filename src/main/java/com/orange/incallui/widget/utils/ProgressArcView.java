/*
 * Draws a circular progress ring with a percentage label: a full track circle, a colored arc for
 * the current value, and centered text. The constructor picks the arc color from a styled
 * attribute, sizes the ring from the screen width, builds the text paint and then both arc paints.
 * setProgress clamps its input and runs a one-second animator. Each animator update scales
 * animatedProgress toward the target and invalidates the view, so dispatchDraw repaints both the
 * arc and the label from that field.
 */
package com.orange.incallui.widget.utils;

import font.FontHelper;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.orange.phone.R;
import com.orange.phone.ResourceIds;
import com.orange.phone.util.DeviceUtils;

public class ProgressArcView extends FrameLayout {
    private float arcPadding;
    private float arcSize;
    private int progress;
    private Paint progressPaint;
    private ValueAnimator progressAnimator;
    /**
     * Starts at 100, so until the first setProgress call the full ring and the value 100 are
     * drawn.
     */
    private int animatedProgress = 100;
    private int progressColor;
    private Paint trackPaint;
    private int trackColor;
    private float strokeWidth;
    private TextPaint textPaint;

    public ProgressArcView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ProgressArcView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Attribute index 0 holds a kind string. When it is null or matches none of the three
        // resource strings, progressColor stays 0, which is fully transparent.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attributeSet, ResourceIds.attrIds129, 0, 0);
        try {
            String progressArcKind = attributes.getString(0);
            if (progressArcKind != null) {
                if (progressArcKind.equals(context.getString(R.string.progress_arc_view_relevant))) {
                    progressColor = context.getColor(R.color.progressColorRelevant);
                } else if (progressArcKind.equals(context.getString(R.string.progress_arc_view_probably_scam))) {
                    progressColor = context.getColor(R.color.progressColorScam);
                } else if (progressArcKind.equals(context.getString(R.string.progress_arc_view_identification_success))) {
                    progressColor = context.getColor(R.color.progressColorIdentified);
                }
            }

            trackColor = getContext().getColor(R.color.trackColor);
        } finally {
            attributes.recycle();
        }
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Both integer resources are multiplied by density, turning dp values into pixels.
        strokeWidth = displayMetrics.density * getResources().getInteger(R.integer.progressStrokeWidth);
        arcPadding = getResources().getInteger(R.integer.progressPadding) * displayMetrics.density;
        Display defaultDisplay = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        defaultDisplay.getSize(size);
        // The ring diameter is 15% of the screen width plus two stroke widths: a screen 1080 px
        // wide with a 12 px stroke gives 162 + 24 = 186.
        arcSize = (float) ((((double) size.x) * 0.15d) + ((double) (strokeWidth * 2.0f)));
        // The text view is used only to resolve the style's text size and typeface for the paint.
        TextView textView = new TextView(getContext());
        textView.setTextAppearance(R.style.Text_Huge_Bold_Dynamic);
        textView.setTypeface(FontHelper.getTypeface(context, R.style.Text_Huge_Bold_Dynamic));
        textPaint = new TextPaint();
        textPaint.setColor(context.getColor(DeviceUtils.isDarkMode() ? R.color.OS_Dynamic_Dark_Text : R.color.OS_Dynamic_Light_Text));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textView.getTextSize());
        textPaint.setTypeface(textView.getTypeface());
        textPaint.setAntiAlias(true);
        initPaints();
    }

    private void initPaints() {
        progressPaint = new ProgressArcPaint(this);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(strokeWidth);
        trackPaint = new TrackArcPaint(this);
        trackPaint.setColor(trackColor);
        trackPaint.setStrokeWidth(strokeWidth);
    }

    private void updateProgress(ValueAnimator valueAnimator) {
        // Scales the target by the animator's 0..100 value using integer math: progress 80 at
        // value 50 gives 40.
        animatedProgress = ((progress * ((Integer) valueAnimator.getAnimatedValue()).intValue()) / 100);
        invalidate();
    }

    private void startAnimation() {
        // Cancelling first means each call restarts the sweep from zero, and no old animator keeps
        // updating.
        cancelAnimation();
        progressAnimator = ValueAnimator.ofInt(0, 100);
        progressAnimator.addUpdateListener(animation -> ProgressArcView.this.updateProgress(animation));
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnimator.setDuration(1000);
        progressAnimator.start();
    }

    private void cancelAnimation() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
    }

    public void setProgress(int newProgress) {
        // Out-of-range values are clamped: -5 becomes 0 and 150 becomes 100.
        if (newProgress < 0) {
            progress = 0;
        } else if (newProgress > 100) {
            progress = 100;
        } else {
            progress = newProgress;
        }
        startAnimation();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float yOffset = 0.0f;
        // The offsets center the arc's square along the longer side using integer division: width
        // 500 and height 186 give an xOffset of 157.
        float xOffset = (float) ((getWidth() <= getHeight() ? 0 : (getWidth() - getHeight()) / 2));
        if (getWidth() <= getHeight()) {
            yOffset = (float) ((getHeight() - getWidth()) / 2);
        }
        canvas.drawArc(xOffset + arcPadding, yOffset + arcPadding, (xOffset + arcSize) - arcPadding, (yOffset + arcSize) - arcPadding, 0.0f, 360.0f, false, trackPaint);
        // Progress sweeps clockwise from 270 degrees, the top of the circle; a value of 25 draws a
        // 90 degree quarter arc.
        canvas.drawArc(xOffset + arcPadding, yOffset + arcPadding, (xOffset + arcSize) - arcPadding, (yOffset + arcSize) - arcPadding, 270.0f, (((float) animatedProgress) / 100.0f) * 360.0f, false, progressPaint);
        int textX = canvas.getWidth() / 2;
        // Ascent is negative, so subtracting half of descent plus ascent lowers the baseline to
        // center the glyphs: ascent -40 and descent 10 give +15.
        int textY = (int) ((canvas.getHeight() / 2.0f) - ((this.textPaint.descent() + this.textPaint.ascent()) / 2.0f));
        canvas.drawText(getResources().getString(R.string.overlay_identification_success_arc_center, Integer.valueOf(animatedProgress)), textX, textY, this.textPaint);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animator so that it no longer invalidates a detached view.
        cancelAnimation();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width takes the spec size whatever its mode; height is always the ring size.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), (int) arcSize);
    }
}
