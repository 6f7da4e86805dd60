/*
 * Holds one contact phone entry in final fields. Equality and hash cover all six fields, but
 * ordering uses the display name alone. compareTo is therefore not consistent with equals: two
 * records with the same name and different numbers compare as 0, so a sorted set keeps only one of
 * them. A null displayName on either side throws NullPointerException, and any other type throws
 * ClassCastException.
 */
package com.orange.phone.database;

import com.google.common.base.Objects;

public class ContactRecord implements Comparable {
    public final long id;
    public final long contactId;
    public final String displayName;
    public final String phoneNumber;
    public final String label;
    public final long timestamp;

    /**
     * Takes contactId before id, the reverse of the field order.
     */
    ContactRecord(long contactId, long id, String displayName, String phoneNumber, String label, long timestamp) {
        this.id = id;
        this.contactId = contactId;
        this.displayName = displayName;
        this.phoneNumber = phoneNumber;
        this.label = label;
        this.timestamp = timestamp;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof ContactRecord)) {
            return false;
        } else {
            ContactRecord record = (ContactRecord) obj;
            return Objects.equal(this.contactId, record.contactId) && Objects.equal(this.id, record.id) && Objects.equal(this.displayName, record.displayName) && Objects.equal(this.phoneNumber, record.phoneNumber) && Objects.equal(this.label, record.label) && Objects.equal(this.timestamp, record.timestamp);
        }
    }

    public int compareByName(ContactRecord other) {
        return this.displayName.compareTo(other.displayName);
    }

    public int compareTo(Object other) {
        return this.compareByName((ContactRecord) other);
    }

    public int hashCode() {
        return Objects.hashCode(this.contactId, this.id, this.displayName, this.phoneNumber, this.label, this.timestamp);
    }
}
