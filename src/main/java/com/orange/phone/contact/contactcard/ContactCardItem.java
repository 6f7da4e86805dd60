/*
 * One row of the contact card list, holding a view type, a payload and a stable id. The id is the
 * payload's hashCode, or the type when the payload is null, so equal payloads share an id.
 */
package com.orange.phone.contact.contactcard;

class ContactCardItem {
    private final Object value;
    private final long stableId;
    private final int type;

    ContactCardItem(int type, Object newValue) {
        value = newValue;
        this.type = type;
        stableId = value != null ? value.hashCode() : type;
    }

    static Object getValue(ContactCardItem item) {
        return item.value;
    }

    static long getStableId(ContactCardItem item) {
        return item.stableId;
    }

    static int getType(ContactCardItem item) {
        return item.type;
    }

}
