/*
 * Holds one lookup result for the grouped adapter: the view type in count, the cursor position,
 * the group size and flag, plus a header's group index and a last position that are reached only
 * through the static accessors.
 */
package com.orange.phone.calllog;

class PositionInfo {
    int count;
    boolean isNew;
    int position;
    int groupSize;
    private int cachedGroupCount;
    private int lastPosition = -1;

    static int getLastPosition(PositionInfo positionInfo) {
        return positionInfo.lastPosition;
    }

    static void setCachedGroupCount(PositionInfo positionInfo, int value) {
        positionInfo.cachedGroupCount = value;
    }

    static void setLastPosition(PositionInfo positionInfo, int value) {
        positionInfo.lastPosition = value;
    }
}
