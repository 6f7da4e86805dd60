/*
 * Parcelable creator for CallLogItem that rebuilds items through the package-private parcel
 * constructor and allocates typed arrays.
 */
package com.orange.phone.business.alias.model;

import android.os.Parcel;
import android.os.Parcelable;

class CallLogItemCreator implements Parcelable.Creator {

    @Override
    public CallLogItem createFromParcel(Parcel in) {
        return new CallLogItem(in);
    }

    @Override
    public CallLogItem[] newArray(int size) {
        return new CallLogItem[size];
    }
}
