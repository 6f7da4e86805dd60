/*
 * Maps integer codes to the outcome of the last synchronisation. fromValue returns INVALID for any
 * code that no constant holds.
 */
package com.android.voicemail.impl;

/**
 * State indicating the last synchronisation status
 *
 * Values MUST be unique
 *
 */
public enum VvmSyncState {
    OK(0),
    STARTED(1),
    FAILED(2),
    INVALID(-1);

    private final int mValue;

    VvmSyncState(int value) {
        mValue = value;
    }

    /**
     * Linear scan over the constants, for example 2 gives FAILED and 9 gives INVALID.
     */
    public static VvmSyncState fromValue(int value) {
        for (VvmSyncState t : values()) {
            if (t.mValue == value) {
                return t;
            }
        }
        return INVALID;
    }

    public int getValue() {
        return mValue;
    }
}
