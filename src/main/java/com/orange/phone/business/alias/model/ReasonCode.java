/*
 * Numeric reason codes, each paired with one constant. fromCode scans values() linearly, so
 * fromCode(1013) gives NUMBER_ALREADY_RESERVED, while an unlisted code such as 42 gives
 * UNKNOWN_REASON, whose own code is 1000.
 */
package com.orange.phone.business.alias.model;

public enum ReasonCode {
    TOO_MANY_ATTEMPTS(1010),
    INCONSISTENT_NUMBER(1011),
    BAD_NETWORK(1012),
    NUMBER_ALREADY_RESERVED(1013),
    INVALID_PIN_CODE(1014),
    BADLY_FORMATTED_NUMBER(1015),
    FORBIDDEN_COUNTRY(1016),
    INVALID_ALIAS_NUMBER(1017),
    UNKNOWN_REASON(1000)
    ;

    private final int mReasonCode;

    ReasonCode(final int code) {
        mReasonCode = code;
    }

    public static ReasonCode fromCode(final int code) {
        for(final ReasonCode reason : values()) {
            if(reason.mReasonCode == code) {
                return reason;
            }
        }
        return UNKNOWN_REASON;
    }

    public int getReasonCode() {
        return mReasonCode;
    }
}
