/*
 * Runs the permission screen's scroll-hint check once, after the first global layout pass when
 * view sizes are known, then unregisters itself.
 */
package com.orange.phone.firstuse;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

class FirstUseLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final FirstUsePermissionExplanationActivity activity;
    final RelativeLayout layout;

    @Override
    public void onGlobalLayout() {
        FirstUsePermissionExplanationActivity.refreshScrollHint(activity);
        // Without this removal the hint would be recomputed on every later layout of the root.
        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    FirstUseLayoutListener(FirstUsePermissionExplanationActivity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }
}
