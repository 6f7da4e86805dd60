/*
 * Draws a vertical rounded stroke along the view's end edge and centers section labels on it,
 * spaced evenly between the top and bottom padding. FastScroller sends it the adapter's section
 * titles through setSections and the section under the finger through setSelectedSection, and each
 * call invalidates the view. onDraw builds the paints on the first draw and skips labels when they
 * would overlap. The highlighted label is matched by upper-casing both the selected section and
 * each title.
 */
package com.orange.phone.list.contacts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import font.FontHelper;
import com.orange.phone.R;
import com.orange.phone.util.DeviceUtils;

public class AlphabeticalFastScrollBar extends AppCompatImageView {

    /**
     * Static, so it is computed once from the density of the first instance drawn and then shared
     * by every instance; the line's x position in onDraw also depends on it.
     */
    private static float strokeWidth;
    private Paint linePaint;
    private Paint textPaint;
    private Paint selectedTextPaint;
    private float textHeight;

    private int drawnCount;
    private String[] sections;

    private String selectedSection;

    /**
     * Each paint is created only while it is still null, so running this on every draw is cheap.
     * The text height, from the unselected paint's ascent to its descent, is recomputed each time
     * and sets the label spacing.
     */
    void initPaints() {
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;

        if (strokeWidth == 0) {
            strokeWidth = density * 18;
        }

        if (linePaint == null) {
            linePaint = new Paint();
            int color = DeviceUtils.isDarkMode() ? context.getColor(R.color.but_yes_dark) : context.getColor(R.color.but_yes_background);
            linePaint.setColor(color);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeCap(Paint.Cap.ROUND);
            linePaint.setStrokeWidth(strokeWidth);
            linePaint.setDither(true);
            linePaint.setAntiAlias(true);
        }

        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(context.getColor(R.color.text_white));
            textPaint.setTextSize(FontHelper.getTextSize(context, R.style.fast_scroller_section_label_style));
            textPaint.setTypeface(FontHelper.getTypeface(context, R.style.fast_scroller_section_label_style));
            textPaint.setDither(true);
            textPaint.setAntiAlias(true);
        }

        if (selectedTextPaint == null) {
            selectedTextPaint = new Paint();
            selectedTextPaint.setTextAlign(Paint.Align.CENTER);
            selectedTextPaint.setColor(context.getColor(R.color.text_menu_select_section));
            selectedTextPaint.setTextSize(FontHelper.getTextSize(context, R.style.fast_scroller_section_selected_label_style));
            selectedTextPaint.setTypeface(FontHelper.getTypeface(context, R.style.fast_scroller_section_selected_label_style));
            selectedTextPaint.setDither(true);
            selectedTextPaint.setAntiAlias(true);
        }

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        textHeight = fontMetrics.descent - fontMetrics.ascent;
    }

    void setSelectedSection(String section) {
        // Upper-cased so it compares equal to the upper-cased titles in onDraw; a null section
        // throws here.
        selectedSection = section.toUpperCase();
        invalidate();
    }

    void setSections(String[] sections) {
        this.sections = sections;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawnCount = 0;

        initPaints();

        // Moving x in by half the stroke width keeps the whole stroke inside the end padding.
        float x = getWidth() - getPaddingEnd() - strokeWidth / 2;
        canvas.drawLine(x, getPaddingTop(), x, getHeight() - getPaddingBottom(), linePaint);

        int drawableHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        // Requiring more pixels than sections keeps pixelStep below at one or more, so the
        // division that follows it never divides by zero.
        if (sections == null || sections.length <= 0 || drawableHeight <= sections.length) {
            return;
        }

        // Each section owns pixelStep pixels, and the label step is the integer text height
        // divided by that, plus one. For example, textHeight 40 and pixelStep 15 give 40 / 15 + 1
        // = 3, so labels go on sections 0, 3, 6 and so on.
        int pixelStep = drawableHeight / sections.length;
        // Only every n-th label is drawn so that labels do not overlap
        int maxNumberOfLabels = (int) textHeight / pixelStep + 1;

        for (int i = 0; i < sections.length; i++) {
            String section = sections[i].toUpperCase();

            Paint paint = (selectedSection != null && selectedSection.equals(section)) ? selectedTextPaint : textPaint;

            if (i % maxNumberOfLabels == 0) {
                // A drawn label within the last step of sections shows the last title instead, so
                // the bottom slot names the final section. With 26 sections and a step of 3, index
                // 24 is not below 23, so it prints the last title.
                boolean isBelowMaxLine = i < (sections.length - maxNumberOfLabels);
                String text = isBelowMaxLine ? section : sections[sections.length - 1];
                // The text baseline sits at the bottom of the section's slot, shifted down by the
                // top padding.
                canvas.drawText(text, x, (i + 1) * pixelStep + getPaddingTop(), paint);
                drawnCount++;
            }
        }
    }

    public AlphabeticalFastScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
