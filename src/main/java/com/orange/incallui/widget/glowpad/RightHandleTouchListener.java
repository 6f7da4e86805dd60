/*
 * Lets the user drag the right handle leftward toward the pad's center to answer the second call.
 * Down dims the right target, hides the pads and stores the finger-to-view offset. Moves track the
 * finger without rotation and stop at center X. Once the handle sits at or left of center, the
 * call is answered. Release slides the handle back over 400 ms, then restores the pads. In
 * click-to-expand mode, any touch answers while no action is pending.
 */
package com.orange.incallui.widget.glowpad;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.orange.phone.R;

class RightHandleTouchListener implements View.OnTouchListener {
    final ODGlowPadView glowPad;

    RightHandleTouchListener(ODGlowPadView odGlowPadView) {
        this.glowPad = odGlowPadView;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent event) {
        if (!ODGlowPadView.isClickToExpand(glowPad)) {
            if (Float.floatToRawIntBits(ODGlowPadView.getLeftTargetX(glowPad)) == 0) {
                return false;
            }
            int actionMasked = event.getAction() & MotionEvent.ACTION_MASK;
            if (actionMasked == MotionEvent.ACTION_DOWN) {
                ODGlowPadView.getRightTarget(glowPad).setAlpha(0.6f);
                ODGlowPadView.hidePadsStatic(glowPad);
                ODGlowPadView.setRightDownRawX(glowPad, view.getX() - event.getRawX());
            } else if (actionMasked != MotionEvent.ACTION_UP) {
                if (actionMasked == MotionEvent.ACTION_MOVE) {
                    // Max keeps the handle from passing center X; the move applies only while that
                    // position stays left of the right target X and no action is pending.
                    float max = Math.max(event.getRawX() + ODGlowPadView.getRightDownRawX(glowPad), ODGlowPadView.getCenterX(glowPad));
                    if (max < ODGlowPadView.getRightTargetX(glowPad) && !ODGlowPadView.isActionPending(glowPad)) {
                        if (view.getX() > ODGlowPadView.getCenterX(glowPad)) {
                            view.animate().x(max).setDuration(0L).start();
                        } else {
                            ODGlowPadView.answerSecondCallStatic(glowPad);
                        }
                    }
                }
            } else {
                ODGlowPadView.getRightTarget(glowPad).setAlpha(1.0f);
                if (!ODGlowPadView.isActionPending(glowPad)) {
                    view.animate().x(ODGlowPadView.getRightTargetX(glowPad)).setDuration(400L).start();
                    // The pads are updated after the 400 ms slide back, on the thread that handled
                    // the touch.
                    new Handler().postDelayed(() -> resetPosition(), 400L);
                    ODGlowPadView.getSubtitleText(glowPad).setText(R.string.secondCall_right_target_sublabel);
                    ODGlowPadView.getSubtitleText(glowPad).setVisibility(View.VISIBLE);
                }
            }
        } else if (!ODGlowPadView.isActionPending(glowPad)) {
            ODGlowPadView.answerSecondCallStatic(glowPad);
        }
        return true;
    }

    private void resetPosition() {
        ODGlowPadView.updatePadsStatic(glowPad);
    }
}
