package app.color;

import app.graphics.ColorAlphaUtils;

/**
 * CAM16, a color appearance model.
 */
class Cam16Color {

    /**
     * Hue; red, orange, yellow, green, blue, purple.
     */
    private final float hue;

    /**
     * Chroma; colorfulness relative to white.
     */
    private final float chroma;

    /**
     * Lightness (J).
     */
    private final float lightness;

    /**
     * Brightness (Achromatic response); black -> luminous.
     */
    private final float brightness;

    /**
     * Colorfulness.
     */
    private final float colorfulness;

    /**
     * Saturation; colorfulness relative to brightness.
     */
    private final float saturation;

    /**
     * CAM16-UCS J', a' and b' coordinates
     */
    private final float jPrime;
    private final float aPrime;
    private final float bPrime;

    /**
     * Create a CAM16 color from its components.
     *
     * @param hue          Hue
     * @param chroma       Chroma
     * @param lightness    Lightness
     * @param brightness   Brightness
     * @param colorfulness Colorfulness
     * @param saturation   Saturation
     * @param jPrime       CAM16-UCS J' coordinate
     * @param aPrime       CAM16-UCS a' coordinate
     * @param bPrime       CAM16-UCS b' coordinate
     */
    Cam16Color(
            float hue,
            float chroma,
            float lightness,
            float brightness,
            float colorfulness,
            float saturation,
            float jPrime,
            float aPrime,
            float bPrime) {
        this.hue = hue;
        this.chroma = chroma;
        this.lightness = lightness;
        this.brightness = brightness;
        this.colorfulness = colorfulness;
        this.saturation = saturation;
        this.jPrime = jPrime;
        this.aPrime = aPrime;
        this.bPrime = bPrime;
    }

    /**
     * Searches by bisection on the CAM16 lightness for a color with the given hue and chroma whose
     * L* is close to the target.
     *
     * @param hue         Hue
     * @param chroma      Chroma
     * @param lstarTarget L*a*b*'s lightness
     * @return the matching CAM16 color, or null if none was found
     */
    private static Cam16Color findByLstar(
            float hue, float chroma, float lstarTarget) {
        // Bisects CAM16 lightness J over 0..100 but judges each step by the L* of the rendered
        // ARGB, so it relies on L* rising with J at a fixed hue and chroma. The range halves until
        // it is at most 0.01 wide, which takes 14 steps.
        Cam16Color answer = null;
        float leftLStar = 0f;
        float rightLStar = 100f;
        float middleLStar;
        // Both start far above any real error, so the early exit fires only on an exact match.
        float lstarTolerance = 1000f;
        float chromaTolerance = 1000f;
        while (Math.abs(leftLStar - rightLStar) > 0.01f) {
            middleLStar = leftLStar + (rightLStar - leftLStar) / 2;
            int middleArgb = fromJch(middleLStar, chroma, hue).toArgb();
            float middleLStarCompare = ColorUtils.argbToLstar(middleArgb);
            // A step is only a candidate when its L* is within 0.2 of the target.
            if (Math.abs(lstarTarget - middleLStarCompare) < 0.2f) {
                final Cam16Color alphaCam = Cam16Color.fromArgb(middleArgb);
                // The round trip through ARGB shows whether the color survived. If gamut limits
                // changed its chroma, the distance to the requested J and C exceeds 1 and the step
                // is rejected.
                float alphaDistance = alphaCam.distance(
                        fromJch(alphaCam.getLightness(), alphaCam.getChroma(), hue));
                if (alphaDistance <= 1f && alphaDistance <= chromaTolerance) {
                    lstarTolerance = Math.abs(lstarTarget - middleLStarCompare);
                    chromaTolerance = alphaDistance;
                    // A later match replaces an earlier one only when its distance is no larger,
                    // so the result is the closest accepted step.
                    answer = alphaCam;
                }
            }
            if (lstarTolerance == 0f && chromaTolerance == 0f) {
                break;
            }
            if (middleLStarCompare < lstarTarget) {
                leftLStar = middleLStar;
            } else {
                rightLStar = middleLStar;
            }
        }
        // Null when no step passed both checks.
        return answer;
    }

