package com.orange.phone.util;

/**
 * Types of entries held by the system service cache.
 */
public enum DialerSystemServiceCache$EntryType {
    /**
     * Each constant names one kind of cached system lookup.
     */
    CALL_SCREENING_ROLE,
    DEFAULT_DIALLER_APP,
    SIM_MCC_MNC,
    NETWORK_MCC_MNC
}
