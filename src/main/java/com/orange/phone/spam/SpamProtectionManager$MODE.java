package com.orange.phone.spam;

/**
 * refreshUi has one switch case for each of these constants.
 */
public enum SpamProtectionManager$MODE {
    ACTIVATED_ONLINE,
    ACTIVATED_OFFLINE,
    ACTIVATED_OUTDATED,
    DISABLED,
    DEACTIVATED_OFFLINE,
    DEACTIVATED_BY_USER
}
