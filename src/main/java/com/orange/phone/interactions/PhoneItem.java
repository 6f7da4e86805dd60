/*
 * Holds one phone number row with its contact id, normalized number, display name, type, label,
 * selection flag and lookup key, and passes it between components as a Parcelable. writeToParcel
 * and the Parcel constructor must keep the same field order, because PhoneItemCreator rebuilds
 * items by reading the fields back in sequence. As a matcher item, isSame and handle cast their
 * argument to PhoneItem, and whether two numbers match is decided by DataMatcher using the phone
 * content item type.
 */
package com.orange.phone.interactions;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;

import matching.DataMatcher;
import matching.ItemHandler;

/**
 * Standard contact item
 */

public class PhoneItem implements Parcelable, ItemHandler {

    /**
     * Static Creator required by the Parcelable framework; it builds items through the Parcel
     * constructor.
     */
    public static final Creator CREATOR = new PhoneItemCreator();
    String number;
    long contactId;
    String normalizedNumber;
    String displayName;
    long type;
    String label;
    /**
     * Set by PhoneItemAdapter.markSelected; it decides whether the row shows its check mark.
     */
    boolean selected = false;
    String lookupKey;
    public PhoneItem(String number, String label) {
        this.number = number;
        this.label = label;
    }

    public PhoneItem() {

    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int parcelFlags) {
        dest.writeLong(this.contactId);
        dest.writeString(this.number);
        dest.writeString(this.normalizedNumber);
        dest.writeString(this.displayName);
        dest.writeLong(this.type);
        dest.writeString(this.label);
        // The boolean is stored as one byte, and the reader treats any nonzero byte as true.
        dest.writeByte(this.selected ? (byte) 1 : 0);
        dest.writeString(this.lookupKey);
    }

    PhoneItem(Parcel in) {
        contactId = in.readLong();
        number = in.readString();
        normalizedNumber = in.readString();
        displayName = in.readString();
        type = in.readLong();
        label = in.readString();
        selected = in.readByte() != 0;
        lookupKey = in.readString();
    }

    public String getNumber() {
        return number;
    }

    public boolean isSameNumber(PhoneItem other, Context context) {
        return DataMatcher.match(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, number,
            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, other.number);
    }

    @Override
    public String toString() {
        return number;
    }

    @Override
    public boolean isSame(Object otherItem, Context context) {
        // Throws ClassCastException when otherItem is not a PhoneItem.
        return isSameNumber((PhoneItem) otherItem, context);
    }

    @Override
    public void handle(Object otherItem) {
        handleItem((PhoneItem) otherItem);
    }

    public void handleItem(PhoneItem otherItem) {
    }
}
