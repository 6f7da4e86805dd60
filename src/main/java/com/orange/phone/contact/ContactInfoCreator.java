package com.orange.phone.contact;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator for ContactInfo. Each entry is rebuilt through ContactInfo(Parcel).
 */
class ContactInfoCreator implements Parcelable.Creator<ContactInfo> {
    ContactInfoCreator() {
    }

    @Override
    public ContactInfo createFromParcel(Parcel in) {
        return new ContactInfo(in);
    }

    @Override
    public ContactInfo[] newArray(int size) {
        return new ContactInfo[size];
    }
}
