/*
 * Parcelable creator that rebuilds CallData objects from a Parcel and allocates CallData arrays of
 * the requested size.
 */
package com.orange.phone.contact.contactcard;

import android.os.Parcel;
import android.os.Parcelable;

class CallDataCreator implements Parcelable.Creator {

    CallDataCreator() {
    }

    @Override
    public CallData createFromParcel(Parcel parcel) {
        return new CallData(parcel);
    }

    @Override
    public CallData[] newArray(int i) {
        return new CallData[i];
    }
}
