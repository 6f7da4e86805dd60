/*
 * Lists the reasons a rejected call can be recorded under; the DND constant is marked deprecated.
 */
package com.orange.phone.database;

public enum RejectedCallsHistoryHelper$RejectedType {
    @Deprecated DND,
    SPHERE_DND,
    NOT_IN_AB,
    PRIVATE,
    COUNTRY,
    MALICIOUS_COMMUNITY,
    TELEMARKETING_COMMUNITY,
    MALICIOUS_USER,
    TELEMARKETING_USER,
    BLOCKED_LIST,
    NOT_IN_FAVORITE
}
