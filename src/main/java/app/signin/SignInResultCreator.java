/*
 * Rebuilds a zag from a safe-parcel stream and sizes zag arrays for the Parcelable machinery.
 * Fields are read by id until the end position given by the object header: id 1 as a string list,
 * id 2 as a string, and any other id is skipped. Fields may arrive in any order, and one that
 * never appears stays null in the result.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelUtils;

import com.google.android.gms.signin.internal.zag;

import java.util.ArrayList;

// CHECKSTYLE:OFF
public final class SignInResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelUtils.validateObjectHeader(parcel);
        ArrayList arrayList = null;
        String str = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelUtils.readHeader(parcel);
            int u = ParcelUtils.getFieldId(header);
            if (u == 1) {
                arrayList = ParcelUtils.createStringList(parcel, header);
            } else if (u != 2) {
                ParcelUtils.skipUnknownField(parcel, header);
            } else {
                str = ParcelUtils.createString(parcel, header);
            }
        }
        ParcelUtils.ensureAtEnd(parcel, end);
        return new zag(arrayList, str);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zag[size];
    }
}
// CHECKSTYLE:ON
