/*
 * Rebuilds an ActivityRecognitionResult from a parcel by reading tagged fields until the end
 * offset taken from the object header, then passing them to the constructor. Each header's field
 * id picks the slot to fill, so fields may arrive in any order. Ids 1 to 5 are known, and any
 * other id goes to skipUnknownField.
 */
package location.parcel;

import parcelutil.ParcelUtils;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.util.ArrayList;

public final class ActivityRecognitionResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelUtils.validateObjectHeader(parcel);
        // Fields absent from the parcel keep these defaults. For example, a parcel holding only
        // field 1 yields time 0, elapsed time 0, detector id 0 and null extras.
        long time = 0;
        long elapsedRealtimeMillis = 0;
        ArrayList detectedActivities = null;
        Bundle extras = null;
        int detectorInfoId = 0;
        while (parcel.dataPosition() < end) {
            int header = ParcelUtils.readHeader(parcel);
            int fieldId = ParcelUtils.getFieldId(header);
            if (fieldId == 1) {
                detectedActivities = ParcelUtils.createTypedList(parcel, header, DetectedActivity.CREATOR);
            } else if (fieldId == 2) {
                time = ParcelUtils.readLong(parcel, header);
            } else if (fieldId == 3) {
                elapsedRealtimeMillis = ParcelUtils.readLong(parcel, header);
            } else if (fieldId == 4) {
                detectorInfoId = ParcelUtils.readInt(parcel, header);
            } else if (fieldId != 5) {
                ParcelUtils.skipUnknownField(parcel, header);
            } else {
                extras = ParcelUtils.createBundle(parcel, header);
            }
        }
        // Runs after the loop to check the read position against the end offset.
        ParcelUtils.ensureAtEnd(parcel, end);
        return new ActivityRecognitionResult(detectedActivities, time, elapsedRealtimeMillis, detectorInfoId, extras);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ActivityRecognitionResult[size];
    }
}
