package com.orange.phone.util;

/**
 * CallSetup forwards only onCallFinished, and only to a non-null listener.
 */
public interface CallListener {
    void onCallStarted();

    void onCallFinished();

    /**
     * The account picker was closed without a choice.
     */
    default void onCallCanceled() {
    }
}
