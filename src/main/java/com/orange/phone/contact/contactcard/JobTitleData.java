package com.orange.phone.contact.contactcard;

import android.os.Parcel;
import android.os.Parcelable;

import com.orange.phone.R;

/**
 * Contact-card text row for a job title, drawn with the title icon.
 */
public class JobTitleData extends TextData {

    public JobTitleData(String icon, String actionName) {
        super(icon, actionName);
    }

    @Override
    int getIconResId() {
        return R.drawable.ic_title;
    }

    public static final Parcelable.Creator CREATOR = new JobTitleDataCreator();

    JobTitleData(Parcel src) {
        super(src);
    }
}
