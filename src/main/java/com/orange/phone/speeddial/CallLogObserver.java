/*
 * Watches the call log (SpeedDialFragment registers it on CallLog.CONTENT_URI, including
 * descendants) and, on each change, refreshes suggested calls through SuggestedCallsLoader with
 * the fragment's context; callbacks run on the fragment's handler.
 */
package com.orange.phone.speeddial;

import android.database.ContentObserver;

import model.SuggestedCallsLoader;

class CallLogObserver extends ContentObserver {

    final SpeedDialFragment fragment;

    CallLogObserver(SpeedDialFragment fragment) {
        super(SpeedDialFragment.getHandler(fragment));
        this.fragment = fragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        SpeedDialFragment.getLogTag();
        SuggestedCallsLoader.refresh(fragment.getContext(), null);
    }
}