    /**
     * Create a CAM16 color from a color in the sRGB color space.
     *
     * <p>Additionally, given viewing conditions are assumed.
     *
     * @param argb int representing a color.
     * @param viewingConditions Information about the environment where the color was observed.
     * @return CAM16 color.
     */
    static Cam16Color fromArgbUnderConditions(
            int argb, ViewingConditions viewingConditions) {
        // The steps are: XYZ to cone space, adaptation gain, compressed response, then the
        // opponent axes a and b.
        float[] xyz = ColorUtils.argbToXyz(argb);
        float[][] matrix = ColorUtils.xyzToCamRgb;
        float rT = (xyz[0] * matrix[0][0]) + (xyz[1] * matrix[0][1]) + (xyz[2] * matrix[0][2]);
        float gT = (xyz[0] * matrix[1][0]) + (xyz[1] * matrix[1][1]) + (xyz[2] * matrix[1][2]);
        float bT = (xyz[0] * matrix[2][0]) + (xyz[1] * matrix[2][1]) + (xyz[2] * matrix[2][2]);
        // Applies the per-channel adaptation gain from the viewing conditions.
        float rD = viewingConditions.getRgbD()[0] * rT;
        float gD = viewingConditions.getRgbD()[1] * gT;
        float bD = viewingConditions.getRgbD()[2] * bT;
        // abs() comes before pow because Math.pow returns NaN for a negative base with a
        // fractional exponent; signum restores the sign below.
        float rAF =
                (float)
                        Math.pow(
                                viewingConditions.getFl() * Math.abs(rD) / 100.0,
                                0.42);
        float gAF =
                (float)
                        Math.pow(
                                viewingConditions.getFl() * Math.abs(gD) / 100.0,
                                0.42);
        float bAF =
                (float)
                        Math.pow(
                                viewingConditions.getFl() * Math.abs(bD) / 100.0,
                                0.42);
        // The compressed response keeps 0 at 0 and approaches ±400 as the input grows.
        float rA = Math.signum(rD) * 400.0f * rAF / (rAF + 27.13f);
        float gA = Math.signum(gD) * 400.0f * gAF / (gAF + 27.13f);
        float bA = Math.signum(bD) * 400.0f * bAF / (bAF + 27.13f);
        // redness-greenness
        float a = (float) (11.0 * rA + -12.0 * gA + bA) / 11.0f;
        // yellowness-blueness
        float b = (float) (rA + gA - 2.0 * bA) / 9.0f;
        // auxiliary components
        float u = (20.0f * rA + 20.0f * gA + 21.0f * bA) / 20.0f;
        float p2 = (40.0f * rA + 20.0f * gA + bA) / 20.0f;
        // hue
        float atan2 = (float) Math.atan2(b, a);
        float atanDegrees = atan2 * 180.0f / 3.1415927f;
        // atan2 yields -180..180 degrees, so negative angles wrap: -90 becomes 270.
        float hue =
                atanDegrees < 0
                        ? atanDegrees + 360.0f
                        : atanDegrees >= 360 ? atanDegrees - 360.0f : atanDegrees;
        float hueRadians = 3.1415927f * hue / 180.0f;
        // achromatic response to color
        float ac = p2 * viewingConditions.getNbb();
        // CAM16 lightness and brightness
        float J =
                100.0f
                        * (float)
                        Math.pow(
                                ac / viewingConditions.getAw(),
                                viewingConditions.getC() * viewingConditions.getZ());
        float Q =
                (4.0f / viewingConditions.getC())
                        * (float) Math.sqrt(J / 100.0f)
                        * (viewingConditions.getAw() + 4.0f)
                        * viewingConditions.getFlRoot();

        float huePrime = (hue < 20.14) ? 360.0f + hue : hue;
        float eHue = (float) (Math.cos(huePrime * 3.141592653589793 / 180.0 + 2.0) + 3.8) * 0.25f;
        float p1 = eHue * 3846.1538f * viewingConditions.getNc() * viewingConditions.getNcb();
        // Adding 0.305 keeps the denominator positive for black, where u is 0 and t comes out 0.
        float t = p1 * (float) Math.sqrt(a * a + b * b) / (u + 0.305f);
        float alpha = (float) Math.pow(1.64 - Math.pow(0.29, viewingConditions.getN()), 0.73)
                * (float) Math.pow(t, 0.9);
        // CAM16 chroma, colorfulness, saturation.
        float C = alpha * (float) Math.sqrt(J / 100.0);
        // Colorfulness is chroma scaled by the FL root of the viewing conditions.
        float M = C * viewingConditions.getFlRoot();
        float s = 50.0f * (float) Math.sqrt((alpha * viewingConditions.getC()) / (viewingConditions.getAw() + 4.0f));

        // CAM16-UCS components
        float jPrime = (1.7f * J) / (1.0f + (0.007f * J));
        // J' above compresses J: J = 50 gives 85 / 1.35 = 62.96. M' is log-compressed: M = 0 gives
        // 0, and growth slows as M rises.
        float mPrime = (float) Math.log(0.0228f * M + 1.0f) * 43.85965f;
        float aPrime = mPrime * (float) Math.cos(hueRadians);
        float bPrime = mPrime * (float) Math.sin(hueRadians);

        // Constructor order is hue, chroma, J, Q, M, s, then J', a', b'. All are floats, so a swap
        // still compiles.
        return new Cam16Color(hue, C, J, Q, M, s, jPrime, aPrime, bPrime);
    }

