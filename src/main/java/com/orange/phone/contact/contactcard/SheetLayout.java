/*
 * Implements a bottom sheet: a FrameLayout whose single child is slid by a ViewDragHelper to the
 * tops used by expandSheet, peekSheet and hideSheet. Touches are split between dragging the sheet,
 * resizing the SheetHeaderView and scrolling an inner ScrollView or ListView. onFinishInflate
 * resolves the anchor, content and header ids and creates the drag helper, so it must run before
 * any touch or slide call. onLayout records fullHeight, collapsedTop and peekOffset. Static
 * accessors expose sheetState, lockState and the listeners to package code such as the drag
 * callback.
 */
package com.orange.phone.contact.contactcard;

import androidx.customview.widget.ViewDragHelper;

import app.contactcard.callbacks.ContactCardCompletion;
import app.contactcard.callbacks.ContactCardCallback;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.core.view.ViewCompat;
import androidx.core.view.MotionEventCompat;

import com.orange.phone.ResourceIds;

public class SheetLayout extends FrameLayout implements View.OnClickListener {
    private static final String TAG = SheetLayout.class.getSimpleName();

    private View sheetContent;
    private View scrollTarget;
    private SheetHeaderView header;
    private ContactCardCompletion scrollListener;
    private ContactCardCallback stateListener;

    private ViewDragHelper dragHelper;
    /**
     * Set only through setSheetState; it is compared with fullHeight in isCollapsed and with
     * collapsedTop during moves.
     */
    private int sheetState;
    private int anchorId;
    private int contentId;
    private int headerId;
    private int peekOffset = 0;
    private float lastY;
    private float dragThreshold;
    private boolean innerScrolling = false;
    private int collapsedTop;
    /**
     * When it is 1, onInterceptTouchEvent feeds ACTION_UP and ACTION_CANCEL to the drag helper and
     * consumes them.
     */
    private int lockState;
    private int fullHeight;

