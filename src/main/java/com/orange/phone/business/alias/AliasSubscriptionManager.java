package com.orange.phone.business.alias;

import android.app.Activity;

/**
 * Follows the subscription screens: what runs once the user leaves them.
 */
public final class AliasSubscriptionManager {

    private static final AliasSubscriptionManager INSTANCE = new AliasSubscriptionManager();

    private AliasSubscriptionManager() {
    }

    private AliasCompletionCallback pendingCallback;

    public static AliasSubscriptionManager getInstance() {
        return INSTANCE;
    }

    public void setPendingCallback(AliasCompletionCallback callback) {
        pendingCallback = callback;
    }

    /** The subscription screens were closed: the pending callback runs, once. */
    public void onSubscriptionClosed(Activity activity) {
        AliasCompletionCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback != null) {
            callback.onComplete();
        }
    }
}
