package app.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;

import app.parcel.ParcelUtils;

/**
 * Reads a Feature from a parcel written as numbered fields; field order does not matter and
 * unknown fields are skipped.
 */
public final class FeatureCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel parcel) {

        int end = ParcelUtils.validateObjectHeader(parcel);
        // Defaults used when a field is absent: -1 for field 3, 0 for field 2, null for field 1.
        long l = -1;
        int n = 0;
        String str = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelUtils.readHeader(parcel);
            switch (ParcelUtils.getFieldId(header)) {
                default:
                    ParcelUtils.skipUnknownField(parcel, header);
                    break;
                case 1:
                    str = ParcelUtils.createString(parcel, header);
                    break;
                case 2:
                    n = ParcelUtils.readInt(parcel, header);
                    break;
                case 3:
                    l = ParcelUtils.readLong(parcel, header);
                    break;
            }
        }
        ParcelUtils.ensureAtEnd(parcel, end);

        Feature feature = new Feature(str, n, l);

        return feature;
    }

    @Override
    public final Object[] newArray(int n) {
        return new Feature[n];
    }

}
