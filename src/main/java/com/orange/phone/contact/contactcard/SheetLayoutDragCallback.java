/*
 * Drives vertical dragging of a SheetLayout's content view through ViewDragHelper. It tracks the
 * content's top edge as the sheet state, and on release settles the sheet at the full height, the
 * peek offset or the collapsed top. Idle transitions notify the sheet's listeners, and every drag
 * state is copied to the sheet's lock state.
 */
package com.orange.phone.contact.contactcard;

import androidx.customview.widget.ViewDragHelper;

import android.view.View;

import androidx.core.view.ViewCompat;

class SheetLayoutDragCallback extends ViewDragHelper.Callback {

    final SheetLayout sheet;

    SheetLayoutDragCallback(SheetLayout sheet) {
        this.sheet = sheet;
    }

    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
        // The top edge is kept between the sheet's top padding and its height. For example, with
        // padding 20 and height 1000, a drag to -50 gives 20 and a drag to 1200 gives 1000.
        final int topBound = sheet.getPaddingTop();
        final int bottomBound = sheet.getHeight();
        return Math.min(Math.max(top, topBound), bottomBound);
    }

    @Override
    public void onViewDragStateChanged(int state) {
        // State 0 is ViewDragHelper's idle state. The scroll listener, which may be null, is told
        // the sheet is done only when it comes to rest at exactly the full height.
        if (state == 0 && SheetLayout.getSheetState(sheet) == SheetLayout.getFullHeight(sheet) && SheetLayout.getScrollListener(sheet) != null)  {
            SheetLayout.getScrollListener(sheet).onDone();
        }
        if (state == 0) {
            // The state listener is called on every return to idle and is assumed to be non-null.
            SheetLayout.getStateListener(sheet).onDone();
        }
        // The raw drag state is stored, so any nonzero (dragging or settling) state marks the
        // sheet as locked.
        SheetLayout.setLockState(sheet, state);
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
        final int fullHeight = SheetLayout.getFullHeight(sheet);
        final int peekHeight = SheetLayout.getPeekOffset(sheet);
        // fullAnchor is the midpoint between the peek offset and the full height; peekAnchor is
        // half the peek offset. With full 1000 and peek 400, they are 700 and 200.
        final int fullAnchor = (fullHeight - SheetLayout.getPeekOffset(sheet)) / 2 + SheetLayout.getPeekOffset(sheet);
        final int peekAnchor = SheetLayout.getPeekOffset(sheet) / 2;
        final int top;
        // Flings follow their direction instead. A downward fling from the peek offset or below
        // goes to full height.
        if (yvel > 0f && SheetLayout.getSheetState(sheet) >= SheetLayout.getPeekOffset(sheet)) {
            // A positive yvel moves toward larger top values, so the sheet goes to full height
            // from at or below the peek offset, and to the peek offset from above it.
            top = SheetLayout.getFullHeight(sheet);
        } else if (yvel > 0f && SheetLayout.getSheetState(sheet) < SheetLayout.getPeekOffset(sheet)) {
            top = SheetLayout.getPeekOffset(sheet);
        } else if (yvel < 0f && SheetLayout.getSheetState(sheet) >= SheetLayout.getPeekOffset(sheet)) {
            // An upward fling from at or below the peek offset returns to the peek offset; from
            // above it the sheet collapses.
            top = SheetLayout.getPeekOffset(sheet);
        } else if (yvel < 0f && SheetLayout.getSheetState(sheet) < SheetLayout.getPeekOffset(sheet)) {
            top = SheetLayout.getCollapsedTop(sheet);
        } else if (SheetLayout.getSheetState(sheet) > fullAnchor) {
            top = fullHeight;
        } else if (SheetLayout.getSheetState(sheet) > peekAnchor) {
            top = peekHeight;
        } else {
            top = SheetLayout.getCollapsedTop(sheet);
        }
        // settleCapturedViewAt returns true while the view still has to move, so an animation
        // frame is requested to keep the settle going.
        if (SheetLayout.getDragHelper(sheet).settleCapturedViewAt(0, top)) {
            ViewCompat.postInvalidateOnAnimation(sheet);
        }
    }


    @Override
    public int getViewVerticalDragRange(View child) {
        // Only the content view reports a drag range, equal to the full height. Any other child
        // gets 0.
        if (SheetLayout.getContent(sheet).equals(child)) {
            return SheetLayout.getFullHeight(sheet);
        } else {
            return 0;
        }
    }

    /**
     * The new top is recorded on every move, including settling frames, so getSheetState always
     * reflects the content's current position.
     */
    @Override
    public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        // update the sheet position
        SheetLayout.setSheetState(sheet, top);
    }

    @Override
    public boolean tryCaptureView(View view, int pointerId) {
        // Only the sheet's content view can be captured for dragging.
        return SheetLayout.getContent(sheet).equals(view);
    }

}
