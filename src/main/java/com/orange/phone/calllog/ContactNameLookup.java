/*
 * Declares a lookup from a phone number to a contact display name.
 */
package com.orange.phone.calllog;

public interface ContactNameLookup {
    String lookupDisplayName(String number);
}
