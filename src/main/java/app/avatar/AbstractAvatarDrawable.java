/*
 * Base for round avatar drawables: it paints a disc filled with fillPaint and, once a subclass
 * gives borderPaint a color other than the transparent value kept in borderColor, a thin ring
 * inside the disc's edge. Subclasses set the fill color and call drawCircles from draw before
 * adding their own content. setColorFilter reaches all three paints, so every layer is tinted the
 * same way.
 */
package app.avatar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

abstract class AbstractAvatarDrawable extends Drawable {
    final Paint fillPaint;
    final Paint borderPaint;
    final Paint overlayPaint;
    /**
     * Baseline for the border test: drawCircles and setAlpha treat the border as present only
     * while borderPaint's color differs from this value.
     */
    final int borderColor;

    AbstractAvatarDrawable(Context context) {
        this.fillPaint = new Paint();
        this.fillPaint.setFilterBitmap(true);
        this.fillPaint.setDither(true);
        this.fillPaint.setAntiAlias(true);
        this.borderPaint = new Paint();
        this.borderPaint.setAntiAlias(true);
        int color = context.getColor(android.R.color.transparent);
        this.borderColor = color;
        this.borderPaint.setColor(color);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(2.0f);
        this.overlayPaint = new Paint();
    }

    void drawCircles(Canvas canvas, Rect bounds) {
        int minSide = Math.min(bounds.width(), bounds.height());
        canvas.drawCircle((float) bounds.centerX(), (float) bounds.centerY(), ((float) minSide) / 2.0f, this.fillPaint);
        // The border is only drawn once its color differs from the transparent default
        if (this.borderColor != this.borderPaint.getColor()) {
            // The integer half minus one keeps the 2-pixel stroke, which straddles its radius,
            // inside the fill disc: for 81 by 100 bounds the fill radius is 40.5 and the ring
            // spans radii 38 to 40.
            canvas.drawCircle((float) bounds.centerX(), (float) bounds.centerY(), ((float) (minSide / 2)) - 1.0f, this.borderPaint);
        }
    }

    /**
     * Alpha goes to the fill and overlay paints, and to the border paint once a border is set,
     * so the disc, border and bitmap fade together.
     */
    public void setAlpha(int alpha) {
        this.fillPaint.setAlpha(alpha);
        if (this.borderColor != this.borderPaint.getColor()) {
            this.borderPaint.setAlpha(alpha);
        }
        this.overlayPaint.setAlpha(alpha);
    }

    public void setColorFilter(ColorFilter colorFilter) {
        this.fillPaint.setColorFilter(colorFilter);
        this.borderPaint.setColorFilter(colorFilter);
        this.overlayPaint.setColorFilter(colorFilter);
    }

    public int getOpacity() {
        // Translucent because the corners outside the disc are never painted.
        return PixelFormat.TRANSLUCENT;
    }
}
