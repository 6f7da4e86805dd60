/*
 * Lets the user drag the left handle toward the pad's center to reach the confirm dialog. Down
 * dims the left target, hides the pads and stores the finger-to-view offset. Each move follows the
 * finger and rotates the handle until it reaches center X, and then the dialog is shown. Release
 * slides the handle back over 400 ms and then restores the pads. In click-to-expand mode, any
 * touch opens the dialog instead.
 */
package com.orange.incallui.widget.glowpad;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.orange.phone.R;

class LeftHandleTouchListener implements View.OnTouchListener {
    final ODGlowPadView glowPad;

    LeftHandleTouchListener(ODGlowPadView odGlowPadView) {
        this.glowPad = odGlowPadView;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent event) {
        if (!ODGlowPadView.isClickToExpand(glowPad)) {
            // Touches are left unconsumed while the left target X is exactly positive zero.
            if (Float.floatToRawIntBits(ODGlowPadView.getLeftTargetX(glowPad)) == 0) {
                return false;
            }
            int actionMasked = event.getAction() & MotionEvent.ACTION_MASK;
            if (actionMasked == MotionEvent.ACTION_DOWN) {
                ODGlowPadView.getLeftTarget(glowPad).setAlpha(0.6f);
                ODGlowPadView.hidePadsStatic(glowPad);
                // The stored offset is view X minus finger X: a view at 100 and a finger at 130
                // give -30, so a finger at 230 puts the view at 200.
                ODGlowPadView.setDownRawX(glowPad, view.getX() - event.getRawX());
            } else if (actionMasked != MotionEvent.ACTION_UP) {
                if (actionMasked == MotionEvent.ACTION_MOVE) {
                    float min = Math.min(event.getRawX() + ODGlowPadView.getDownRawX(glowPad), ODGlowPadView.getCenterX(glowPad));
                    if (min > ODGlowPadView.getLeftTargetX(glowPad) && !ODGlowPadView.isActionPending(glowPad)) {
                        if (view.getX() < ODGlowPadView.getCenterX(glowPad)) {
                            // Rotation grows linearly from 0 at the left target to 135 degrees at
                            // center: left 100, center 500 and x 300 give 67.5.
                            view.animate().x(min).rotation((min - ODGlowPadView.getLeftTargetX(glowPad)) * 135.0f / (ODGlowPadView.getCenterX(glowPad) - ODGlowPadView.getLeftTargetX(glowPad))).setDuration(0L).start();
                        } else {
                            ODGlowPadView.showConfirmDialogStatic(glowPad);
                        }
                    }
                }
            } else {
                ODGlowPadView.getLeftTarget(glowPad).setAlpha(1.0f);
                if (!ODGlowPadView.isActionPending(glowPad)) {
                    view.animate().x(ODGlowPadView.getLeftTargetX(glowPad)).setDuration(400L).rotation(0.0f).start();
                    // The new Handler posts to the current thread's looper, restoring the pads
                    // once the 400 ms return animation has finished.
                    new Handler().postDelayed(() -> resetPosition(), 400L);
                    ODGlowPadView.getSubtitleText(glowPad).setText(R.string.secondCall_left_target_sublabel);
                    ODGlowPadView.getSubtitleText(glowPad).setVisibility(View.VISIBLE);
                }
            }
        } else if (!ODGlowPadView.isActionPending(glowPad)) {
            ODGlowPadView.showConfirmDialogStatic(glowPad);
        }
        return true;
    }

    private void resetPosition() {
        ODGlowPadView.updatePadsStatic(glowPad);
    }
}
