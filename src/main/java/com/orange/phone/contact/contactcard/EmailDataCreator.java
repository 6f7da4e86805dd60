package com.orange.phone.contact.contactcard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator for EmailData. Each entry is rebuilt through EmailData(Parcel).
 */
class EmailDataCreator implements Parcelable.Creator {
    EmailDataCreator() {
    }

    @Override
    public EmailData createFromParcel(Parcel in) {
        return new EmailData(in);
    }

    @Override
    public EmailData[] newArray(int size) {
        return new EmailData[size];
    }
}
