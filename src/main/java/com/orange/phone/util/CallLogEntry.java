package com.orange.phone.util;

/**
 * One call of the call log: the number, when the call was made and its type (CallLog.Calls.TYPE).
 */
public class CallLogEntry {

    private final String number;
    private final long timestamp;
    private final int callType;

    public CallLogEntry(String number, long timestamp, int callType) {
        this.number = number;
        this.timestamp = timestamp;
        this.callType = callType;
    }

    /**
     * Entries of one number share their id, whatever their time or type.
     */
    public String getId() {
        return number;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getCallType() {
        return callType;
    }
}
