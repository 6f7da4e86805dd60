package com.orange.phone.contact.contactcard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator for OrganizationData. Each entry is rebuilt through OrganizationData(Parcel).
 */
class OrganizationDataCreator implements Parcelable.Creator {
    OrganizationDataCreator() {
    }

    @Override
    public OrganizationData createFromParcel(Parcel in) {
        return new OrganizationData(in);
    }

    @Override
    public OrganizationData[] newArray(int size) {
        return new OrganizationData[size];
    }
}
