package ui.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * OnTouchListener implementation that detects taps outside of the Dialog content and forwards
 * the touch event to the Dialog.
 */
public class OutsideTouchListener implements View.OnTouchListener {

    private final Dialog dialog;
    private final int insetLeft;
    private final int insetTop;
    private final int touchSlop;

    /**
     * Only the left and top insets are kept, because the right and bottom edges follow from the
     * content's width and height.
     */
    public OutsideTouchListener(Dialog dialog, Rect contentInset) {
        this.dialog = dialog;
        this.insetLeft = contentInset.left;
        this.insetTop = contentInset.top;
        touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Bounds are recomputed on every touch, so layout changes are picked up. Example: inset
        // left 16, content left 0 and width 300 give x from 16 to 316.
        View content = v.findViewById(android.R.id.content);
        int left = insetLeft + content.getLeft();
        int right = left + content.getWidth();
        int top = insetTop + content.getTop();
        int bottom = top + content.getHeight();

        RectF bounds = new RectF(left, top, right, bottom);
        // Touches inside the content return false, so the content view handles them normally.
        if (bounds.contains(event.getX(), event.getY())) {
            return false;
        }

        // The copy is the one that is modified and forwarded, so the caller's event stays
        // unchanged.
        MotionEvent eventToPropagate = MotionEvent.obtain(event);
        // An UP event is forwarded as an OUTSIDE event
        if (event.getAction() == MotionEvent.ACTION_UP) {
            eventToPropagate.setAction(MotionEvent.ACTION_OUTSIDE);
        }

        // Before Android P, forward a DOWN event located beyond the window touch slop
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
            eventToPropagate.setAction(MotionEvent.ACTION_DOWN);
            // One pixel past the slop on both axes puts the point outside the window, so the
            // dialog treats the touch as outside.
            eventToPropagate.setLocation(-touchSlop - 1, -touchSlop - 1);
        }

        v.performClick();
        return dialog.onTouchEvent(eventToPropagate);
    }
}