    /**
     * Create a CAM16 color from lightness, chroma, and hue under the default viewing conditions.
     *
     * @param lightness CAM16 lightness
     * @param chroma    CAM16 chroma
     * @param hue       CAM16 hue
     * @return CAM16 color.
     */
    private static Cam16Color fromJch(float lightness, float chroma, float hue) {
        return fromJchUnderConditions(lightness, chroma, hue, ViewingConditions.DEFAULT);
    }

    /**
     * Create a CAM16 color from lightness, chroma, and hue under some viewing conditions.
     *
     * @param lightness    CAM16 lightness
     * @param chroma       CAM16 chroma
     * @param hue          CAM16 hue
     * @param viewingConditions Information about the environment where the color
     *                          will be viewed.
     * @return CAM16 color.
     */
    private static Cam16Color fromJchUnderConditions(
            float lightness, float chroma, float hue, ViewingConditions viewingConditions) {
        // Uses the same formulas as fromArgbUnderConditions, solved from J and C instead of from
        // cone responses. The hue is used as given, without wrapping.
        float coefficient = 4.0f / viewingConditions.getC();
        double lightnessRatio = lightness / 100.0;
        float Q = coefficient
                * (float) Math.sqrt(lightnessRatio)
                * (viewingConditions.getAw() + 4.0f)
                * viewingConditions.getFlRoot();
        float M = chroma * viewingConditions.getFlRoot();
        // Inverse of C = alpha * sqrt(J / 100).
        float alpha = chroma / (float) Math.sqrt(lightnessRatio);
        float s = 50.0f * (float) Math.sqrt(alpha * viewingConditions.getC() / (viewingConditions.getAw() + 4.0f));

        // CAM16-UCS components
        float mPrime = (float) Math.log(M * 0.0228 + 1.0) * 43.85965f;
        double hueRadians = 3.1415927f * hue / 180.0f;
        float aPrime = mPrime * (float) Math.cos(hueRadians);
        float bPrime = mPrime * (float) Math.sin(hueRadians);
        float jPrime = 1.7f * lightness / (0.007f * lightness + 1.0f);

        return new Cam16Color(hue, chroma, lightness, Q, M, s, jPrime, aPrime, bPrime);
    }

    /**
     * Create an ARGB int of the color under the default viewing conditions.
     *
     * @param hue       Hue
     * @param chroma    Chroma
     * @param lightness L*, in L*a*b*
     *
     * @return The color in ARGB format.
     */
    static int solveToArgb(
            float hue, float chroma, float lightness) {
        return solveToArgbUnderConditions(hue, chroma, lightness, ViewingConditions.DEFAULT);
    }

