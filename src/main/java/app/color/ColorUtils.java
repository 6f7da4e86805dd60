package app.color;

import app.graphics.ColorAlphaUtils;

import android.graphics.Color;

/**
 * Color science utilities.
 * <p>
 * Utility methods for color science constants and color space conversions that aren't CAM16.
 */
final class ColorUtils {
    /**
     * Cone-space matrix. camRgbToXyz below is its inverse, so conversions through both round-trip.
     */
    static final float[][] xyzToCamRgb = {
            {0.401288f, 0.650173f, -0.051461f},
            {-0.250268f, 1.204414f, 0.045854f},
            {-0.002079f, 0.048952f, 0.953127f}
    };

    static final float[][] camRgbToXyz = {
            {1.8620678f, -1.0112547f, 0.14918678f},
            {0.38752654f, 0.62144744f, -0.00897398f},
            {-0.0158415f, -0.03412294f, 1.0499644f}
            };

    /**
     * White reference scaled so that Y = 100, matching the 0..100 XYZ range used here.
     */
    static final float[] whitePointD65 = {
            95.047f, 100.0f, 108.883f
    };

    /**
     * Row 1 holds the luminance weights; argbToY uses only that row.
     */
    static final float[][] srgbToXyz = {
            {0.41233894f, 0.35762063f, 0.18051042f},
            {0.2126f, 0.7152f, 0.0722f},
            {0.01932141f, 0.11916382f, 0.9503448f}
    };

    /**
     * Converts a color from ARGB to XYZ.
     *
     * @param argb ARGB representation of a color.
     * @return A list with XYZ representation of color.
     * X, Y and Z are in the range of 0 to 100.
     */
    static float[] argbToXyz(final int argb) {
        final float r = linearizeChannel(Color.red(argb));
        final float g = linearizeChannel(Color.green(argb));
        final float b = linearizeChannel(Color.blue(argb));
        final float[][] matrix = srgbToXyz;
        final float x = (r * matrix[0][0]) + (g * matrix[0][1]) + (b * matrix[0][2]);
        final float y = (r * matrix[1][0]) + (g * matrix[1][1]) + (b * matrix[1][2]);
        final float z = (r * matrix[2][0]) + (g * matrix[2][1]) + (b * matrix[2][2]);
        return new float[]{x, y, z};
    }

    // y from ARGB, returns the y alone.
    static float argbToY(final int argb) {
        final float r = linearizeChannel(Color.red(argb));
        final float g = linearizeChannel(Color.green(argb));
        final float b = linearizeChannel(Color.blue(argb));
        final float[][] matrix = srgbToXyz;
        return (r * matrix[1][0]) + (g * matrix[1][1]) + (b * matrix[1][2]);
    }

    /**
     * Converts an L* value (lightness) to an ARGB color.
     *
     * @param lstar L* in L*a*b*
     * @return ARGB representation of grayscale color with lightness
     * matching L*
     */
    static int lstarToArgb(final float lstar) {
        // L* below 1 returns pure black and L* above 99 returns pure white, without any
        // conversion.
        if (lstar < 1) {
            return 0xFF_000000;
        } else if (lstar > 99.0)
            return 0xFF_FFFFFF;
        // Example: L* 50 gives fy = 66 / 116 = 0.569, so Y = 0.1842 * 100 = 18.42.
        final float fy = (lstar + 16.0f) / 116.0f;
        final float yNormalized = lstar > 8.0f ? fy * fy * fy : lstar / 903.2963f;
        final float cubed = fy * fy * fy;
        final boolean cubeAboveEpsilon = cubed > 0.008856452f;
        final float xNormalized = cubeAboveEpsilon ? cubed : (fy * 116.0f - 16.0f) / 903.2963f;
        final float zNormalized = cubeAboveEpsilon ? cubed : (fy * 116.0f - 16.0f) / 903.2963f;
        final float[] whitePoint = whitePointD65;
        return ColorAlphaUtils.xyzToColor(
                xNormalized * whitePoint[0], yNormalized * whitePoint[1], zNormalized * whitePoint[2]);
    }

    /**
     * Converts an ARGB color to L* value (lightness)
     *
     * @param argb ARGB representation of a color
     * @return L*, from L*a*b*, coordinate of the color
     */
    static float argbToLstar(final int argb) {
        return yToLstar(argbToY(argb));
    }

    static float yToLstar(float y) {
        float yNormalized = y / 100.0f;
        // Linear segment near black, cube root above it. Example: y = 18.42 gives cbrt(0.1842) *
        // 116 - 16 = 50.
        if (yNormalized <= 0.008856452f) {
            return yNormalized * 903.2963f;
        }
        return (float) Math.cbrt(yNormalized) * 116.0f - 16.0f;
    }

    /**
     * Linearly interpolate between two values.
     *
     * @param start      start value
     * @param stop       stop value
     * @param amount     amount to interpolate between the two values
     * @return start if amount = 0 and stop if amount = 1
     */
    static float lerp(final float start, final float stop, final float amount) {
        // An amount outside 0..1 extrapolates: lerp(10, 20, 1.5) = 25.
        return start + (stop - start) * amount;
    }

    static float linearizeChannel(final int c) {
        // Returns 0..100: channel 255 gives 100, 0 gives 0, and 10 falls in the linear segment and
        // gives 0.30.
        float normalized = c / 255.0f;
        return 100.0f * ((normalized <= 0.04045f) ? normalized / 12.92f
                : (float) Math.pow((normalized + 0.055f) / 1.055f, 2.4f));
    }

    static float lstarToY(final float lstar) {
        // Inverse of yToLstar. The two branches meet at L* 8, which gives Y of about 0.886.
        return 100.0f * ((lstar > 8) ? (float) Math.pow((lstar + 16.0) / 116.0, 3.0) : lstar / 903.2963f);
    }
}
