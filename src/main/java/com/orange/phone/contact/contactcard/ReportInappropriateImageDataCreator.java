/*
 * Turns parcels back into ReportInappropriateImageData entries and makes typed arrays for them.
 * The raw Creator interface is implemented, while both overrides return the concrete type.
 */
package com.orange.phone.contact.contactcard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator for ReportInappropriateImageData. Each entry is rebuilt through ReportInappropriateImageData(Parcel).
 */
class ReportInappropriateImageDataCreator implements Parcelable.Creator {
    ReportInappropriateImageDataCreator() {
    }

    @Override
    public ReportInappropriateImageData createFromParcel(Parcel in) {
        return new ReportInappropriateImageData(in);
    }

    @Override
    public ReportInappropriateImageData[] newArray(int size) {
        // Every slot of the new array starts null.
        return new ReportInappropriateImageData[size];
    }
}
