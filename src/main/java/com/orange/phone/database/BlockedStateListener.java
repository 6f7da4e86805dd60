package com.orange.phone.database;

/**
 * Interface which defines an object that can be notified of blocked state changes
 * regarding a given phone number
 */
public interface BlockedStateListener {

    void setBlocked(String phoneNumber, boolean blocked);

    /**
     * Same as setBlocked, but also passes the cause of the block.
     */
    void setBlockedWithCause(String phoneNumber, boolean blocked, BlockedHelper.BlockedCause blockedCause);
}
