package com.orange.phone.contact.contactcard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator for CompanionAppData. Each entry is rebuilt through CompanionAppData(Parcel).
 */
class CompanionAppDataCreator implements Parcelable.Creator {
    CompanionAppDataCreator() {
    }

    @Override
    public CompanionAppData createFromParcel(Parcel in) {
        return new CompanionAppData(in);
    }

    @Override
    public CompanionAppData[] newArray(int size) {
        return new CompanionAppData[size];
    }
}
