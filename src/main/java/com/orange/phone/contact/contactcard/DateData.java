/*
 * Text row whose icon and identity depend on a birthday flag, which is stored in addition to the
 * TextData fields.
 */
package com.orange.phone.contact.contactcard;

import android.os.Parcel;
import android.os.Parcelable;

import com.orange.phone.R;

public class DateData extends TextData {

    private boolean birthday;

    DateData(String opentime, String time, boolean birthday) {
        super(opentime, time);
        this.birthday = birthday;
    }

    @Override
    int getIconResId() {
        // true selects the birthday icon, and false selects the opentime icon.
        return birthday ? R.drawable.ic_birthday : R.drawable.ic_opentime;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        DateData dateData = (DateData) o;
        // Rows with equal text that differ only in the flag are not equal.
        return dateData.birthday == birthday;
    }

    @Override
    public int hashCode() {
        // For a parent hash h, a birthday row hashes to 31*h + 1, and any other row to 31*h.
        return 31 * super.hashCode() + (birthday ? 1 : 0);
    }

    public static final Parcelable.Creator CREATOR = new DateDataCreator();

    DateData(Parcel src) {
        super(src);
        birthday = src.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The flag is written after the parent fields, the same order the Parcel constructor reads
        // it back.
        dest.writeInt(birthday ? 1 : 0);
    }
}
