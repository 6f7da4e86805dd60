/*
 * Touch tracking contract: feed events and touch-up, set direction, read progress and velocity.
 */
package app.motion;

import android.view.MotionEvent;

public interface MotionTouchListener {

    void onTouchEvent(MotionEvent ev);
    void onTouchUp();
    void setDirection(int direction);
    float getProgress();
    float getVelocity();
}
