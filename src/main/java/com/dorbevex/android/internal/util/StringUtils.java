package com.dorbevex.android.internal.util;

/**
 * String helpers of the SDK.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** The text cut to at most maxLength characters; null stays null. */
    public static String truncate(String text, int maxLength) {
        return text == null || text.length() <= maxLength ? text : text.substring(0, maxLength);
    }
}
