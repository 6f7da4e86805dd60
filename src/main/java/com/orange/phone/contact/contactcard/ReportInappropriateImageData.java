package com.orange.phone.contact.contactcard;

import android.os.Parcel;
import android.os.Parcelable;

import com.orange.phone.R;

/**
 * Contact-card row for reporting an inappropriate image, drawn with the issue icon.
 */
public class ReportInappropriateImageData extends TextData {

    ReportInappropriateImageData(String icon, String actionName, String backIntent, String action) {
        // The row passes 0 and both extra strings to the five-argument TextData constructor,
        // unlike the two-argument rows.
        super(icon, actionName, 0, backIntent, action);
    }

    @Override
    int getIconResId() {
        return R.drawable.ic_issue;
    }

    public static final Parcelable.Creator CREATOR = new ReportInappropriateImageDataCreator();

    ReportInappropriateImageData(Parcel src) {
        super(src);
    }
}