    public SheetLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SheetLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {

            TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.sheetLayoutAttrs, 0, 0);
            anchorId = a.getResourceId(1, 0);
            contentId = a.getResourceId(2, 0);
            headerId = a.getResourceId(0, 0);
            a.recycle();

            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);

            // Minimum per-event finger movement in pixels, derived from vertical density; for
            // example 500 ydpi gives 2 px. Without attrs it stays 0.
            dragThreshold = dm.ydpi / 250;
        }
    }

    /**
     * Sums tops up the parent chain until it reaches a direct child of this layout, giving the
     * view's top in sheet coordinates. The view must be inside this layout for the chain to end
     * here.
     */
    private int getTopOffset(View view) {
        if (view.getParent() == this) {
            return view.getTop();
        }
        return view.getTop() + getTopOffset((View)view.getParent());
    }

    /**
     * Gives a descendant's bottom measured from this layout's top by adding its parent's offset.
     */
    private int getBottomInSheet(View view) {
        return view.getBottom() + getTopOffset((View)view.getParent());
    }

    /**
     * Approximates how far the scroll target has scrolled. A ListView's offset is the first
     * visible position times the first child's height, minus that child's top, assuming equal row
     * heights. Example: position 3, 100 px rows and top -40 give 340. Other view types, empty
     * lists and a missing adapter report 0.
     */
    private int getScrollOffset() {
        int scrollOffset = 0;

        if (scrollTarget == null) return 0;
        if (scrollTarget instanceof ScrollView) {
            scrollOffset = scrollTarget.getScrollY();
        } else if (scrollTarget instanceof ListView) {
            ListView listView = (ListView)scrollTarget;
            if (listView.getChildCount() > 0) {
                ListAdapter adapter = listView.getAdapter();
                if (adapter == null) return 0;
                View rootView = listView.getChildAt(0);
                int index = listView.getFirstVisiblePosition();
                scrollOffset = index * rootView.getHeight() - rootView.getTop();
            }
        }
        return scrollOffset;
    }

    /**
     * Compares the raw screen Y with the content's on-screen vertical span, with both edges
     * excluded.
     */
    private boolean isTouchInContent(MotionEvent ev) {
        int[] screen = new int[2];
        sheetContent.getLocationOnScreen(screen);
        int bottom = screen[1] + sheetContent.getMeasuredHeight();
        int top = screen[1];
        int y = (int)ev.getRawY();
        return y > top && y < bottom;
    }

    /**
     * Keeps posting animation frames while a slide started by smoothSlideViewTo is still settling.
     */
    @Override public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        final int state = sheetState;
        float y = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:

                innerScrolling = false;
                lastY = y;
                return super.dispatchTouchEvent(ev);

            case MotionEvent.ACTION_MOVE:

                // The delta is measured against the previous event's Y, so each move is judged on
                // its own step rather than the whole gesture.
                float dragY = y - lastY;
                lastY = y;

                // A downward step above the threshold first lets a scrolled inner list scroll
                // back. Only at scroll offset 0 do the header and then the sheet take the drag.
                if (dragY > dragThreshold) {

                    int scrollOffset = getScrollOffset();

                    if (scrollOffset > 0) {
                        innerScrolling = true;
                        return super.dispatchTouchEvent(ev);
                    }

                    // Children that were scrolling get a synthetic CANCEL, and the event is turned
                    // into a DOWN so the sheet's own handling starts a fresh gesture.
                    if (innerScrolling) {
                        MotionEvent e = MotionEvent.obtain(ev);
                        e.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(e);
                        e.recycle();
                        ev.setAction(MotionEvent.ACTION_DOWN);
                    }

                    innerScrolling = false;

                    boolean dragged = header.drag(dragY);

                    if (dragged) return true;

                    return onTouchEvent(ev);
                }

                // Steps below the threshold, all upward ones included, are handled by the sheet
                // itself when sheetState exceeds collapsedTop. Otherwise the header may shrink,
                // and if it can't, the children scroll. A step exactly equal to the threshold goes
                // straight to the children.
                if (dragY < dragThreshold) {

                    if (state > collapsedTop) {

                        innerScrolling = false;
                        return onTouchEvent(ev);
                    }

                    boolean dragged = header.drag(dragY);

                    if (dragged) return true;

                    innerScrolling = true;

                    return super.dispatchTouchEvent(ev);
                }
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A gesture the children were scrolling cancels any partial drag in the helper
                // when it ends.
                if (innerScrolling) dragHelper.cancel();
                return super.dispatchTouchEvent(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    public void expandSheet() {
        if (dragHelper.smoothSlideViewTo(sheetContent, 0, fullHeight)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override public void onClick(View view) {

        // A click anywhere on the layout slides the content to fullHeight, like expandSheet.
        if (dragHelper.smoothSlideViewTo(sheetContent, 0, fullHeight)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override protected void onFinishInflate() {
        // Exactly one child is required because sheetContent is taken as child 0. A zero content
        // id falls back to that child as scroll target, and a zero header id leaves no header.
        if (getChildCount() != 1) {
            throw new IllegalStateException("CallSheetLayout must contain only one child!");
        }
        sheetContent = getChildAt(0);
        View target = contentId > 0 ? findViewById(contentId) : sheetContent;
        scrollTarget = target;
        header = headerId > 0 ? (SheetHeaderView)findViewById(headerId) : null;
        dragHelper = ViewDragHelper.create(this, 1.0f, new SheetLayoutDragCallback(this));
        setOnClickListener(this);
        super.onFinishInflate();
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent event) {

        // While an inner view scrolls, the helper is reset and touches are left to the children.
        if (innerScrolling) {
            dragHelper.cancel();
            return false;
        }

        int action = MotionEventCompat.getActionMasked(event);

        // A locked sheet consumes the release here after giving it to the helper, so children
        // never see it.
        if ((action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP)
                && lockState == 1) {
            dragHelper.processTouchEvent(event);
            return true;
        }
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    /**
     * When sheetState is below fullHeight, only FrameLayout's own layout runs and the stored
     * heights are not refreshed.
     */
    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        boolean isCollapsed = isCollapsed();

        if (isCollapsed) return;
        fullHeight = getHeight();
        // collapsedTop is the content's top when its bottom meets this layout's bottom; for
        // example a full height of 1800 and content of 1200 give 600.
        collapsedTop = fullHeight - sheetContent.getHeight();

        View anchorView = findViewById(anchorId);

        // peekOffset becomes the distance from the anchor's bottom to fullHeight. It keeps its
        // previous value when the anchor is missing or reaches past getBottom().
        if (anchorView != null && getBottomInSheet(anchorView) <= getBottom()) {
            peekOffset = fullHeight - getBottomInSheet(anchorView);
        }

        LayoutParams lp = (LayoutParams)sheetContent.getLayoutParams();
        // The content is placed with its top at fullHeight, just below the visible area, and the
        // drag helper slides it up from there.
        int childTop = fullHeight;

        int childLeft = getPaddingLeft() + lp.leftMargin;

        sheetContent.layout(childLeft, childTop,
                childLeft + sheetContent.getMeasuredWidth(),
                childTop + sheetContent.getMeasuredHeight());
    }

    /**
     * The helper sees every event first. The event counts as consumed when it falls inside the
     * content or FrameLayout consumes it, and the caught exceptions leave the result false.
     */
    @Override public boolean onTouchEvent(MotionEvent ev) {
        boolean shouldDiscard = false;
        try {
            dragHelper.processTouchEvent(ev);
            shouldDiscard = isTouchInContent(ev) || super.onTouchEvent(ev);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            // malformed touch events are ignored
        }
        return shouldDiscard;
    }

    public void peekSheet() {
        if (dragHelper.smoothSlideViewTo(sheetContent, 0, peekOffset)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * After starting the slide, a synthetic DOWN at fullHeight and then a MOVE to 0 are
     * dispatched. The MOVE runs dispatchTouchEvent's move handling with a delta of minus
     * fullHeight.
     */
    public void hideSheet() {
        if (dragHelper.smoothSlideViewTo(sheetContent, 0, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
        long now = SystemClock.uptimeMillis();
        dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, fullHeight, 0));
        dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, 0, 0));
    }

    /**
     * These static accessors give package code, such as the drag callback, access to private
     * layout state.
     */
    static int getPeekOffset(SheetLayout layout) {
        return layout.peekOffset;
    }

    static ViewDragHelper getDragHelper(SheetLayout layout) {
        return layout.dragHelper;
    }

    static View getContent(SheetLayout layout) {
        return layout.sheetContent;
    }

    static int getSheetState(SheetLayout layout) {
        return layout.sheetState;
    }

    static int getCollapsedTop(SheetLayout layout) {
        return layout.collapsedTop;
    }

    static ContactCardCompletion getScrollListener(SheetLayout layout) {
        return layout.scrollListener;
    }

    static ContactCardCallback getStateListener(SheetLayout layout) {
        return layout.stateListener;
    }

    static int getFullHeight(SheetLayout layout) {
        return layout.fullHeight;
    }

    private boolean isCollapsed() {
        return sheetState < fullHeight;
    }

    static void setLockState(SheetLayout layout, int state) {
        layout.lockState = state;
    }

    static void setSheetState(SheetLayout layout, int state) {
        layout.sheetState = state;
    }

    public void setScrollListener(ContactCardCompletion scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setStateListener(ContactCardCallback stateListener) {
        this.stateListener = stateListener;
    }
}
