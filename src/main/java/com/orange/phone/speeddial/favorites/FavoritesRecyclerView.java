/*
 * Hosts the favorites grid as item provider and drag listener for the speed dial drag manager.
 * attachDragController registers the view with the manager, and the view then feeds it Android
 * drag events. A drag start whose local state matches the favorites tag goes to onDrop and starts
 * the parent's auto-scroll. Location events update the parent's touch y and go to onDrag. Drop and
 * end events stop auto-scroll and call notifyDragStarted. getItemAt maps screen coordinates to the
 * tile under them, and onMeasure makes the view as tall as its content.
 */
package com.orange.phone.speeddial.favorites;

import com.orange.phone.R;
import com.orange.phone.speeddial.SpeedDialAdapter;
import com.orange.phone.speeddial.SpeedDialItemViewHolder;
import com.orange.phone.speeddial.SpeedDialRecyclerView;
import com.orange.phone.themes.widget.ThemedRecyclerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;

import androidx.annotation.Nullable;

import app.speeddial.FavoriteViewHolder;
import speeddial.SpeedDialDragListener;
import speeddial.SpeedDialDragManager;
import speeddial.SpeedDialItemProvider;
import speeddial.SpeedDialViewHolder;

/**
 *
 * extend RecyclerView to define source & destination for dnd
 *
 */
public class FavoritesRecyclerView extends ThemedRecyclerView implements SpeedDialItemProvider, SpeedDialDragListener {

    /**
     * Set by attachDragController, which must run before drag events arrive; onDragEvent uses it
     * without a check.
     */
    private SpeedDialDragManager dragController;
    /**
     * Reused buffer for screen positions, written by getItemAt and onItemHovered.
     */
    private final int[] screenLocation = new int[2];
    private SpeedDialRecyclerView speedDialRecyclerView;

    public FavoritesRecyclerView(Context context, @Nullable  AttributeSet attrs) {
        // Passes -1 as the theme version to ThemedRecyclerView.
        this(context, attrs, -1);
    }

    public FavoritesRecyclerView(Context context, @Nullable AttributeSet attrs, int themeVersion) {
        super(context, attrs, themeVersion);

        // add margin to the item
        int spaceBetweenItems = getResources().getDimensionPixelSize(R.dimen.speeddial_favorite_bottom_space);
        // Every tile gets this pixel gap below it.
        addItemDecoration(new SpacingDecoration(this, spaceBetweenItems));
    }

    /**
     * provides the y position of this view in its window
     *
     * @return the window y of the top
     */
    @Override
    public int getCount() {
        // Returns the view's top y in its window, not an item count.
        int[] location = new int[2];
        this.getLocationInWindow(location);
        return location[1];
    }

    /**
     * provides the visible item which is at the given position
     *
     * @param x
     * @param y
     * @return the visible item pointer by x,y
     */
    @Override
    public SpeedDialViewHolder getItemAt(int x, int y) {
        // Subtracting the view's screen position turns screen coordinates into view-local ones,
        // which match child bounds.
        this.getLocationOnScreen(screenLocation);

        return findFavoriteHolderAt(x - screenLocation[0], y - screenLocation[1]);
    }

    @Override
    public void clear() {
        // The adapter must be a FavoritesAdapter; clear completes any pending removal there.
        FavoritesAdapter favoritesAdapter = (FavoritesAdapter) getAdapter();
        favoritesAdapter.deleteRemovedItem();
    }

    @Override
    public void onItemHovered(int x, int y, SpeedDialViewHolder holder) {
        holder.itemView.getLocationOnScreen(screenLocation);
    }

    @Override
    public void onTypeChanged(SpeedDialAdapter.SpeedDialType type) {
    }

    @Override
    public void onDragMoved(int x, int y, SpeedDialViewHolder holder, SpeedDialViewHolder target) {
    }

    public void attachDragController(SpeedDialDragManager dragController) {
        this.dragController = dragController;
        // Registers this view as the favorites source and as a listener for drag callbacks.
        this.dragController.setFavoriteProvider(this);
        this.dragController.addListener(FavoritesRecyclerView.this);
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        boolean handled = true;
        int action = event.getAction();

        final int touchX = (int) event.getX();
        final int touchY = (int) event.getY();
        if (speedDialRecyclerView == null) {
            // The parent is looked up once and must be a SpeedDialRecyclerView.
            speedDialRecyclerView = (SpeedDialRecyclerView) getParent();
        }
        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED: {
                //prevent handling of drag events from an unrelated Drag
                if (!"DRAG_FAVORITES_VIEWHOLDER".equals(event.getLocalState())) {
                    handled = false;
                    break;
                }
                // A false result from onDrop declines the drag, and auto-scroll does not start.
                if(!dragController.onDrop(touchX, touchY, SpeedDialItemViewHolder.ItemType.Favorite)) {
                    handled = false;
                } else {
                    if (speedDialRecyclerView != null) {
                        speedDialRecyclerView.startAutoScroll();
                    }
                }
                break;
            }
            case DragEvent.ACTION_DRAG_ENDED: {
                if (speedDialRecyclerView != null) {
                    speedDialRecyclerView.stopAutoScroll();
                }
                // Drag end and drop both stop auto-scroll and call notifyDragStarted, so the
                // manager hears of either ending.
                dragController.notifyDragStarted();
                break;
            }
            case DragEvent.ACTION_DRAG_ENTERED: {
                // Do nothing
                break;
            }
            case DragEvent.ACTION_DRAG_EXITED: {
                // Do nothing
                break;
            }
            case DragEvent.ACTION_DROP: {
                if (speedDialRecyclerView != null) {
                    speedDialRecyclerView.stopAutoScroll();
                }
                dragController.notifyDragStarted();
                break;
            }
            case DragEvent.ACTION_DRAG_LOCATION: {
                if (speedDialRecyclerView != null) {
                    // Adding the view's y gives the touch y relative to the parent, which drives
                    // its auto-scroll.
                    speedDialRecyclerView.setTouchY((int)getY() + touchY);
                }
                dragController.onDrag(this, touchX, touchY);
                break;
            }
        }
        return handled;
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // This will measure the height of the RecyclerView to be the full height of all of its children, when unconstrained
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 7, MeasureSpec.AT_MOST));
        // Now that we have the measured height, we need to force the RecyclerView to be exactly that size
        this.getLayoutParams().height  = this.getMeasuredHeight();

    }

    // look for the visible item pointed by x,y
    private FavoriteViewHolder findFavoriteHolderAt(int x, int y) {

        // Adapter positions 0 to childCount - 1 are checked; positions without a bound holder are
        // skipped.
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            final FavoriteViewHolder viewHolder = (FavoriteViewHolder) findViewHolderForAdapterPosition(i);

            // Bounds are inclusive, so a point on a shared edge matches the first tile found.
            if (viewHolder != null && y >= viewHolder.itemView.getTop() && y <= viewHolder.itemView.getBottom() && x >= viewHolder.itemView.getLeft() && x <= viewHolder.itemView.getRight()) {
                return viewHolder;
            }
        }
        return null;
    }
}
