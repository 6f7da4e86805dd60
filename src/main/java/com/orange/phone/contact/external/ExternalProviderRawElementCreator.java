/*
 * Rebuilds ExternalProviderRawElement objects from a parcel and makes typed arrays of them for
 * Android's Parcelable machinery.
 */
package com.orange.phone.contact.external;

import android.os.Parcel;
import android.os.Parcelable;

class ExternalProviderRawElementCreator implements Parcelable.Creator {
    @Override
    public ExternalProviderRawElement createFromParcel(Parcel in) {
        return new ExternalProviderRawElement(in);
    }

    @Override
    public ExternalProviderRawElement[] newArray(int size) {
        return new ExternalProviderRawElement[size];
    }
}
