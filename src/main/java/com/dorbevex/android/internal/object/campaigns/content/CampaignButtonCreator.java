/*
 * Parcel creator for CampaignButton: reading is left to the button's parcel constructor, and
 * newArray returns a null-filled array of the given size.
 */
package com.dorbevex.android.internal.object.campaigns.content;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds CampaignButton from a parcel.
 */
class CampaignButtonCreator implements Parcelable.Creator<CampaignButton> {

    @Override
    public CampaignButton createFromParcel(Parcel in) {
        return new CampaignButton(in);
    }

    @Override
    public CampaignButton[] newArray(int size) {
        return new CampaignButton[size];
    }
}
