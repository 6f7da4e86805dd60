/*
 * Maps integer codes 0 to 3 for a number's range type to constants, falling back to UNDEFINED for
 * any unknown code or unparseable text.
 */
package com.orange.phone.spam.rangetype;

public enum RangeTypeEnum {
    UNDEFINED(0),
    LEGAL_TELEMARKETING(1),
    LEGAL_DELIVERY(2),
    NOT_FOR_TELEMARKETING(3);

    private final int mValue;

    RangeTypeEnum(int value) {
        this.mValue = value;
    }

    /**
     * Linear scan over the four constants; for example 2 gives LEGAL_DELIVERY, while 9 or -1 give
     * UNDEFINED.
     */
    public static RangeTypeEnum fromValue(int value) {
        for (RangeTypeEnum type : RangeTypeEnum.values()) {
            if (type.mValue == value)
                return type;
        }
        return UNDEFINED;
    }

    public static RangeTypeEnum fromString(String value) {
        // Integer.parseInt throws NumberFormatException for null, empty or non-numeric text, so
        // all of these map to UNDEFINED; "3" gives NOT_FOR_TELEMARKETING.
        try {
            int intValue = Integer.parseInt(value);
            return fromValue(intValue);
        } catch (NumberFormatException e) {
            return UNDEFINED;
        }
    }

    public boolean isLegalDelivery() {
        return this == LEGAL_DELIVERY;
    }

    public boolean isLegalTelemarketing() {
        return this == LEGAL_TELEMARKETING;
    }

    public int getValue() {
        return mValue;
    }
}
