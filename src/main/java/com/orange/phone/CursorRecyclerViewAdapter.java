/*
 * Feeds RecyclerView rows from a single Cursor that must have an _ID column. changeCursor swaps
 * the cursor and notifies the adapter, and _ID values become stable item ids. Before each bind,
 * the cursor is moved to the row's position, then the subclass's bindCursorToViewHolder reads that
 * row.
 */
package com.orange.phone;

import android.database.Cursor;
import android.provider.BaseColumns;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter extension for cursor based results.
 */
public abstract class CursorRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Cursor cursor;
    /**
     * cursorValid is true exactly when cursor is non-null. rowIdColumn is -1 while there is no
     * cursor.
     */
    private boolean cursorValid;
    private int rowIdColumn;

    public CursorRecyclerViewAdapter(Cursor c) {
        super();
        // Stable ids have to be set before observers attach, so this comes before the first
        // changeCursor.
        setHasStableIds(true);
        changeCursor(c);
    }

    public void changeCursor(Cursor cursor) {
        if (cursor != this.cursor) {
            if (cursor != null) {
                this.cursor = cursor;
                // getColumnIndexOrThrow throws IllegalArgumentException when the cursor has no _ID
                // column.
                rowIdColumn = cursor.getColumnIndexOrThrow(BaseColumns._ID);
                cursorValid = true;
                notifyDataSetChanged();
            } else {
                // The removal is reported while the old cursor is still held, so getItemCount
                // returns the old row count. For example, 12 rows give notifyItemRangeRemoved(0,
                // 12).
                notifyItemRangeRemoved(0, getItemCount());
                this.cursor = null;
                rowIdColumn = -1;
                cursorValid = false;
            }
        }
    }

    public abstract void bindCursorToViewHolder(RecyclerView.ViewHolder holder, Cursor cursor);

    @Override
    public int getItemCount() {
        if(cursorValid) {
            return cursor.getCount();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        if (!cursorValid) {
            throw new IllegalStateException("Cannot lookup item id");
        }
        // moveToPosition fails for a position outside 0 to getCount()-1, so such a position throws
        // instead of reading a wrong row.
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("Could not move cursor to position " + position);
        }

        return cursor.getLong(rowIdColumn);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (!cursorValid) {
            throw new IllegalStateException("Cannot bind view holder");
        }
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("Could not move cursor to position " + position);
        }
        bindCursorToViewHolder(viewHolder, cursor);
    }

}
