/*
 * Rebuilds an ActivityTransitionEvent from a parcel, reading tagged fields up to the end offset
 * given by the object header. Field 1 is the activity type, field 2 the transition type and field
 * 3 the elapsed realtime in nanoseconds. Other ids are skipped.
 */
package location.parcel;

import parcelutil.ParcelUtils;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.ActivityTransitionEvent;

public final class ActivityTransitionEventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelUtils.validateObjectHeader(parcel);
        int activityType = 0;
        long elapsedRealtimeNanos = 0;
        int transitionType = 0;
        while (parcel.dataPosition() < end) {
            int header = ParcelUtils.readHeader(parcel);
            int fieldId = ParcelUtils.getFieldId(header);
            if (fieldId == 1) {
                activityType = ParcelUtils.readInt(parcel, header);
            } else if (fieldId == 2) {
                transitionType = ParcelUtils.readInt(parcel, header);
            } else if (fieldId != 3) {
                ParcelUtils.skipUnknownField(parcel, header);
            } else {
                elapsedRealtimeNanos = ParcelUtils.readLong(parcel, header);
            }
        }
        ParcelUtils.ensureAtEnd(parcel, end);
        // The constructor takes activity, transition, then time, which is not the order the locals
        // are declared in. A parcel lacking field 2 gives transition type 0.
        return new ActivityTransitionEvent(activityType, transitionType, elapsedRealtimeNanos);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ActivityTransitionEvent[size];
    }
}
