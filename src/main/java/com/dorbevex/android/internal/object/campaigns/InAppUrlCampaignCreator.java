/*
 * Parcel creator for InAppUrlCampaign: reading is left to its parcel constructor, and newArray
 * returns a null-filled array of the requested length.
 */
package com.dorbevex.android.internal.object.campaigns;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds InAppUrlCampaign from a parcel.
 */
class InAppUrlCampaignCreator implements Parcelable.Creator<InAppUrlCampaign> {

    @Override
    public InAppUrlCampaign createFromParcel(Parcel in) {
        return new InAppUrlCampaign(in);
    }

    @Override
    public InAppUrlCampaign[] newArray(int size) {
        return new InAppUrlCampaign[size];
    }
}
