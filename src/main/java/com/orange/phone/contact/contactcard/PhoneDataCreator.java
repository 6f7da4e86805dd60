package com.orange.phone.contact.contactcard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator for PhoneData. Each entry is rebuilt through PhoneData(Parcel).
 */
class PhoneDataCreator implements Parcelable.Creator {
    PhoneDataCreator() {
    }

    @Override
    public PhoneData createFromParcel(Parcel in) {
        return new PhoneData(in);
    }

    @Override
    public PhoneData[] newArray(int size) {
        return new PhoneData[size];
    }
}
