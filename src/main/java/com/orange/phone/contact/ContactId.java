/*
 * Immutable, parcelable identity of a contact number: label, contact id, display name, normalized
 * number, libphonenumber type and a special flag. Equality and hashing use only the contact id and
 * label, while the parcel carries every field.
 */
package com.orange.phone.contact;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberType;

import java.util.Objects;

/** Contact information */
public final class ContactId implements Parcelable {

    public static final Creator CREATOR = new ContactIdCreator();

    private final String label;
    private final int contactId;
    private final String normalizedNumber;
    private final String displayName;
    private final PhoneNumberType numberType;
    private final boolean special;

    ContactId(String label, boolean isSpecial, int contactId, String displayName, String normalizedNumber, PhoneNumberType numberType) {
        this.label = label;
        this.special = isSpecial;
        this.contactId = contactId;
        this.displayName = displayName;
        this.normalizedNumber = normalizedNumber;
        this.numberType = numberType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ContactId)) return false;

        ContactId contactInfo = (ContactId) o;

        // Two instances with the same id and label are equal even if their numbers or names
        // differ.
        if (contactId != contactInfo.contactId) return false;
        return Objects.equals(label, contactInfo.label);
    }

    @Override
    public int hashCode() {
        int result = (label != null ? label.hashCode() : 0);
        result = 31 * result + contactId;
        return result;
    }

    /**
     * Fields are written in the same order the Parcel constructor reads them; the type goes as its
     * ordinal, so numberType must not be null (ordinal() would throw) and the enum order must
     * match on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeInt(special ? 1 : 0);
        dest.writeInt(contactId);
        dest.writeString(displayName);
        dest.writeString(normalizedNumber);
        dest.writeInt(numberType.ordinal());
    }

    public ContactId(Parcel in) {
        this.label = in.readString();
        // special travels as an int, with 1 meaning true.
        this.special = in.readInt() == 1;
        this.contactId = in.readInt();
        this.displayName = in.readString();
        this.normalizedNumber = in.readString();
        this.numberType = PhoneNumberType.values()[in.readInt()];
    }

    public int getContactId() {
        return contactId;
    }

    public String getNormalizedNumber() {
        return normalizedNumber;
    }

    /**
     * Returns displayName, not the label field; toString returns label.
     */
    public String getLabel() {
        return displayName;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public PhoneNumberType getNumberType() { return numberType; }

    public boolean isSpecial() { return special; }

    @Override
    public String toString() {
        return label;
    }
}
