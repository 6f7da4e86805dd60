/*
 * Pairs a nullable value with the time it was stored, in milliseconds.
 */
package com.orange.phone.util;

import androidx.annotation.Nullable;

/**
 * Value with a timestamp
 *
 */
class TimedValue {

    @Nullable
    private final Object value;

    private final long timestampMillis;

    TimedValue(@Nullable Object value, long timestampMillis) {
        this.value = value;
        this.timestampMillis = timestampMillis;
    }

    @Nullable
    static Object getValue(TimedValue timedValue) {
        return timedValue.value;
    }

    static boolean isExpired(TimedValue timedValue, long now) {
        return timedValue.isStale(now);
    }

    private boolean isStale(long now) {
        // The value expires once more than 3000 ms have passed since it was stored; exactly 3000
        // ms still counts as fresh.
        return now - timestampMillis > 3000;
    }

}
