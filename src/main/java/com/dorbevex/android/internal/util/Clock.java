package com.dorbevex.android.internal.util;

/**
 * The SDK's wall clock, in milliseconds since the epoch.
 */
public final class Clock {

    private Clock() {
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long now() {
        return currentTimeMillis();
    }
}
