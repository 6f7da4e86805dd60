/*
 * Lets the user drag a floating overlay window and treats a short press as a click. On ACTION_DOWN
 * it records the window's layout position and the raw screen touch point. Each ACTION_MOVE adds
 * the finger's raw offset to that position, clamps it inside the display and reapplies the layout
 * through the service's window manager. ACTION_UP stores the final position through the service's
 * position helper, and a touch outside the overlay collapses an expanded panel.
 */
package com.orange.incallui.widget;

import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

class DragTouchListener implements View.OnTouchListener {
  /**
   * Also handed to the window manager; x and y are changed in place and reapplied with
   * updateViewLayout.
   */
  final WindowManager.LayoutParams layoutParams;
  final DisplayMetrics metrics;
  final AbstractFcbService service;
  private int startX;
  private int startY;
  private float startRawX;
  private float startRawY;

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    final int action = event.getAction();
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        startX = layoutParams.x;
        startY = layoutParams.y;
        startRawX = event.getRawX();
        startRawY = event.getRawY();
        return true;
      case MotionEvent.ACTION_MOVE:
        // The offset is measured from the ACTION_DOWN point, not from the previous move, so
        // rounding does not build up; for example, start x 100 and a finger moving from 300 to 345
        // gives x 145.
        layoutParams.x = startX + (int)(event.getRawX() - startRawX);
        layoutParams.y = startY + (int)(event.getRawY() - startRawY);
        layoutParams.x = Math.max(0, layoutParams.x);
        // Taking max and then min keeps x within 0 to the display width minus the overlay width;
        // on a 1080-pixel display with a 200-pixel overlay, x 950 becomes 880.
        layoutParams.x = Math.min(metrics.widthPixels - service.getOverlayView().getWidth(), layoutParams.x);
        layoutParams.y = Math.max(0, layoutParams.y);
        layoutParams.y = Math.min(metrics.heightPixels - service.getOverlayView().getHeight(), layoutParams.y);
        service.getWindowManager().updateViewLayout(service.getOverlayView(), layoutParams);
        return true;
      case MotionEvent.ACTION_UP:
        service.getPositionHelper().setPosition(layoutParams.x, layoutParams.y);
        int dx = Math.abs((int) (event.getRawX() - startRawX));
        int dy = Math.abs((int) (event.getRawY() - startRawY));
        // Movement under 10 pixels on both axes counts as a tap, so performClick runs; the
        // position has already been stored above.
        if (dx < 10 && dy < 10) {
          view.performClick();
        }
        return true;
      case MotionEvent.ACTION_OUTSIDE:
        if (service.isExpanded()) {
          service.setExpanded(false);
          service.getPanel().setVisibility(View.GONE);
        }
        return true;
      default:
        break;
    }
    return false;
  }

  DragTouchListener(AbstractFcbService service,
                    WindowManager.LayoutParams layoutParams,
                    DisplayMetrics metrics) {
    this.service = service;
    this.layoutParams = layoutParams;
    this.metrics = metrics;
  }
}
