package com.orange.phone.business.alias.activity;

import android.view.View;

/**
 * Scrolls an entry form to its bottom when its container shrinks (the keyboard opened), so that
 * the field and its button stay in sight.
 */
class ScrollHelper implements View.OnLayoutChangeListener {
    private final ScrollListener listener;

    ScrollHelper(View container, ScrollListener listener) {
        this.listener = listener;
        container.addOnLayoutChangeListener(this);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (oldBottom != 0 && bottom < oldBottom) {
            v.post(() -> {
                listener.scrollToBottom();
                listener.onScrollDone();
            });
        }
    }
}
