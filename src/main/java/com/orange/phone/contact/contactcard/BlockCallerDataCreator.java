package com.orange.phone.contact.contactcard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator for BlockCallerData. Each entry is rebuilt through BlockCallerData(Parcel).
 */
class BlockCallerDataCreator implements Parcelable.Creator {
    BlockCallerDataCreator() {
    }

    @Override
    public BlockCallerData createFromParcel(Parcel in) {
        return new BlockCallerData(in);
    }

    @Override
    public BlockCallerData[] newArray(int size) {
        return new BlockCallerData[size];
    }
}
