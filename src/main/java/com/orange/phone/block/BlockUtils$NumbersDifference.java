package com.orange.phone.block;

/**
 * Ordered from OUT_OF_RANGE through growing digit positions, so ordinals follow this order.
 */
public enum BlockUtils$NumbersDifference {OUT_OF_RANGE, UNITS, TENS, HUNDREDS, THOUSANDS}
