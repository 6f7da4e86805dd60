/*
 * Parcel creator for InAppTemplateCampaign: each read is left to that class's parcel constructor,
 * and newArray returns a null-filled array of the given size.
 */
package com.dorbevex.android.internal.object.campaigns;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds InAppTemplateCampaign from a parcel.
 */
class InAppTemplateCampaignCreator implements Parcelable.Creator<InAppTemplateCampaign> {

    @Override
    public InAppTemplateCampaign createFromParcel(Parcel in) {
        return new InAppTemplateCampaign(in);
    }

    @Override
    public InAppTemplateCampaign[] newArray(int size) {
        return new InAppTemplateCampaign[size];
    }
}
