/*
 * Message handler for the overlay presenter. A message whose what is 42 stops the overlay through
 * the presenter, 43 clears the bound display's view, and any other value is ignored.
 */
package com.orange.phone.overlaymode;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class OverlayHandler extends Handler {
    private final OverlayModePresenter owner;
    /**
     * The reference is weak, so the handler does not keep the display reachable, and messages do
     * nothing once it is collected. bind must run before any message arrives, because
     * handleMessage reads this field without a null check.
     */
    private WeakReference targetRef;

    OverlayHandler(OverlayModePresenter presenter) {
        owner = presenter;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        OverlayDisplay target = (OverlayDisplay) targetRef.get();
        if (target != null) {
            if (msg.what == 42) {
                OverlayModePresenter.getTag();
                OverlayModePresenter.stopOverlay(owner);
            } else if (msg.what == 43) {
                OverlayModePresenter.getTag();
                target.clearView();
            }
        }
    }

    static void bind(OverlayHandler handler, OverlayDisplay target) {
        handler.setTarget(target);
    }

    private void setTarget(OverlayDisplay target) {
        targetRef = new WeakReference(target);
    }
}
