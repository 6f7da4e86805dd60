package com.orange.phone.business.alias.api.util;

/**
 * Kinds of mobile connection.
 */
public final class ConnectionUtil {

    private ConnectionUtil() {
    }

    /** The generation of a mobile network. */
    public enum MobileNetworkType {
        TWO_G, THREE_G, FOUR_G, UNKNOWN
    }
}
