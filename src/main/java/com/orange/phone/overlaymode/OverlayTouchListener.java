package com.orange.phone.overlaymode;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the user drag the overlay vertically; the x position is never changed.
 */
class OverlayTouchListener implements View.OnTouchListener {
    final OverlayViewManager manager;

    private float touchRawY;
    private int initialLayoutY;

    OverlayTouchListener(OverlayViewManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Save initial parameters
                initialLayoutY = OverlayViewManager.getLayoutParams(manager).y;
                touchRawY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Compute the new position from the initial position and the touch move
                OverlayViewManager.getLayoutParams(manager).y = initialLayoutY + (int) (event.getRawY() - touchRawY);

                // Move the Overlay View according to the new position
                OverlayViewManager.getWindowManager(manager).updateViewLayout(OverlayViewManager.getOverlayView(this.manager),
                        OverlayViewManager.getLayoutParams(this.manager));
                return true;
            default:
                return false;
        }
    }
}
