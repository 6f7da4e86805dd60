package com.orange.phone.contact.contactcard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator for DateData. Each entry is rebuilt through DateData(Parcel).
 */
class DateDataCreator implements Parcelable.Creator {
    DateDataCreator() {
    }

    @Override
    public DateData createFromParcel(Parcel in) {
        return new DateData(in);
    }

    @Override
    public DateData[] newArray(int size) {
        return new DateData[size];
    }
}
