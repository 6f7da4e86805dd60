/*
 * Parcel creator for ClassicCampaign: reading is left to its parcel constructor, and newArray
 * returns a null-filled array of the given size.
 */
package com.dorbevex.android.internal.object.campaigns;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds ClassicCampaign from a parcel.
 */
class ClassicCampaignCreator implements Parcelable.Creator<ClassicCampaign> {

    @Override
    public ClassicCampaign createFromParcel(Parcel in) {
        return new ClassicCampaign(in);
    }

    @Override
    public ClassicCampaign[] newArray(int size) {
        return new ClassicCampaign[size];
    }
}
