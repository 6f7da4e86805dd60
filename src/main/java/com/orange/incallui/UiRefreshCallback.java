package com.orange.incallui;

import android.app.Activity;

import com.orange.phone.util.CallListener;

/**
 * Refreshes the call buttons of the call card on the UI thread when notified.
 */
class UiRefreshCallback implements CallListener {
    final CallCardFragment fragment;

    UiRefreshCallback(CallCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCallFinished() {
        Activity activity = fragment.getActivity();
        // A detached fragment has no activity, so the refresh is dropped; buttons are only touched
        // on the UI thread.
        if (activity != null) {
            activity.runOnUiThread(this::refreshCallButtons);
        }
    }

    private void refreshCallButtons() {
        fragment.hideEndOfCall();
    }

    @Override
    public void onCallStarted() {
    }
}
