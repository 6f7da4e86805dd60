/*
 * Rebuilds ActivityHolder objects from a Parcel for Android's Parcelable machinery, leaving all
 * field reading to the holder's Parcel constructor and allocating empty typed arrays on request.
 */
package com.orange.phone.business.alias.activity;

import android.os.Parcel;
import android.os.Parcelable;

class ActivityHolderCreator implements Parcelable.Creator<AliasAuthenticateNumberActivity.ActivityHolder> {

    @Override
    public AliasAuthenticateNumberActivity.ActivityHolder createFromParcel(Parcel source) {
        return new AliasAuthenticateNumberActivity.ActivityHolder(source);
    }

    @Override
    public AliasAuthenticateNumberActivity.ActivityHolder[] newArray(int size) {
        return new AliasAuthenticateNumberActivity.ActivityHolder[size];
    }
}
