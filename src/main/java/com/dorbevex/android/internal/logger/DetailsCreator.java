/*
 * Parcel creator that hands reading to the Details parcel constructor; newArray gives a
 * null-filled array of that size.
 */
package com.dorbevex.android.internal.logger;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds Details from a parcel.
 */
class DetailsCreator implements Parcelable.Creator<Details> {

    @Override
    public Details createFromParcel(Parcel in) {
        return new Details(in);
    }

    @Override
    public Details[] newArray(int size) {
        return new Details[size];
    }
}
