package com.dorbevex.android.internal.utils;

/**
 * Numbers read from the server's JSON.
 */
public final class NumberParser {

    private NumberParser() {
    }

    /** The value of a JSON number; anything else is refused. */
    public static double toDouble(Object value) throws IllegalAccessException {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        throw new IllegalAccessException("Not a number: " + value);
    }
}
