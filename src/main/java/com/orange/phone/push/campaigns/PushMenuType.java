/*
 * Maps each push menu kind to a fixed integer code and back; fromValue scans every constant and
 * falls back to NO_MENU for an unknown code.
 */
package com.orange.phone.push.campaigns;

public enum PushMenuType {

    NO_MENU(0),
    SURVEY(1),
    NEWS(2),
    SHARE_THE_APP(3);

    private final int mValue;

    PushMenuType(int iValue) {
        mValue = iValue;
    }

    public static PushMenuType fromValue(int iValue) {
        for (PushMenuType type : PushMenuType.values()) {
            if (type.mValue == iValue)
                return type;
        }
        return NO_MENU;
    }

    public int getValue() {
        return mValue;
    }

}
