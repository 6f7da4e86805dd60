package app.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads a Feature from a parcel written as numbered fields; field order does not matter and
 * unknown fields are skipped.
 */
public final class FeatureCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel parcel) {

        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Defaults used when a field is absent: -1 for field 3, 0 for field 2, null for field 1.
        long l = -1;
        int n = 0;
        String str = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                case 1:
                    str = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    n = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    l = SafeParcelReader.readLong(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);

        Feature feature = new Feature(str, n, l);

        return feature;
    }

    @Override
    public final Object[] newArray(int n) {
        return new Feature[n];
    }

}
