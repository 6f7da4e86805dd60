/*
 * Maps the integer photo-support codes 0 to 3 to enum constants and back. A static table built
 * from values() answers fromValue lookups. An unknown code logs a warning and falls back to NONE,
 * so fromValue never returns null.
 */
package com.orange.phone.list.search;

import android.util.Log;
import android.util.SparseArray;

public enum ODContactsDirectories$PhotoSupport {

    NONE(0),
    THUMBNAIL_ONLY(1),
    FULL_SIZE_ONLY(2),
    FULL(3);

    private final int mValue;

    ODContactsDirectories$PhotoSupport(int value) {
        mValue = value;
    }

    /**
     * Keyed by each constant's value. It is filled by the static block below, which must follow
     * this declaration so that the array already exists when put runs.
     */
    private static final SparseArray VALUE_LOOKUP = new SparseArray();

    static {
        for (ODContactsDirectories$PhotoSupport item : values()) {
            VALUE_LOOKUP.put(item.getValue(), item);
        }
    }

    public final int getValue() {
        return mValue;
    }

    public static ODContactsDirectories$PhotoSupport fromValue(int value) {
        ODContactsDirectories$PhotoSupport item = (ODContactsDirectories$PhotoSupport) VALUE_LOOKUP.get(value);
        if (item == null) {
            Log.w(SearchLogTag.getTag(), "unknown photo support value");
            new StringBuilder().append("No enum const class ").append(ODContactsDirectories$PhotoSupport.class.getName())
                    .append(":").append(value);
        }
        return item != null ? item : NONE;
    }
}
