package com.urbanairship.util;

/**
 * Stand-in for Airship's HTTP status helper (Urban Airship is not served).
 */
public final class UAHttpStatusUtil {

    private UAHttpStatusUtil() {
    }

    /** Whether the status is a success, 2xx. */
    public static boolean inSuccessRange(int status) {
        return status / 100 == 2;
    }
}
