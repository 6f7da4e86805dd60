package com.orange.phone.premiumnumber;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a PremiumNumberInfo from the parcel that its writeToParcel wrote.
 */
final class AccountChecker implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return new PremiumNumberInfo(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new PremiumNumberInfo[size];
    }
}
