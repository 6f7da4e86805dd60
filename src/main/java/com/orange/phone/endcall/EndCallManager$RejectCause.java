/*
 * Reasons a call was rejected, each with an explicit integer code. EndCallReportTask sends that
 * code, not the ordinal, as "rejectCause".
 */
package com.orange.phone.endcall;

public enum EndCallManager$RejectCause {
    NO_AUTOMATIC_REJECTION(0),
    MANUAL(1),
    COUNTRY(2),
    MALICIOUS_COMMUNITY(3),
    TELEMARKETING_COMMUNITY(4),
    MALICIOUS_USER(5),
    TELEMARKETING_USER(6),
    RANGE_OF_NUMBER(7),
    DND(8),
    NOT_IN_ADDRESS_BOOK(9),
    PRIVATE(10),
    NOT_FAVORITE_CONTACT(11);

    private final int mValue;

    EndCallManager$RejectCause(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return this.mValue;
    }
}
