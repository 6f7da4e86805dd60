/*
 * Mutable holder of a contact's call-log details, parcelled in a reduced form. Most fields are
 * public and set directly, while the constructors and setters keep nameIsNumber in step with the
 * number and the lookup or sort key. equals compares lookup data, number, account, timestamp,
 * photo and display name; hashCode uses only lookupUri and lookupKey, both among the compared
 * fields.
 */
package com.orange.phone.contact;

import util.UriStrings;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ContactInfo implements Parcelable {

    /**
     * One shared default instance with contactId -1 and every other field unset.
     */
    public static final ContactInfo EMPTY = new ContactInfo();

    public static final Parcelable.Creator<ContactInfo> CREATOR = new ContactInfoCreator();

    public Uri lookupUri;
    public Uri photoUri;
    public String accountType;
    public String sourceName;
    public String accountName;
    public String displayName;
    public String number;
    public String label;
    public long timestamp;
    public boolean nameIsNumber;
    /**
     * -1 marks no contact; hasContactId tests against it.
     */
    public long contactId = -1;
    public int numberType;
    public boolean flagged;
    public int priority = 0;
    public boolean starred;
    public boolean isEnterpriseContact;
    public long photoId;

    private String lookupKey;

    private String sortKey;
    private String displayLabel;
    private String secondaryName;
    public String name;

    public ContactInfo() {
    }

    public ContactInfo(String number) {
        this.number = number;
    }

    /**
     * nameIsNumber is computed against the current number, so number should be set before the key.
     */
    public void setLookupKey(String key) {
        lookupKey = key;
        updateNameIsNumber(key);
    }

    public String getName() {
        return name;
    }

    /** Also the lookup key, which is the name that a call log row shows. */
    public void setName(String name) {
        // Unlike setLookupKey, this does not recompute nameIsNumber.
        this.name = name;
        this.lookupKey = name;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public boolean hasContactId() {
        return contactId != -1;
    }

    private boolean isSameName(String lookupKey, String number) {
        // An empty key counts as the number, and the match ignores case: key "abc" with number
        // "ABC" gives true.
        if (TextUtils.isEmpty(lookupKey) || lookupKey.equalsIgnoreCase(number)) {
            return true;
        }

        return false;
    }

    public void updateNameIsNumber(String lookupKey) {
        this.nameIsNumber = isSameName(lookupKey, number);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "Contact info: number=" + this.number;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        ContactInfo other = (ContactInfo) obj;
        if (!UriStrings.areEqual(lookupUri, other.lookupUri)) return false;
        if (!TextUtils.equals(lookupKey, other.lookupKey)) return false;
        if (numberType != other.numberType) return false;
        if (!TextUtils.equals(accountType, other.accountType)) return false;
        if (!TextUtils.equals(number, other.number)) return false;
        if (!TextUtils.equals(accountName, other.accountName)) return false;
        if (!TextUtils.equals(sourceName, other.sourceName)) return false;
        if (timestamp != other.timestamp) return false;
        if (!UriStrings.areEqual(photoUri, other.photoUri)) return false;
        if (!TextUtils.equals(displayName, other.displayName)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((lookupUri == null) ? 0 : lookupUri.hashCode());
        result = prime * result + ((lookupKey == null) ? 0 : lookupKey.hashCode());
        return result;
    }

    /**
     * Only six fields travel here; lookup URIs, account data, timestamp, flags and lookupKey are
     * lost and come back as defaults. The Parcel constructor reads them in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(contactId);

        dest.writeString(sortKey);
        dest.writeString(number);
        dest.writeString(secondaryName);
        dest.writeString(name);

        dest.writeString(displayLabel);
    }

    ContactInfo(Parcel in) {
        contactId = in.readLong();

        sortKey = in.readString();
        number = in.readString();
        secondaryName = in.readString();
        name = in.readString();
        displayLabel = in.readString();

        // nameIsNumber is rebuilt from sortKey and number rather than parcelled.
        updateNameIsNumber(sortKey);
    }

    public ContactInfo(long contactId, String sortKey, String number, String secondaryName) {
        this.contactId = contactId;
        this.sortKey = sortKey;
        this.number = number;
        this.secondaryName = secondaryName;

        // Example: sortKey "Ann", number "0612", secondaryName "Home" gives name "Ann" and
        // displayLabel "Home 0612"; a null secondaryName prints as "null 0612". nameIsNumber stays
        // false in this branch.
        if (!isSameName(sortKey, number)) {
            this.name = sortKey;
            this.displayLabel = String.format("%s %s", secondaryName, number);
        } else {
            // When sortKey is empty or equals the number, the number itself (or "?" when it is
            // null) becomes the name and the label is empty.
            this.name = number == null ? "?" : number;
            this.displayLabel = "";
            this.nameIsNumber = true;
        }
    }

}
