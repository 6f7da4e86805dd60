/*
 * Maps a cursor of call-log rows onto a flat list in which some runs of rows form groups. Each
 * group shows a header row and, when its flag bit is set, its member rows after the header; rows
 * outside any group show one-to-one. swapCursor installs a cursor and rebuilds the group table
 * through bindCursor, with onGroupMerged appending the entries. findPosition then turns list
 * positions into cursor positions and view types for the RecyclerView callbacks. All lookups share
 * one PositionInfo and one scan cache, so each result must be read before the next lookup.
 */
package com.orange.phone.calllog;

import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.SparseIntArray;

import androidx.recyclerview.widget.RecyclerView;

abstract class GroupedCursorAdapter extends RecyclerView.Adapter {
    // Each entry packs the cursor position (low 32 bits), the group size (bits 32-62)
    // and the expanded flag (bit 63).
    private long[] groupStarts;
    /**
     * Number of used entries in groupStarts. Entries must be in ascending cursor order and must
     * not overlap, because both scans subtract the previous group's end from the next group's
     * start.
     */
    private int groupCount;
    private Cursor cursor;
    /**
     * Scratch result reused by every lookup; its fields hold only the most recent lookup.
     */
    private PositionInfo positionInfo = new PositionInfo();
    /**
     * Cached getItemCount result; -1 means it has not been computed.
     */
    private int cachedCount;
    /**
     * With cachedOffset and cachedPosition, holds the index, cursor start and list position of the
     * furthest group header scanned so far; -1 means nothing has been scanned.
     */
    private int cachedGroup;
    private int cachedOffset;
    private int idColumnIndex;
    private int cachedPosition;
    /**
     * Maps each scanned header's list position to its group index, so a lookup behind the cached
     * point can restart from the nearest earlier header.
     */
    private SparseIntArray positionIndex = new SparseIntArray();
    private DataSetObserver dataSetObserver = new AdapterDataSetObserver(this);
    /**
     * new Handler() binds to the current thread's Looper, so the adapter must be built on a thread
     * that has one.
     */
    private ContentObserver contentObserver = new CallLogContentObserver(this, new Handler());

    private void resetGroups() {
        groupCount = 0;
        groupStarts = new long[16];
        if (cursor == null) {
            return;
        }
        // Runs after the table has been emptied, so groups from an earlier cursor never remain.
        bindCursor(cursor);
    }

    GroupedCursorAdapter() {
        resetState();
    }

    private void findPosition(PositionInfo details, int position) {
        int groupIndex;
        int cursorPosition;
        int listPosition;

        if (PositionInfo.getLastPosition(details) == position) {
            return;
        }

        if (cachedPosition != -1) {
            // A position past the cache resumes at the cached header, whose cursor start is
            // cachedOffset, instead of scanning from group 0.
            if (position > cachedPosition) {
                listPosition = cachedPosition;
                cursorPosition = cachedOffset;
                groupIndex = cachedGroup;
            } else {
                int index = positionIndex.indexOfKey(position);
                if (index < 0) {
                    // When the key is missing, ~index is the insertion point, so one less gives
                    // the last header before position, or -1 when there is none.
                    index = ~index - 1;
                    if (index >= positionIndex.size()) {
                        index--;
                    }
                }
                if (index >= 0) {
                    int lastKey = positionIndex.keyAt(index);
                    int lastGroup = positionIndex.valueAt(index);
                    groupIndex = lastGroup;
                    listPosition = lastKey;
                    cursorPosition = (int) (groupStarts[groupIndex] & 0xffffffffL);
                } else {
                    cursorPosition = 0;
                    groupIndex = 0;
                    listPosition = 0;
                }
            }
        } else {
            cursorPosition = 0;
            groupIndex = 0;
            listPosition = 0;
        }
        int count = groupCount;

        for (int i = groupIndex; i < count; i++) {
            long group = groupStarts[i];
            int newCursorPosition = (int) (group & 0xffffffffL);
            // Adds the ungrouped rows between the previous group's end and this group's start,
            // which leaves listPosition on this group's header.
            listPosition += newCursorPosition - cursorPosition;
            // Only headers beyond the furthest one seen are recorded, which keeps positionIndex
            // keys ascending for append.
            if (i > cachedGroup) {
                positionIndex.append(listPosition, i);
                cachedPosition = listPosition;
                cachedOffset = newCursorPosition;
                cachedGroup = i;
            }
            if (position < listPosition) {
                // count carries the view type read by getItemViewType: 0 for an ungrouped row, 1
                // for a header, 2 for a group member. Here the position is an ungrouped row before
                // this header, counted back from the header's cursor start.
                details.count = 0;
                details.position = newCursorPosition - (listPosition - position);
                details.groupSize = 1;
                return;
            }
            boolean isNew = (group & 0x8000000000000000L) != 0;

            int newGroupSize =
                    (int) ((group & 0x7fffffff00000000L) >> 32);
            // Example with groups at cursor 2 (size 3, flag set) and cursor 7 (size 2, flag
            // clear): list 2 is the first header, list 3 to 5 are cursor rows 2 to 4 as members,
            // list 6 and 7 are cursor rows 5 and 6, list 8 is the second header, and list 9 is
            // cursor row 9.
            if (position == listPosition) {
                details.count = 1;
                PositionInfo.setCachedGroupCount(details, i);
                details.isNew = isNew;
                details.groupSize = newGroupSize;
                details.position = newCursorPosition;
                return;
            }
            if (isNew) {
                if (position < listPosition + newGroupSize + 1) {
                    details.count = 2;
                    details.position = newCursorPosition + position - listPosition - 1;
                    return;
                }
                // A group without the flag takes only its header row, so its members have no list
                // positions.
                listPosition += newGroupSize + 1;
            } else {
                ++listPosition;
            }
            cursorPosition = newCursorPosition + newGroupSize;
        }
        // Past the last group, rows map one-to-one from that group's end.
        details.count = 0;
        details.position = cursorPosition + (position - listPosition);
        details.groupSize = 1;
    }

