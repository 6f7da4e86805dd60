package com.orange.phone.contact.contactcard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator for NoteData. Each entry is rebuilt through NoteData(Parcel).
 */
class NoteDataCreator implements Parcelable.Creator {
    NoteDataCreator() {
    }

    @Override
    public NoteData createFromParcel(Parcel in) {
        return new NoteData(in);
    }

    @Override
    public NoteData[] newArray(int size) {
        return new NoteData[size];
    }
}
