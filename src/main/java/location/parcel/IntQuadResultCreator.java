/*
 * Reads four int fields, ids 1 to 4, from a parcel up to the header's end offset and builds a zzbx
 * from them in id order. Other ids are skipped.
 */
package location.parcel;

import parcelutil.ParcelUtils;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.zzbx;

public final class IntQuadResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int first = 0;
        int end = ParcelUtils.validateObjectHeader(parcel);
        int second = 0;
        int third = 0;
        int fourth = 0;
        // A repeated id overwrites the earlier value, so the last occurrence wins, and a missing
        // id leaves 0.
        while (parcel.dataPosition() < end) {
            int header = ParcelUtils.readHeader(parcel);
            int fieldId = ParcelUtils.getFieldId(header);
            if (fieldId == 1) {
                first = ParcelUtils.readInt(parcel, header);
            } else if (fieldId == 2) {
                second = ParcelUtils.readInt(parcel, header);
            } else if (fieldId == 3) {
                third = ParcelUtils.readInt(parcel, header);
            } else if (fieldId != 4) {
                ParcelUtils.skipUnknownField(parcel, header);
            } else {
                fourth = ParcelUtils.readInt(parcel, header);
            }
        }
        ParcelUtils.ensureAtEnd(parcel, end);
        return new zzbx(first, second, third, fourth);
    }

    @Override
    public final Object[] newArray(int size) {
        // A typed array, so the result can hold zzbx elements.
        return new zzbx[size];
    }
}
