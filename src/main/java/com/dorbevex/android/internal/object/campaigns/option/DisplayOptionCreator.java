/*
 * Parcel creator for DisplayOption: reading is left to its parcel constructor, and newArray
 * returns a null-filled array of the given size.
 */
package com.dorbevex.android.internal.object.campaigns.option;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds DisplayOption from a parcel.
 */
class DisplayOptionCreator implements Parcelable.Creator<DisplayOption> {

    @Override
    public DisplayOption createFromParcel(Parcel in) {
        return new DisplayOption(in);
    }

    @Override
    public DisplayOption[] newArray(int size) {
        return new DisplayOption[size];
    }
}
