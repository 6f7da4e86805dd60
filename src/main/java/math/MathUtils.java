/*
 * Gives int and long named wrappers over the max, min, constrain and range helpers inherited from
 * BaseMathUtils, each call forwarding its arguments unchanged and in the same order.
 */
package math;

public final class MathUtils extends BaseMathUtils {

    public static int maxInt(int a, int b) {
        return max(a, b);
    }

    public static long maxLong(long a, long b) {
        return max(a, b);
    }

    public static int minInt(int a, int b) {
        return min(a, b);
    }

    public static long minLong(long a, long b) {
        return min(a, b);
    }

    public static int clamp(int toClamp, int lowerBoundary, int higherBoundary) {
        return constrain(toClamp, lowerBoundary, higherBoundary);
    }

    public static IntegerRange createRange(int lowerEndpoint, int higherEndpoint) {
        return range(lowerEndpoint, higherEndpoint);
    }
}
