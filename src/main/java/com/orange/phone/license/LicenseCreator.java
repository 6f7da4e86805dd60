/*
 * Rebuilds License objects from a Parcel through License's package-private Parcel constructor, and
 * allocates License arrays for unparcelling.
 */
package com.orange.phone.license;

import android.os.Parcel;
import android.os.Parcelable;

class LicenseCreator implements Parcelable.Creator {
        @Override
        public License createFromParcel(Parcel source) {
            return new License(source);
        }

        @Override
        public License[] newArray(int size) {
            return new License[size];
        }
}
