/*
 * One-shot layout listener. After a global layout it unregisters itself, sets the floating
 * button's container width to the speed dial drag layout's width, and moves the button to the
 * default tab with false as the second argument.
 */
package com.orange.phone;

import android.view.View;
import android.view.ViewTreeObserver;

class ToolbarLayoutListener implements android.view.ViewTreeObserver.OnGlobalLayoutListener {
    final DialtactsActivity activity;
    final View view;

    @Override
    public void onGlobalLayout() {
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        // A dead observer cannot unregister the listener, so the method stops without sizing the
        // button.
        if (!viewTreeObserver.isAlive()) return;

        viewTreeObserver.removeOnGlobalLayoutListener(this);
        int width = DialtactsActivity.getSpeedDialDragLayout(activity).getWidth();
        DialtactsActivity.getFloatingButton(activity).setContainerWidth(width);
        DialtactsActivity.getFloatingButton(activity).moveToPosition(
                DialtactsActivity.getDefaultTab(activity),
                false
        );
    }

    ToolbarLayoutListener(DialtactsActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }
}