    /**
     * @param hue               Hue; red, orange, yellow, green, blue, purple.
     * @param chroma            Chroma; colorfulness relative to white.
     * @param tone              L*, in L*a*b*, 0 to 100.
     * @param viewingConditions Information about the environment where the color
     *                          was observed.
     * @return ARGB representation of color, made by finding the largest possible
     * chroma at the desired hue and L*. If no such color is found, or the chroma is below 1 or
     * the L* rounds to 0 or 100 or beyond, a grayscale color with that L* is returned.
     */
    static int solveToArgbUnderConditions(
            float hue, float chroma, float tone, ViewingConditions viewingConditions) {
        // Rounding decides the grey cases: tone 0.4 rounds to 0 and 99.6 rounds to 100, and both
        // return grey. Chroma below 1 is also treated as grey.
        if (chroma < 1 || Math.round(tone) <= 0.0 || Math.round(tone) >= 100.0) {
            return ColorUtils.lstarToArgb(tone);
        }
        // Hue is clamped to 0..360, not wrapped: -10 becomes 0.
        hue = hue < 0 ? 0 : Math.min(360, hue);
        float high = chroma;
        float low = 0;
        float mid = chroma;
        boolean isFirstLoop = true;
        Cam16Color answer = null;
        while (Math.abs(low - high) >= 0.4f) {
            // The first pass tries the full requested chroma and returns at once if it fits.
            Cam16Color possibleAnswer = findByLstar(hue, mid, tone);
            if (isFirstLoop) {
                if (possibleAnswer != null) {
                    return possibleAnswer.toArgbUnderConditions(viewingConditions);
                } else {
                    isFirstLoop = false;
                    // Otherwise chroma is bisected between 0 and the request, keeping the highest
                    // that fits. The loop stops once the range is under 0.4 wide: chroma 40 takes
                    // 8 findByLstar calls and ends 0.3125 wide.
                    mid = low + (high - low) / 2;
                    continue;
                }
            }
            if (possibleAnswer == null) {
                // There is no chroma /lstar combination at this hue that satisfies the requested L.
                // Try a lower chroma.
                high = mid;
            } else {
                answer = possibleAnswer;
                // This combination of hue and chroma succeeded, try a higher chroma.
                low = mid;
            }
            mid = low + (high - low) / 2;
        }
        // If no chroma fit, falls back to grey at the requested tone.
        return answer == null ? ColorUtils.lstarToArgb(tone) : answer.toArgbUnderConditions(viewingConditions);
    }

    /**
     * Distance in CAM16-UCS space between two colors.
     *
     * <p>Much like L* in L*a*b*, the distance between two colors in CAM16-UCS space corresponds
     * linearly to human perceptual distance.
     *
     * @param other CAM16 color to find distance from
     * @return distance between the two colors
     */
    float distance(Cam16Color other) {
        float dj = this.getJPrime() - other.getJPrime();
        float da = this.getAPrime() - other.getAPrime();
        float db = this.getBPrime() - other.getBPrime();
        // The Euclidean UCS distance d is reshaped as 1.41 * d^0.63. Here d = 1 gives 1.41, so the
        // cutoff of 1 in findByLstar allows d up to about 0.58.
        float deltaE = (float) (1.41 * Math.pow(Math.sqrt(dj * dj + da * da + db * db), 0.63));
        return deltaE;
    }

    /**
     * ARGB representation of the color. Assumes the color was viewed in default viewing conditions.
     *
     * @return ARGB representation of color
     */
    int toArgb() {
        return toArgbUnderConditions(ViewingConditions.DEFAULT);
    }

