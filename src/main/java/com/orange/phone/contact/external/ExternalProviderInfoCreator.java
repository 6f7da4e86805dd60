/*
 * Rebuilds ExternalProviderInfo objects from a parcel and makes typed arrays of them for Android's
 * Parcelable machinery.
 */
package com.orange.phone.contact.external;

import android.os.Parcel;
import android.os.Parcelable;

class ExternalProviderInfoCreator implements Parcelable.Creator {
    @Override
    public ExternalProviderInfo createFromParcel(Parcel in) {
        return new ExternalProviderInfo(in);
    }

    @Override
    public ExternalProviderInfo[] newArray(int size) {
        return new ExternalProviderInfo[size];
    }
}
