/*
 * Rebuilds ExternalProviderData entries from a parcel and makes typed arrays of the requested
 * size. The raw Creator interface is implemented with overrides that return the concrete type.
 */
package com.orange.phone.contact.external;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator for ExternalProviderData. Each entry is rebuilt through ExternalProviderData(Parcel).
 */
class ExternalProviderDataCreator implements Parcelable.Creator {
    ExternalProviderDataCreator() {
    }

    @Override
    public ExternalProviderData createFromParcel(Parcel in) {
        return new ExternalProviderData(in);
    }

    @Override
    public ExternalProviderData[] newArray(int size) {
        return new ExternalProviderData[size];
    }
}
