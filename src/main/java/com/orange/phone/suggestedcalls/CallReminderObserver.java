/*
 * Marks suggested calls as needing a refresh whenever the observed content changes.
 */
package com.orange.phone.suggestedcalls;

import android.database.ContentObserver;

class CallReminderObserver extends ContentObserver {

    CallReminderObserver() {
        // A null Handler means onChange is delivered on a binder thread rather than a looper.
        super(null);
    }

    @Override
    public void onChange(boolean selfChange) {
        SuggestedCallsManager.setNeedsRefresh(true);
    }
}
