/*
 * Parcel creator for LocalNotificationCampaign: each read is left to that class's own parcel
 * constructor, and newArray returns a null-filled array of exactly the requested size.
 */
package com.dorbevex.android.internal.object.campaigns;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds LocalNotificationCampaign from a parcel.
 */
class LocalNotificationCampaignCreator implements Parcelable.Creator<LocalNotificationCampaign> {

    @Override
    public LocalNotificationCampaign createFromParcel(Parcel in) {
        return new LocalNotificationCampaign(in);
    }

    @Override
    public LocalNotificationCampaign[] newArray(int size) {
        return new LocalNotificationCampaign[size];
    }
}
