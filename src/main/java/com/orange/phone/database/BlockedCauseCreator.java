/*
 * Rebuilds a BlockedHelper.BlockedCause from a Parcel by reading one int and passing it to
 * BlockedCause.fromOrdinal, while newArray only allocates a typed array.
 */
package com.orange.phone.database;

import android.os.Parcel;
import android.os.Parcelable;

class BlockedCauseCreator implements Parcelable.Creator<BlockedHelper.BlockedCause> {

    @Override
    public BlockedHelper.BlockedCause createFromParcel(Parcel source) {
        return BlockedHelper.BlockedCause.fromOrdinal(source.readInt());
    }

    @Override
    public BlockedHelper.BlockedCause[] newArray(int size) {
        return new BlockedHelper.BlockedCause[size];
    }
}
