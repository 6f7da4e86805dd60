/*
 * Pairs each call-log filter with a fixed int so it can be stored as a number and restored with
 * fromValue.
 */
package com.orange.phone.calllog.filter;

public enum CallLogFilterId {
    ALL_ID(0),
    MISSED_ID(1),
    REJECTED_ID(2),
    INCOMING_ID(3),
    OUTGOING_ID(4),
    VOICEMAIL_ID(5),
    ALL_WITHOUT_BLOCKED_ID(6),
    NO_ID(-1);

    final private int mValue;

    CallLogFilterId(int value) {
        mValue = value;
    }

    public static CallLogFilterId fromValue(int value) {
        for (CallLogFilterId status : CallLogFilterId.values()) {
            if (status.mValue == value) return status;
        }
        // Any unmatched value, such as 7, falls back to ALL_ID rather than NO_ID.
        return ALL_ID;
    }

    public int getValue() {
        return mValue;
    }
}
