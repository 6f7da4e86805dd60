/*
 * Parcelable.Creator that rebuilds TextData objects through TextData's Parcel constructor and
 * allocates typed TextData arrays of the requested size.
 */
package com.orange.phone.contact.contactcard;

import android.os.Parcel;
import android.os.Parcelable;

class TextDataCreator implements Parcelable.Creator {
    public TextDataCreator() {
    }

    @Override
    public TextData createFromParcel(Parcel in) {
        return new TextData(in);
    }

    @Override
    public TextData[] newArray(int size) {
        return new TextData[size];
    }
}
