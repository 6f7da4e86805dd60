/*
 * Parcelable creator that rebuilds CalllogData from a Parcel through its Parcel constructor and
 * allocates typed arrays.
 */
package com.orange.phone.calllog;

import android.os.Parcel;
import android.os.Parcelable;

class CallLogDataCreator implements Parcelable.Creator {
    CallLogDataCreator() {
    }

    @Override
    public CalllogData createFromParcel(Parcel in) {
        return new CalllogData(in);
    }

    @Override
    public CalllogData[] newArray(int size) {
        return new CalllogData[size];
    }
}
