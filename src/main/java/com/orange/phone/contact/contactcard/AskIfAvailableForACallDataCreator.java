/*
 * Turns parcels back into AskIfAvailableForACallData entries and makes typed arrays for them. The
 * class implements the raw Parcelable.Creator, but its overrides return the concrete type.
 */
package com.orange.phone.contact.contactcard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator for AskIfAvailableForACallData. Each entry is rebuilt through AskIfAvailableForACallData(Parcel).
 */
class AskIfAvailableForACallDataCreator implements Parcelable.Creator {
    AskIfAvailableForACallDataCreator() {
    }

    @Override
    public AskIfAvailableForACallData createFromParcel(Parcel in) {
        // The entry's constructor must read its fields in the same order they were written.
        return new AskIfAvailableForACallData(in);
    }

    @Override
    public AskIfAvailableForACallData[] newArray(int size) {
        return new AskIfAvailableForACallData[size];
    }
}
