package com.orange.phone.list.search;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for the dialpad search area that updates the key pad button alpha
 * based on touch-down and touch up/cancel.
 */
class DialpadSearchTouchListener implements View.OnTouchListener {

    final ODDialpadSearchFragment fragment;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Update the alpha of the key pad button on touch down and on touch up/cancel.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Up and cancel both restore the normal alpha, so a touch that slides off does not
            // leave the button dimmed.
            ODDialpadSearchFragment.getEmergencyView(fragment).setAlpha(ODDialpadSearchFragment.getDimAlpha(fragment));
        } else if (event.getAction() == MotionEvent.ACTION_UP
            || event.getAction() == MotionEvent.ACTION_CANCEL) {
            ODDialpadSearchFragment.getEmergencyView(fragment).setAlpha(ODDialpadSearchFragment.getFullAlpha(fragment));
        }

        // Returning false leaves the event unconsumed, so the view's own touch and click handling
        // still runs.
        return false;
    }

    DialpadSearchTouchListener(ODDialpadSearchFragment fragment) {
        this.fragment = fragment;
    }
}
