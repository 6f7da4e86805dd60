/*
 * Parcelable.Creator that rebuilds ContactId objects through ContactId's Parcel constructor and
 * allocates typed ContactId arrays of the requested size.
 */
package com.orange.phone.contact;

import android.os.Parcel;
import android.os.Parcelable;

class ContactIdCreator implements Parcelable.Creator {
    ContactIdCreator() {
    }

    @Override
    public ContactId createFromParcel(Parcel in) {
        return new ContactId(in);
    }

    @Override
    public ContactId[] newArray(int size) {
        return new ContactId[size];
    }
}
