/*
 * Rebuilds CheckCallPriceData entries from a parcel and makes typed arrays of a given size. The
 * raw Creator interface is implemented with overrides returning the concrete type.
 */
package com.orange.phone.contact.contactcard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator for CheckCallPriceData. Each entry is rebuilt through CheckCallPriceData(Parcel).
 */
class CheckCallPriceDataCreator implements Parcelable.Creator {
    CheckCallPriceDataCreator() {
    }

    @Override
    public CheckCallPriceData createFromParcel(Parcel in) {
        return new CheckCallPriceData(in);
    }

    @Override
    public CheckCallPriceData[] newArray(int size) {
        return new CheckCallPriceData[size];
    }
}
