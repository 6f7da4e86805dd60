/*
 * Parcel creator for EvaluationCampaign: reading is left to its parcel constructor, and newArray
 * returns a null-filled array of the given length.
 */
package com.dorbevex.android.internal.object.campaigns;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds EvaluationCampaign from a parcel.
 */
class EvaluationCampaignCreator implements Parcelable.Creator<EvaluationCampaign> {

    @Override
    public EvaluationCampaign createFromParcel(Parcel in) {
        return new EvaluationCampaign(in);
    }

    @Override
    public EvaluationCampaign[] newArray(int size) {
        return new EvaluationCampaign[size];
    }
}
