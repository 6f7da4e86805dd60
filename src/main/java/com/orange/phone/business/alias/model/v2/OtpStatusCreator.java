/*
 * Parcelable creator for OtpStatus that rebuilds instances through the package-private parcel
 * constructor and allocates typed arrays.
 */
package com.orange.phone.business.alias.model.v2;

import android.os.Parcel;
import android.os.Parcelable;

class OtpStatusCreator implements Parcelable.Creator {
    @Override
    public OtpStatus createFromParcel(Parcel in) {
        return new OtpStatus(in);
    }

    @Override
    public OtpStatus[] newArray(int size) {
        return new OtpStatus[size];
    }
}
