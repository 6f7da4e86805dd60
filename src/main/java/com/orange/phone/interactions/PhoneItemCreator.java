/*
 * Rebuilds PhoneItem objects from a Parcel through the PhoneItem Parcel constructor and allocates
 * typed PhoneItem arrays.
 */
package com.orange.phone.interactions;

import android.os.Parcel;
import android.os.Parcelable;

class PhoneItemCreator implements Parcelable.Creator {

    @Override
    public PhoneItem createFromParcel(Parcel source) {
        return new PhoneItem(source);
    }

    @Override
    public PhoneItem[] newArray(int size) {
        return new PhoneItem[size];
    }
}
