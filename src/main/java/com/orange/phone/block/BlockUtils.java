package com.orange.phone.block;

/**
 * Comparing numbers for range blocking.
 */
public final class BlockUtils {

    private BlockUtils() {
    }

    /**
     * Ordered from OUT_OF_RANGE through growing digit positions, so ordinals follow this order.
     */
    public enum NumbersDifference {OUT_OF_RANGE, UNITS, TENS, HUNDREDS, THOUSANDS}
}
