/*
 * Speed-dial list that supports drags passing over it. It maps screen coordinates to the row under
 * the pointer and dims the empty row while the pointer is over it. It also runs auto-scroll by
 * posting autoScrollRunnable on its handler between startAutoScroll and stopAutoScroll. The scroll
 * bands, handler and last touch Y are exposed through static accessors, and auto-scroll stops when
 * the view leaves the window.
 */
package com.orange.phone.speeddial;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.orange.phone.themes.widget.ThemedRecyclerView;

public class SpeedDialRecyclerView extends ThemedRecyclerView {

    private final Runnable autoScrollRunnable = new AutoScrollRunnable(this);
    /**
     * Reused buffer for getLocationOnScreen, filled on each screen-to-local conversion.
     */
    private final int[] screenLocation = new int[2];

    /**
     * Non-null only while auto-scroll is running, so it also serves as the started flag.
     */
    private Handler handler;
    private int touchY;

    /**
     * Pixel bounds set by startAutoScroll.
     */
    private int autoScrollTop;
    private int autoScrollBottom;

    public SpeedDialRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SpeedDialRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * x and y are relative to this view. Scans positions from 0 up to getAdapter().getItemCount(), skips null
     * children, and returns the first hit. Bounds are inclusive, so a point on a shared edge
     * matches the earlier row.
     */
    private SpeedDialViewHolder findViewHolderAt(int x, int y) {
        int i = 0;
        for(int n = this.getAdapter().getItemCount(); i < n; ++i) {
            View child = this.getLayoutManager().findViewByPosition(i);
            if(child != null) {
                if(y >= child.getTop() && y <= child.getBottom() && x >= child.getLeft() && x <= child.getRight()) {
                    return (SpeedDialViewHolder) this.findContainingViewHolder(child);
                }
            }
        }

        return null;
    }

    public void setTouchY(int touchY) {
        this.touchY = touchY;
    }

    public void stopAutoScroll() {
        if(handler != null) {
            handler.removeCallbacks(autoScrollRunnable);
            // Clearing the handler lets a later startAutoScroll post again.
            handler = null;
        }
    }

    /**
     * Example: with the view at screen (0, 200), a touch at (100, 500) is tested at local (100,
     * 300).
     */
    public SpeedDialViewHolder findViewHolderAtScreen(int x, int y) {
        getLocationOnScreen(screenLocation);
        return findViewHolderAt(x - screenLocation[0], y - screenLocation[1]);
    }

    /**
     * Does nothing while already running. Example: a height of 1000 at Y 0 gives a 150 px margin,
     * so the top is 150 and the bottom 850. The first run is posted after 20 ms.
     */
    public void startAutoScroll() {
        if (handler == null) {
            handler = getHandler();

            int height = getHeight();
            int margin = (int)(height * 0.15f);

            autoScrollTop = ((int)getY()) + margin;
            autoScrollBottom = height - margin;

            handler.postDelayed(autoScrollRunnable, 20);
        }
    }

    public void restoreAlpha() {
        final SpeedDialAdapter adapter = (SpeedDialAdapter) getAdapter();
        if (adapter != null) {
            adapter.setEmptyAlpha(1.0f);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    public void updateDragAlpha(int x, int y) {
        getLocationOnScreen(screenLocation);

        x = x - screenLocation[0];
        y = y - screenLocation[1];

        // Kept in view-relative pixels.
        touchY = y;

        SpeedDialViewHolder viewHolder = findViewHolderAt(x, y);
        SpeedDialAdapter adapter = (SpeedDialAdapter) getAdapter();

        if (viewHolder != null && adapter != null) {
            // Over the empty row the empty view drops to 0.3 alpha, and over any other row it
            // returns to 1. When no row is under the pointer the alpha stays as it was.
            float alpha = viewHolder.type == SpeedDialAdapter.SpeedDialType.Empty ? 0.3f : 1.0f;
            adapter.setEmptyAlpha(alpha);
        }
    }

    static int getAutoScrollTop(final SpeedDialRecyclerView view) {
        return view.autoScrollTop;
    }

    static int getAutoScrollBottom(final SpeedDialRecyclerView view) {
        return view.autoScrollBottom;
    }

    static Handler getHandler2(final SpeedDialRecyclerView view) {
        return view.handler;
    }

    static int getTouchY(final SpeedDialRecyclerView view) {
        return view.touchY;
    }
}