    /**
     * ARGB representation of the color, under specified viewing conditions.
     *
     * @param viewingConditions information about the environment where the color is viewed.
     * @return ARGB representation of color
     */
    int toArgbUnderConditions(ViewingConditions viewingConditions) {
        // Zero chroma or zero lightness forces alpha to 0, so the code never divides by zero
        // lightness.
        float alpha = (getChroma() == 0.0 || getLightness() == 0.0) ? 0.0f : getChroma() / (float) Math.sqrt(getLightness() / 100.0);

        // Inverts alpha = k * t^0.9 from the forward path.
        float t =
                (float)
                        (Math.pow(
                                alpha / Math.pow(1.64 - Math.pow(0.29, viewingConditions.getN()), 0.73),
                                1.0 / 0.9));

        float hRad = getHue() * 3.1415927f / 180.0f;

        float eHue = (float) (Math.cos(hRad + 2.0) + 3.8) * 0.25f;
        // Inverts J = 100 * (ac / Aw)^(c * z).
        float ac =
                viewingConditions.getAw()
                        * ((float) Math.pow(
                        getLightness() / 100.0,
                        1.0 / viewingConditions.getC() / viewingConditions.getZ()));
        float p1 = eHue * 3846.1538f * viewingConditions.getNc() * viewingConditions.getNcb();
        float p2 = ((float) ac / viewingConditions.getNbb());
        float hSin = (float) Math.sin(hRad);
        float hCos = (float) Math.cos(hRad);
        // Recovers a and b from the achromatic response and t, undoing the forward u and p2 terms.
        float gamma =
                (23.0f * (p2 + 0.305f) * t) / (23.0f * p1 + 11.0f * t * hCos + 108.0f * t * hSin);
        float a = gamma * hCos;
        float b = gamma * hSin;
        // Solves the forward a, b and p2 definitions back to the three compressed responses.
        float rA = (460.0f * p2 + 451.0f * a + 288.0f * b) / 1403.0f;
        float gA = (460.0f * p2 - 891.0f * a - 261.0f * b) / 1403.0f;
        float bA = (460.0f * p2 - 220.0f * a - 6300.0f * b) / 1403.0f;

        // This is the inverse compression. A response beyond ±400 makes the fraction negative, and
        // max clamps it to 0 so pow never sees a negative base.
        float rCBase = (float) Math.max(0.0, (27.13 * Math.abs(rA)) / (400.0 - Math.abs(rA)));
        float rC = Math.signum(rA) * (100.0f / viewingConditions.getFl()) * (float) Math.pow(rCBase, (1.0 / 0.42));
        float gCBase = (float) Math.max(0.0, (27.13 * Math.abs(gA)) / (400.0 - Math.abs(gA)));
        float gC = Math.signum(gA) * (100.0f / viewingConditions.getFl()) * (float) Math.pow(gCBase, (1.0 / 0.42));
        float bCBase = (float) Math.max(0.0, (27.13 * Math.abs(bA)) / (400.0 - Math.abs(bA)));
        float bC = Math.signum(bA) * (100.0f / viewingConditions.getFl()) * (float) Math.pow(bCBase, (1.0 / 0.42));
        // Undoes the adaptation gain applied in the forward path.
        float rF = rC / viewingConditions.getRgbD()[0];
        float gF = gC / viewingConditions.getRgbD()[1];
        float bF = bC / viewingConditions.getRgbD()[2];

        float[][] matrix = ColorUtils.camRgbToXyz;
        float x = (rF * matrix[0][0]) + (gF * matrix[0][1]) + (bF * matrix[0][2]);
        float y = (rF * matrix[1][0]) + (gF * matrix[1][1]) + (bF * matrix[1][2]);
        float z = (rF * matrix[2][0]) + (gF * matrix[2][1]) + (bF * matrix[2][2]);

        return ColorAlphaUtils.xyzToColor(x, y, z);
    }

    /**
     * CAM16-UCS coordinate.
     */
    float getAPrime() {
        return aPrime;
    }

    /**
     * CAM16-UCS coordinate.
     */
    float getBPrime() {
        return bPrime;
    }

    /**
     * CAM16 chroma.
     */
    float getChroma() {
        return chroma;
    }

    /**
     * CAM16 hue.
     */
    float getHue() {
        return hue;
    }

    /**
     * CAM16 lightness.
     */
    float getLightness() {
        return lightness;
    }

    /**
     * CAM16-UCS coordinate.
     */
    float getJPrime() {
        return jPrime;
    }

    /**
     * From a color in the sRGB color space.
     *
     * @param argb int representing a color.
     * @return CAM16 color under default viewing conditions.
     */
    static Cam16Color fromArgb(int argb) {
        return fromArgbUnderConditions(argb, ViewingConditions.DEFAULT);
    }
}
