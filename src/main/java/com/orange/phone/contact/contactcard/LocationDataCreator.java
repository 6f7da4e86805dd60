package com.orange.phone.contact.contactcard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator for LocationData. Each entry is rebuilt through LocationData(Parcel).
 */
class LocationDataCreator implements Parcelable.Creator {
    LocationDataCreator() {
    }

    @Override
    public LocationData createFromParcel(Parcel in) {
        return new LocationData(in);
    }

    @Override
    public LocationData[] newArray(int size) {
        return new LocationData[size];
    }
}
