package com.orange.phone.contact.contactcard;

import android.os.Parcel;
import android.os.Parcelable;

import com.orange.phone.R;

/**
 * Contact-card text row for a location entry, drawn with the location icon.
 */
public class LocationData extends TextData {

    public LocationData(String icon, String actionName) {
        super(icon, actionName);
    }

    @Override
    int getIconResId() {
        return R.drawable.ic_location;
    }

    public static final Parcelable.Creator CREATOR = new LocationDataCreator();

    LocationData(Parcel src) {
        super(src);
    }
}
