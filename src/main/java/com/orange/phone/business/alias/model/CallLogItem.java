/*
 * An immutable call-log entry that can be sent across Android parcels. writeToParcel and the
 * package-private Parcel constructor share one field layout. CallLogItemCreator calls that
 * constructor through CREATOR. Equality and hashing use only the id.
 */
package com.orange.phone.business.alias.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.orange.phone.contact.ContactId;

import java.util.Objects;

public class CallLogItem implements Parcelable {
    private final int id;
    private final ContactId caller;
    private final ContactId callee;
    private final long startDate;
    private final long endDate;
    private final int duration;
    private final Direction direction;
    private final boolean dndActivated;
    private final boolean read;

    /**
     * Reads fields in the same order writeToParcel writes them. Only the caller has a presence
     * byte, 1 for present, so callee must always be non-null.
     */
    CallLogItem(Parcel in) {
        id = in.readInt();
        boolean callerPresent = in.readByte() == 1;
        if(callerPresent) {
            caller = (ContactId) ContactId.CREATOR.createFromParcel(in);
        }
        else {
            caller = null;
        }
        callee = (ContactId) ContactId.CREATOR.createFromParcel(in);
        startDate = in.readLong();
        endDate = in.readLong();
        duration = in.readInt();
        // The direction travels as its ordinal, so writer and reader must share the same Direction
        // constant order. For example, ordinal 1 maps back to the second constant.
        direction = Direction.values()[in.readInt()];
        dndActivated = in.readByte() != 0;
        read = in.readByte() != 0;
    }

    public static final Creator CREATOR = new CallLogItemCreator();

    /**
     * Two items with the same id are equal even when every other field differs. This matches
     * hashCode, which also hashes only the id.
     */
    @Override

    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }
        if(!(o instanceof CallLogItem)) {
            return false;
        }
        return id == ((CallLogItem)o).id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        // Writes the presence byte before the optional caller, which the constructor checks before
        // reading a ContactId.
        dest.writeByte((byte)(caller == null ? 0 : 1));
        if(caller != null) {
            caller.writeToParcel(dest, flags);
        }
        callee.writeToParcel(dest, flags);
        dest.writeLong(startDate);
        dest.writeLong(endDate);
        dest.writeInt(duration);
        dest.writeInt(direction.ordinal());
        dest.writeByte((byte)(dndActivated ? 1 : 0));
        dest.writeByte((byte)(read ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    @Override
    public String toString() {
        return "CallLogItem{" +
                "Id=" + id +
                ", Caller=" + caller +
                ", Callee=" + callee +
                ", StartDate=" + startDate +
                ", EndDate=" + endDate +
                ", Duration=" + duration +
                ", Direction=" + direction +
                ", DndActivated=" + dndActivated +
                ", Read=" + read +
                '}';
    }
}
