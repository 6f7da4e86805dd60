/*
 * Round avatar that paints the base disc in the given color and, when a bitmap is supplied, draws
 * that bitmap on top clipped to the same disc; nothing is painted while invisible or with empty
 * bounds.
 */
package app.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

public class AvatarDrawable extends AbstractAvatarDrawable {
    /**
     * May be null, leaving just the colored disc.
     */
    private final Bitmap bitmap;

    public AvatarDrawable(Context context, Bitmap bitmap, int color) {
        super(context);
        this.fillPaint.setColor(color);
        this.bitmap = bitmap;
    }

    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (isVisible() && !bounds.isEmpty()) {
            super.drawCircles(canvas, bounds);
            if (this.bitmap != null) {
                // The whole bitmap is stretched to the bounds, so its aspect ratio is not kept, and
                // clipped to the disc.
                Path disc = new Path();
                disc.addCircle((float) bounds.centerX(), (float) bounds.centerY(), ((float) Math.min(bounds.width(), bounds.height())) / 2.0f, Path.Direction.CW);
                // save and restore confine the circular clip to this one bitmap draw.
                canvas.save();
                canvas.clipPath(disc);
                canvas.drawBitmap(this.bitmap, new Rect(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight()), bounds, this.fillPaint);
                canvas.restore();
            }
        }
    }
}
