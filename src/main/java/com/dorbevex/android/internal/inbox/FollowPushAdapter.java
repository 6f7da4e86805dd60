package com.dorbevex.android.internal.inbox;

/**
 * Adapter creating a {@link FollowMessage} for a push.
 */
public interface FollowPushAdapter {

    /**
     * This is the single abstract method, so a lambda or method reference can implement the
     * interface.
     */
    FollowMessage createFollowMessage();
}
