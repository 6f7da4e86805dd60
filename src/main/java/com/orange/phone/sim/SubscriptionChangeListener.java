/*
 * Debounces subscription change callbacks. Unless the manager is pending, each callback clears the
 * manager's handler queue and schedules a refresh 500 ms later. A burst of callbacks closer than
 * 500 ms apart therefore yields a single refresh on the main thread.
 */
package com.orange.phone.sim;

import android.content.Context;
import android.telephony.SubscriptionManager;

/**
 * Listener of change in subscriptions
 */
class SubscriptionChangeListener extends SubscriptionManager.OnSubscriptionsChangedListener {
    final SimStateManager manager;
    final Context context;

    @Override
    public void onSubscriptionsChanged() {
        if (SimStateManager.isPending(manager)) {
            return;
        }

        // Remove all pending messages
        SimStateManager.getHandler(manager).removeCallbacksAndMessages(null);

        // Sends a message for a new change
        SimStateManager.getHandler(manager).postDelayed(() -> refreshSims(context), 500);
    }

    SubscriptionChangeListener(SimStateManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    private void refreshSims(Context context) {
        SimStateManager.refreshSubscriptions(manager, context);
    }
}
