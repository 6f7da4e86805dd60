package geometry;

/**
 * The farthest point of a rectangle from any point is always one of its corners, so four corner
 * distances are enough. Example: from (0,0) to the box 0..3 by 0..4 the result is 5.
 */
public final class GeometryUtils {

    /**
     * Calculate the distance from the given point (x,y) to the farthest corner of the rectangle
     * defined by (leftCorner, topCorner) and (rightCorner, bottomCorner)
     */
    public static float farthestCornerDistance(
            float x,
            float y,
            float leftCorner,
            float topCorner,
            float rightCorner,
            float bottomCorner) {
        float leftTop = distance(x, y, leftCorner, topCorner);
        float rightTop = distance(x, y, rightCorner, topCorner);
        float rightBottom = distance(x, y, rightCorner, bottomCorner);
        float leftBottom = distance(x, y, leftCorner, bottomCorner);
        return max(leftTop, rightTop, rightBottom, leftBottom);
    }

    /**
     * Calculate the distance between two points.
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * Linearly interpolate between two values.
     */
    public static float lerp(float a, float b, float fraction) {
        // Fractions outside 0..1 extrapolate; lerp(10, 20, 0.25) is 12.5.
        return (1 - fraction) * a + fraction * b;
    }

    /**
     * Strict comparisons pass ties on to a later argument, which holds the same value, so the
     * result is still the maximum.
     */
    private static float max(float firstNum, float secondNum, float thirdNum, float fourthNum) {
        float maxNum = firstNum;
        if (firstNum > secondNum && firstNum > thirdNum && firstNum > fourthNum) {
            maxNum = firstNum;
        } else if (secondNum > thirdNum && secondNum > fourthNum) {
            maxNum = secondNum;
        } else if (thirdNum > fourthNum) {
            maxNum = thirdNum;
        } else {
            maxNum = fourthNum;
        }
        return maxNum;
    }
}
