package com.orange.phone.contact.contactcard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator for WebSiteData. Each entry is rebuilt through WebSiteData(Parcel).
 */
class WebSiteDataCreator implements Parcelable.Creator {
    WebSiteDataCreator() {
    }

    @Override
    public WebSiteData createFromParcel(Parcel in) {
        return new WebSiteData(in);
    }

    @Override
    public WebSiteData[] newArray(int size) {
        return new WebSiteData[size];
    }
}
