/*
 * Lists the sync states UNKNOWN, DONE and FAILED, each tied to a fixed int from 0 to 2 that
 * getValue returns and a static table indexes.
 */
package com.orange.phone.business.alias;

import android.util.SparseArray;

public enum AliasSyncState {
    UNKNOWN(0), DONE(1), FAILED(2);

    private static SparseArray statesByValue = new SparseArray();

    static {
        AliasSyncState[] states = values();
        for (AliasSyncState state : states) {
            statesByValue.put(state.getValue(), state);
        }
    }

    private final int mValue;

    private AliasSyncState(int value) {
        mValue = value;
    }

    public final int getValue() {
        return mValue;
    }
}
