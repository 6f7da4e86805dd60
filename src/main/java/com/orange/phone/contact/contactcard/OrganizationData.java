package com.orange.phone.contact.contactcard;

import android.os.Parcel;
import android.os.Parcelable;

import com.orange.phone.R;

/**
 * Contact-card text row for an organization entry, drawn with the organisation icon.
 */
public class OrganizationData extends TextData {

    public OrganizationData(String icon, String actionName) {
        super(icon, actionName);
    }

    @Override
    int getIconResId() {
        return R.drawable.ic_organisation;
    }

    public static final Parcelable.Creator CREATOR = new OrganizationDataCreator();

    OrganizationData(Parcel src) {
        super(src);
    }
}
