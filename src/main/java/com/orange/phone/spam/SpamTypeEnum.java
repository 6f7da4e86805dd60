/*
 * Maps spam categories to fixed integer codes. isSpam is true only for SCAM and TELEMARKETING, and
 * fromValue returns the constant with a matching code, falling back to UNKNOWN for any other int,
 * so fromValue(7) gives UNKNOWN.
 */
package com.orange.phone.spam;

/**
 * The different spam types and their numeric values.
 */
public enum SpamTypeEnum
{
    SCAM(0),
    TELEMARKETING(1),
    ACCEPTABLE(2),
    UNKNOWN(3),
    NO_DATA(4),
    ERROR(5);

    private final int mValue;

    SpamTypeEnum(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    public boolean isSpam() {
        switch (this) {
            case SCAM:
            case TELEMARKETING:
                return true;
            default:
                return false;
        }
    }

    public static SpamTypeEnum fromValue(int value) {
        for (SpamTypeEnum spamTypeEnum: values()) {
            if (spamTypeEnum.getValue() == value) {
                return spamTypeEnum;
            }
        }
        return UNKNOWN;
    }
}
