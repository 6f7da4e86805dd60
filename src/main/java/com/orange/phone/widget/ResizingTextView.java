/*
 * Text view that picks the largest text size that fits and draws the text centered by its pixel
 * bounds. After layout or a text change, resizeText grows a trial size one pixel at a time.
 * textSize also acts as a done flag: any value above 1 means sizing already ran, so later layouts
 * skip it until onTextChanged resets it to 1. onDraw replaces the normal drawing with a single
 * drawText call.
 */
package com.orange.phone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * An extension of the regular TextView that automatically resize text once
 * it's laid so that it fits in its dimensions.
 */
public class ResizingTextView extends AppCompatTextView {
    private int textSize = 1;
    private Rect textBounds = new Rect();

    public ResizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Grows the text size until the text fills 80% of the available height or width.
    private void resizeText() {
        CharSequence text = getText();

        // Skips empty text and text that is already sized, so repeated layout passes do not
        // restart the search.
        if (TextUtils.isEmpty(text) || textSize > 1) {
            return;
        }

        // Both limits are 80% of the inner size; for example, a measured height of 200 px with 20
        // px padding top and bottom gives (200 - 40) * 80 / 100 = 128 px.
        final int textHeight = (getMeasuredHeight()
                - getCompoundPaddingBottom()
                - getCompoundPaddingTop()) * 80 / 100;

        final int textWidth = (getMeasuredWidth()
                - getCompoundPaddingLeft()
                - getCompoundPaddingRight()) * 80 / 100;

        // A zero height means the view has no usable size yet; textSize stays 1, so a later layout
        // retries.
        if (textHeight == 0) {
            return;
        }

        Paint textPaint = new Paint();
        Rect bounds = new Rect();
        boolean found = false;
        do {
            textPaint.setTextSize(++textSize);
            textPaint.getTextBounds(text.toString(), 0, text.length(), bounds);
            final int height = bounds.height();
            final int width = bounds.width();
            // The loop stops at the first size that reaches either limit, on text with empty
            // bounds, or past 1000 px, so it always ends.
            found = height >= textHeight
                    || width >= textWidth
                    || (height == 0 && width == 0)
                    || (textSize > 1000);
        } while (!found);

        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText();
        TextPaint paint = getPaint();
        paint.setColor(getTextColors().getDefaultColor());
        paint.getTextBounds(text.toString(), 0, text.length(), textBounds);
        // Subtracting the bounds offsets turns the centered box into the drawText origin, which
        // sits on the baseline; bounds.top is negative above the baseline, so y moves down by the
        // ascent.
        int x = (canvas.getWidth() - textBounds.width()) / 2 - Math.min(textBounds.left, textBounds.right);
        int y = (canvas.getHeight() - textBounds.height()) / 2 - textBounds.top;
        canvas.drawText(text.toString(), x, y, paint);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        resizeText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        textSize = 1;
        resizeText();
    }
}
