/*
 * Rebuilds Feature objects from a safe-parcel encoding. createFromParcel reads the object header
 * and then each tagged field up to the recorded end. newArray supplies typed arrays for the
 * Parcelable machinery.
 */
package app.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class FeatureCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel parcel) {

        int end = SafeParcelReader.validateObjectHeader(parcel);
        long version = -1;
        int oldVersion = 0;
        String name = null;
        // Fields may arrive in any order, and unknown ids are skipped, so absent fields keep their
        // defaults; for example, a parcel with only id 1 yields a Feature with version -1 and
        // oldVersion 0.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                case 1:
                    name = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    oldVersion = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    version = SafeParcelReader.readLong(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);

        return new Feature(name, oldVersion, version);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Feature[size];
    }

}