    private void resetState() {
        cachedCount = -1;
        cachedPosition = -1;
        cachedOffset = -1;
        cachedGroup = -1;
        PositionInfo.setLastPosition(positionInfo, -1);
        positionIndex.clear();
    }

    public void swapCursor(Cursor cursor) {
        Cursor oldCursor = this.cursor;
        // Swapping in the same cursor does nothing, which also keeps the cursor in use from being
        // closed.
        if (cursor == oldCursor) {
            return;
        }
        if (oldCursor != null) {
            oldCursor.unregisterContentObserver(contentObserver);
            this.cursor.unregisterDataSetObserver(dataSetObserver);
            // The old cursor is closed here, so the adapter takes ownership of any cursor passed
            // in.
            this.cursor.close();
        }
        this.cursor = cursor;
        resetState();
        resetGroups();
        if (cursor != null) {
            cursor.registerContentObserver(contentObserver);
            cursor.registerDataSetObserver(dataSetObserver);
            // Throws if the cursor has no _id column; getItemId reads this index.
            idColumnIndex = cursor.getColumnIndexOrThrow("_id");
            notifyDataSetChanged();
        }
    }

    int getChildrenCount(int position) {
        findPosition(positionInfo, position);
        return positionInfo.groupSize;
    }

    Object getChildItem(int position) {
        if (cursor == null) {
            return null;
        }
        findPosition(positionInfo, position);
        // Returns the shared cursor moved to that row, so the caller must read it before another
        // lookup moves it.
        if (cursor.moveToPosition(positionInfo.position)) {
            return cursor;
        }
        return null;
    }

    void onGroupMerged(int cursorPosition, int groupSize, boolean coalesce) {
        long group;
        if (groupCount >= groupStarts.length) {
            // Example: growing from 16 entries asks for 144 longs, which is 1152 bytes, rounded up
            // to 2036 bytes, giving 254 entries.
            long[] newGroups = new long[roundUpLongCount(groupStarts.length + 128)];
            System.arraycopy(groupStarts, 0, newGroups, 0, groupCount);
            groupStarts = newGroups;
        }
        // The size is shifted into bits 32 to 62; it must be non-negative to keep the flag bit
        // clear.
        group = cursorPosition | ((long) groupSize << 32);
        if (coalesce) {
            group |= 0x8000000000000000L;
        }
        groupStarts[groupCount++] = group;
    }

    @Override
    public int getItemCount() {
        if (cursor == null) {
            return 0;
        } else if (cachedCount != -1) {
            return cachedCount;
        }
        int count = 0;
        int cursorPosition = 0;
        for (int group = 0; group < groupCount; group++) {
            long value = groupStarts[group];
            int newCursorPosition = (int) (value & 0xffffffffL);
            int newGroupSize =
                    (int) ((value & 0x7fffffff00000000L) >> 32);
            count += newCursorPosition - cursorPosition;
            boolean isNew = (value & 0x8000000000000000L) != 0;

            if (isNew) {
                // A flagged group adds its header plus its members; an unflagged group adds only
                // the header.
                count += newGroupSize + 1;
            } else {
                count++;
            }
            cursorPosition = newCursorPosition + newGroupSize;
        }
        // Rows after the last group are counted one-to-one; the example in findPosition gives 10
        // for a 10-row cursor.
        cachedCount = count + (cursor.getCount() - cursorPosition);
        return cachedCount;
    }

    @Override
    public long getItemId(int position) {
        // For a header this is the id of the group's first cursor row. It is -1 when there is no
        // cursor or the move fails.
        return getChildItem(position) != null ? cursor.getLong(idColumnIndex) : -1;
    }

    @Override
    public int getItemViewType(int position) {
        findPosition(positionInfo, position);
        return positionInfo.count;
    }

    private int roundUpCapacity(int minCapacity) {
        for (int i = 4; i < 32; i++) {
            // Picks the smallest value of the form 2^i minus 12, for i from 4 upward, that is at
            // least minCapacity; a request larger than any of these is returned unchanged.
            if (minCapacity <= (1 << i) - 12) {
                return (1 << i) - 12;
            }
        }
        return minCapacity;
    }

    private int roundUpLongCount(int count) {
        return roundUpCapacity(count * 8) / 8;
    }

    protected abstract void onDataChanged();

    protected abstract void bindCursor(Cursor cursor);

    Cursor getCursor() {
        return cursor;
    }
}
