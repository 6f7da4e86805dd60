/*
 * Parcel creator that hands reading to the Session parcel constructor; newArray gives a
 * null-filled Session array of the requested size.
 */
package com.dorbevex.android.internal.logger;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a Session from a parcel.
 */
class FASessionCreator implements Parcelable.Creator<Session> {

    @Override
    public Session createFromParcel(Parcel in) {
        return new Session(in);
    }

    @Override
    public Session[] newArray(int size) {
        return new Session[size];
    }
}
