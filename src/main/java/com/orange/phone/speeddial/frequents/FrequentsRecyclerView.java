/*
 * Hosts the frequents list, sizes the gap between its items and takes part in dragging a frequent
 * out of it. The constructor measures one item to pick a spacing for FrequentsSpacingDecoration.
 * attachDragHandler registers this view as the drag manager's frequents provider. Its
 * SpeedDialItemProvider methods map screen points to rows and remove the marked suggestion through
 * the adapter. onDragEvent accepts only drags whose local state is the string set by
 * FrequentsViewHolder; it forwards positions to the drag manager and drives the parent's
 * auto-scroll.
 */
package com.orange.phone.speeddial.frequents;

import speeddial.SpeedDialDragListener;
import speeddial.SpeedDialDragManager;
import speeddial.SpeedDialItemProvider;
import speeddial.SpeedDialViewHolder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;

import com.orange.phone.R;
import com.orange.phone.speeddial.SpeedDialAdapter;
import com.orange.phone.speeddial.SpeedDialItemViewHolder;
import com.orange.phone.speeddial.SpeedDialRecyclerView;
import com.orange.phone.themes.widget.ThemedRecyclerView;

public class FrequentsRecyclerView extends ThemedRecyclerView implements SpeedDialItemProvider, SpeedDialDragListener {

    private SpeedDialRecyclerView speedDialRecyclerView;

    private SpeedDialDragManager dragHandler;

    private final int[] screenLocation = new int[2];

    public FrequentsRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Measuring with 0, 0 (UNSPECIFIED) gives the item's natural width. Columns are counted with
     * the fixed spacing, and the leftover w1 decides the result. A leftover between a quarter and
     * three quarters of an item keeps the fixed spacing; otherwise the spacing is spread so that
     * three quarters of an item width is left. Example: screen 1080, item 200 and fixed 16 give 5
     * units and w1 = 0, which is at most 50, so units becomes 4 and spacing = (1080 - 4.75 * 200)
     * / 4 = 32.
     */
    private int computeSpacing(Context context) {
        View view = View.inflate(context, R.layout.item_frequents, null);
        view.measure(0, 0);
        int w = view.getMeasuredWidth();

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int fixedSpacing = context.getResources().getDimensionPixelSize(R.dimen.speed_dial_frequents_unit_spacing);

        int units = (screenWidth + fixedSpacing) / (w + fixedSpacing);
        double w1 = screenWidth - units * (w + fixedSpacing);
        double minW = w * 0.25;
        double maxW = w * 0.75;
        if (w1 > minW && w1 < maxW) {
            // The remaining space is acceptable with the fixed spacing
            return fixedSpacing;
        }

        // Drop a column when the remaining space is too small
        if (w1 <= minW) {
            units--;
        }

        return (int) ((screenWidth - (0.75 + units) * w) / units);
    }

    public FrequentsRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int spacing = computeSpacing(context);
        addItemDecoration(new FrequentsSpacingDecoration(this, spacing));
    }

    @Override
    public int getCount() {
        // Returns the top of this view in window coordinates rather than an item count.
        final int[] location = new int[2];
        getLocationInWindow(location);
        return location[1];
    }

    @Override
    public void clear() {
        ((FrequentsAdapter)getAdapter()).removeSuggestedCall();
    }

    private FrequentsViewHolder findFrequentsViewHolder(int x, int y) {
        FrequentsViewHolder result = null;
        int count = getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            // Only laid-out positions return a holder. The first holder whose bounds contain the
            // point wins, and null means no row is under it.
            FrequentsViewHolder vh = (FrequentsViewHolder) findViewHolderForLayoutPosition(i);
            if (vh != null && y >= vh.itemView.getTop() && y <= vh.itemView.getBottom()
                    && x >= vh.itemView.getLeft() && x <= vh.itemView.getRight()) {
                result = vh;
                break;
            }
        }
        return result;
    }

    @Override
    public SpeedDialViewHolder getItemAt(int x, int y) {
        // Screen coordinates become coordinates local to this view, matching the child bounds
        // tested in findFrequentsViewHolder.
        getLocationOnScreen(screenLocation);
        return findFrequentsViewHolder(x - screenLocation[0], y - screenLocation[1]);
    }

    /**
     * Attaches the given drag handler to this view, registering this view as its frequents
     * provider and as one of its listeners.
     */
    public void attachDragHandler(SpeedDialDragManager handler) {
        // onDragEvent uses dragHandler without a null check, so this must run before any drag
        // reaches the view.
        dragHandler = handler;
        dragHandler.setFrequentProvider(this);
        // We add this object as a listener of the drag manager
        dragHandler.addListener(this);
    }

    @Override
    public boolean onDragEvent(DragEvent e) {
        boolean retval = true;

        int action = e.getAction();
        int x = (int) e.getX();
        int y = (int) e.getY();

        if (speedDialRecyclerView == null) {
            // The parent is cast and cached on the first event, so this view must sit directly
            // inside a SpeedDialRecyclerView.
            speedDialRecyclerView = (SpeedDialRecyclerView) getParent();
        }
        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED:
                // Returning false declines drags started elsewhere and drags the manager refuses.
                if (!"DRAG_FREQUENTS_VIEWHOLDER".equals(e.getLocalState())) {
                    // Ignore other drag events
                    return false;
                }
                if (!dragHandler.onDrop(x, y, SpeedDialItemViewHolder.ItemType.Frequent)) {
                    return false;
                }

                if (speedDialRecyclerView != null) {
                    speedDialRecyclerView.startAutoScroll();
                }
                break;
            case DragEvent.ACTION_DROP:
            case DragEvent.ACTION_DRAG_ENDED:
                if (speedDialRecyclerView != null) {
                    speedDialRecyclerView.stopAutoScroll();
                }
                dragHandler.notifyDragStarted();
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                if (speedDialRecyclerView != null) {
                    // Adding getY() shifts the event's local y into the parent's coordinates for
                    // auto-scroll.
                    speedDialRecyclerView.setTouchY((int) getY() + y);
                }
                dragHandler.onDrag(this, x, y);
                break;
            default:
                break;
        }
        return retval;
    }

    @Override
    public void onItemHovered(int x, int y, SpeedDialViewHolder itemHovered) {
        itemHovered.itemView.getLocationOnScreen(screenLocation);
    }

    @Override
    public void onDragMoved(int x, int y, SpeedDialViewHolder oldHolder, SpeedDialViewHolder newHolder) {
        // Nothing to do
    }

    @Override
    public void onTypeChanged(SpeedDialAdapter.SpeedDialType newType) {
        // Nothing to do
    }

}
