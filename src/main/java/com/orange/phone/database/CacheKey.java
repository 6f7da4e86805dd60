/*
 * Identifies a cached lookup by phone number and timestamp. The owner database is carried along
 * but takes no part in equality or hashing. Keys from different owners that have the same number
 * and timestamp are therefore equal and hash alike.
 */
package com.orange.phone.database;

import com.google.common.base.Objects;

class CacheKey {
    final ContactsDatabase owner;
    private final String number;
    private final long timestamp;

    CacheKey(ContactsDatabase owner, String number, long timestamp) {
        this.owner = owner;
        this.number = number;
        this.timestamp = timestamp;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof CacheKey)) {
            return false;
        } else {
            CacheKey key = (CacheKey) obj;
            return Objects.equal(this.number, key.number) && Objects.equal(this.timestamp, key.timestamp);
        }
    }

    public int hashCode() {
        return Objects.hashCode(this.number, this.timestamp);
    }
}
