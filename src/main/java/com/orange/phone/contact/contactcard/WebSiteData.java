package com.orange.phone.contact.contactcard;

import android.os.Parcel;
import android.os.Parcelable;

import com.orange.phone.R;

/**
 * Contact-card text row for a website entry, drawn with the siteweb icon.
 */
public class WebSiteData extends TextData {

    WebSiteData(String icon, String actionName) {
        super(icon, actionName);
    }

    @Override
    int getIconResId() {
        return R.drawable.ic_siteweb;
    }

    public static final Parcelable.Creator CREATOR = new WebSiteDataCreator();

    WebSiteData(Parcel src) {
        super(src);
    }
}
