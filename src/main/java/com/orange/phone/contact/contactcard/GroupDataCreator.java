package com.orange.phone.contact.contactcard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator for GroupData. Each entry is rebuilt through GroupData(Parcel).
 */
class GroupDataCreator implements Parcelable.Creator {
    GroupDataCreator() {
    }

    @Override
    public GroupData createFromParcel(Parcel in) {
        return new GroupData(in);
    }

    @Override
    public GroupData[] newArray(int size) {
        return new GroupData[size];
    }
}
