package com.orange.phone.contact.contactcard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator for JobTitleData. Each entry is rebuilt through JobTitleData(Parcel).
 */
class JobTitleDataCreator implements Parcelable.Creator {
    JobTitleDataCreator() {
    }

    @Override
    public JobTitleData createFromParcel(Parcel in) {
        return new JobTitleData(in);
    }

    @Override
    public JobTitleData[] newArray(int size) {
        return new JobTitleData[size];
    }
}
