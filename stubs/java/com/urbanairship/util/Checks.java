package com.urbanairship.util;

/**
 * Stand-in for Airship's argument checks (Urban Airship is not served).
 */
public final class Checks {

    private Checks() {
    }

    /** Throws IllegalArgumentException with the message when the expression is false. */
    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }
}
