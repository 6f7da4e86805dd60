/*
 * Global-layout listener that acts on the first layout pass after it is added. It removes itself
 * from the view and broadcasts the stop request that closes the progress overlay.
 */
package com.orange.phone.sphere;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

class OneShotLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final Context context;
    final View view;

    OneShotLayoutListener(View view, Context parentActivity) {
        this.view = view;
        context = parentActivity;
    }

    @Override
    public void onGlobalLayout() {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        OverlayProgressBarActivity.stopHourglass(context);
    }
}
