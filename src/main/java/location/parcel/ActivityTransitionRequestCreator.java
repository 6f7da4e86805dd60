/*
 * Rebuilds an ActivityTransitionRequest from a parcel by looping over tagged fields until the
 * header's end offset. Field 1 gives the transition list, field 2 a tag string, field 3 a list of
 * client identities and field 4 an attribution tag. Unrecognised ids are skipped.
 */
package location.parcel;

import parcelutil.ParcelUtils;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ClientIdentity;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionRequest;

import java.util.ArrayList;

public final class ActivityTransitionRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelUtils.validateObjectHeader(parcel);
        // Each of these stays null when its field is missing, and the constructor receives that
        // null. For example, a parcel with only field 1 yields a null tag, a null identity list
        // and a null attribution tag.
        ArrayList transitions = null;
        String tag = null;
        ArrayList clientIdentities = null;
        String attributionTag = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelUtils.readHeader(parcel);
            int fieldId = ParcelUtils.getFieldId(header);
            if (fieldId == 1) {
                // Nested lists are built with each element type's own CREATOR.
                transitions = ParcelUtils.createTypedList(parcel, header, ActivityTransition.CREATOR);
            } else if (fieldId == 2) {
                tag = ParcelUtils.createString(parcel, header);
            } else if (fieldId == 3) {
                clientIdentities = ParcelUtils.createTypedList(parcel, header, ClientIdentity.CREATOR);
            } else if (fieldId != 4) {
                ParcelUtils.skipUnknownField(parcel, header);
            } else {
                attributionTag = ParcelUtils.createString(parcel, header);
            }
        }
        ParcelUtils.ensureAtEnd(parcel, end);
        return new ActivityTransitionRequest(transitions, tag, clientIdentities, attributionTag);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ActivityTransitionRequest[size];
    }
}
