package com.orange.phone.contact.contactcard;

import android.os.Parcel;
import android.os.Parcelable;

import com.orange.phone.R;

/**
 * Contact-card text row for a group entry, drawn with the group icon.
 */
public class GroupData extends TextData {

    GroupData(String icon, String actionName) {
        super(icon, actionName);
    }

    @Override
    int getIconResId() {
        return R.drawable.ic_group;
    }

    public static final Parcelable.Creator CREATOR = new GroupDataCreator();

    GroupData(Parcel src) {
        super(src);
    }
}
