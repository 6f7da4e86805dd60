/*
 * Resizes the glow pad vertically as the user drags, then decides on release whether the list
 * expands or collapses. A down event pins the height and records the start Y, each move adds the
 * finger's upward travel to the layout height, and the up event compares the total travel with the
 * pad's center Y. Every event is consumed.
 */
package com.orange.incallui.widget.glowpad;

import android.view.MotionEvent;
import android.view.View;

class GlowPadHeightTouchListener implements View.OnTouchListener {
    final ODGlowPadView glowPad;

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View v, MotionEvent event) {
        // Masking with ACTION_MASK keeps only the action code, so DOWN, UP and MOVE still
        // match when pointer-index bits are set.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            ODGlowPadView.setFixedHeight(this.glowPad, true);
            // Drag offset holds the previous event's Y for incremental moves, while drag origin
            // keeps the gesture's start for the release test.
            ODGlowPadView.setDragOffset(this.glowPad, event.getRawY());
            ODGlowPadView.setDragOriginY(this.glowPad, event.getRawY());
            ODGlowPadView.getTitleText(this.glowPad).setAlpha(0.6f);
        } else if (action == MotionEvent.ACTION_UP) {
            ODGlowPadView.setFixedHeight(this.glowPad, false);
            // Collapsing needs an expanded list and a downward travel beyond center Y; otherwise
            // an upward travel beyond it expands, e.g. origin 900, release 600 and center Y 250
            // give 300 > 250.
            if (ODGlowPadView.isListExpanded(this.glowPad) && event.getRawY() - ODGlowPadView.getDragOriginY(this.glowPad) > ODGlowPadView.getCenterY(this.glowPad)) {
                ODGlowPadView.setListExpanded(this.glowPad, false);
            } else if (ODGlowPadView.getDragOriginY(this.glowPad) - event.getRawY() > ODGlowPadView.getCenterY(this.glowPad)) {
                ODGlowPadView.setListExpanded(this.glowPad, true);
            }
            ODGlowPadView.getTitleText(this.glowPad).setAlpha(1.0f);
            this.glowPad.requestLayout();
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Positive when the finger moved up: last Y 800, now 760 gives 40, so a height of 300
            // becomes 340.
            float progress = ODGlowPadView.getDragOffset(this.glowPad) - event.getRawY();
            ODGlowPadView.setDragOffset(this.glowPad, event.getRawY());
            int height = this.glowPad.getLayoutParams().height + ((int) progress);
            if (height < ODGlowPadView.getCollapsedHeight(this.glowPad)) {
                height = ODGlowPadView.getCollapsedHeight(this.glowPad);
            }
            // The upper clamp runs last, so it wins if the collapsed height exceeds the available
            // height.
            if (height > ODGlowPadView.getAvailableHeight(this.glowPad)) {
                height = ODGlowPadView.getAvailableHeight(this.glowPad);
            }
            this.glowPad.getLayoutParams().height = height;
            this.glowPad.requestLayout();
        }
        return true;
    }

    GlowPadHeightTouchListener(ODGlowPadView odGlowPadView) {
        this.glowPad = odGlowPadView;
    }
}
