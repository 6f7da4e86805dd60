/*
 * Paints soft shadows as gradients that all use one colour at three alpha levels. drawEdge fills a
 * strip with a vertical linear gradient. drawCorner fills a pie slice with a radial gradient that
 * fades outward over the elevation distance. Both apply the caller's matrix between save and
 * restore, and both modify the RectF they are given in place.
 */
package ui.shadow;

import util.ColorAlphaUtils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

public class ShadowRenderer {
    /**
     * The gradient colour and position arrays are static, so all instances share them; each draw
     * refills them before building its shader.
     */
    private static final int[] radialColors = new int[4];
    private static final float[] radialPositions = {0.0f, 0.0f, 0.5f, 1.0f};
    private static final float[] linearPositions = {0.0f, 0.5f, 1.0f};
    private static final int[] linearColors = new int[3];
    private final Path path = new Path();
    private int startColor;
    private int endColor;
    private int midColor;
    private final Paint edgePaintCopy;
    private Paint pathPaint = new Paint();
    private final Paint cornerPaint = new Paint();
    private final Paint edgePaint;

    public ShadowRenderer() {
        this(Color.BLACK);
    }

    public void drawCorner(Canvas canvas, Matrix matrix, RectF bounds, int elevation, float startAngle, float sweepAngle) {
        Path arcPath = this.path;
        // A positive sweep draws outside the arc with the gradient running start-to-end outward; a
        // negative sweep reverses the colours, keeps the bounds and does no clipping.
        boolean negativeSweep = sweepAngle < 0.0f;
        if (negativeSweep) {
            int[] colors = this.radialColors;
            colors[0] = 0;
            colors[1] = this.endColor;
            colors[2] = this.midColor;
            colors[3] = this.startColor;
        } else {
            arcPath.rewind();
            arcPath.moveTo(bounds.centerX(), bounds.centerY());
            arcPath.arcTo(bounds, startAngle, sweepAngle);
            arcPath.close();
            // Grows the bounds by elevation on every side, so the gradient reaches past the arc.
            bounds.inset(-((float) elevation), -((float) elevation));
            int[] colors = this.radialColors;
            colors[0] = 0;
            colors[1] = this.startColor;
            colors[2] = this.midColor;
            colors[3] = this.endColor;
        }
        float radius = bounds.width() / 2.0f;
        // Empty or inverted bounds would give no usable radius, so nothing is drawn.
        if (radius <= 0.0f) {
            return;
        }
        // With original width 20 and elevation 10 the bounds become 40 wide, radius 20, so
        // gradientStart = 1 - 10/20 = 0.5 and position 2 = 0.75. The colours run transparent at
        // the centre, start at the old edge, mid at 0.75 and end at the rim.
        float gradientStart = 1.0f - ((float) elevation / radius);
        float[] positions = this.radialPositions;
        positions[1] = gradientStart;
        positions[2] = gradientStart + ((1.0f - gradientStart) / 2.0f);
        RadialGradient gradient = new RadialGradient(bounds.centerX(), bounds.centerY(), radius, this.radialColors, this.radialPositions, Shader.TileMode.CLAMP);
        this.edgePaint.setShader(gradient);
        canvas.save();
        canvas.concat(matrix);
        // Scales y by height/width so the circular gradient fits bounds that are not square.
        canvas.scale(1.0f, bounds.height() / bounds.width());
        if (!negativeSweep) {
            // Cutting out the wedge keeps the shadow off the shape itself.
            canvas.clipPath(arcPath, Region.Op.DIFFERENCE);
            canvas.drawPath(arcPath, this.pathPaint);
        }
        canvas.drawArc(bounds, startAngle, sweepAngle, true, this.edgePaint);
        canvas.restore();
    }

    public void drawEdge(Canvas canvas, Matrix matrix, RectF bounds, int elevation) {
        // Growing the bottom by elevation and then shifting up turns top 0, bottom 10, elevation 4
        // into top -4, bottom 10. The gradient then runs transparent at the top to startColor at
        // the bottom.
        bounds.bottom += elevation;
        bounds.offset(0.0f, -((float) elevation));
        int[] colors = this.linearColors;
        colors[0] = this.endColor;
        colors[1] = this.midColor;
        colors[2] = this.startColor;
        LinearGradient gradient = new LinearGradient(bounds.left, bounds.top, bounds.left, bounds.bottom, this.linearColors, this.linearPositions, Shader.TileMode.CLAMP);
        this.edgePaintCopy.setShader(gradient);
        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(bounds, this.edgePaintCopy);
        canvas.restore();
    }

    public ShadowRenderer(int color) {
        this.setShadowColor(color);
        this.pathPaint.setColor(Color.TRANSPARENT);
        // Flag 4 is Paint.DITHER_FLAG, smoothing the gradient bands.
        this.edgePaint = new Paint(4);
        this.edgePaint.setStyle(Paint.Style.FILL);
        // A separate copy lets edges and corners each keep their own shader.
        this.edgePaintCopy = new Paint(this.edgePaint);
    }

    public void setShadowColor(int color) {
        // Alpha 68, 20 and 0 out of 255 set the strength at the near edge, middle and far edge of
        // every shadow gradient.
        this.startColor = ColorAlphaUtils.setAlphaComponent(color, 68);
        this.midColor = ColorAlphaUtils.setAlphaComponent(color, 20);
        this.endColor = ColorAlphaUtils.setAlphaComponent(color, 0);
        this.cornerPaint.setColor(this.startColor);
    }

    /**
     * Solid paint in the strongest shadow alpha, for callers to fill areas directly.
     */
    public Paint getPaint() {
        return cornerPaint;
    }

}
