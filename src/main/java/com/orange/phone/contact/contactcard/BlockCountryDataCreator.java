package com.orange.phone.contact.contactcard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator for BlockCountryData. Each entry is rebuilt through BlockCountryData(Parcel).
 */
class BlockCountryDataCreator implements Parcelable.Creator {
    BlockCountryDataCreator() {
    }

    @Override
    public BlockCountryData createFromParcel(Parcel in) {
        return new BlockCountryData(in);
    }

    @Override
    public BlockCountryData[] newArray(int size) {
        return new BlockCountryData[size];
    }
}
