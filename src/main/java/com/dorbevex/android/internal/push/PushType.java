package com.dorbevex.android.internal.push;

/**
 * Enum defining the types of push available:
 * <ul>
 * <li>Firebase Cloud Messaging</li>
 * <li>Huawei Mobile Service</li>
 * </ul>
 */
public enum PushType {
    /**
     * Each constant carries the lowercase string returned by getValue.
     */
    FCM("fcm"),
    HMS("hms");

    /**
     * String value of the enum
     */
    private final String value;

    /**
     * Builds the enum with the wanted String value.
     *
     * @param value The wanted String representation of the enum.
     */
    PushType(String value) {
        this.value = value;
    }

    /***
     * Getter of the String value of the enum.
     * @return String wanted value.
     */
    public String getValue() { return value; }
}
