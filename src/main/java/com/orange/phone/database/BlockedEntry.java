/*
 * Holds one blocked-number record in plain mutable fields, set by a package-private constructor so
 * only code in this package creates entries.
 */
package com.orange.phone.database;

public class BlockedEntry {
    public int id;
    public String phoneNumber;
    public BlockedHelper.BlockedCause blockedCause;
    public long lastUpdateTime;

    BlockedEntry(int nId, String nPhoneNumber, BlockedHelper.BlockedCause nblockedCause, long nLastUpdateTime){
        id = nId;
        phoneNumber = nPhoneNumber;
        blockedCause = nblockedCause;
        lastUpdateTime = nLastUpdateTime;
    }
}
