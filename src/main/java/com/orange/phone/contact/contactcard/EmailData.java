package com.orange.phone.contact.contactcard;

import android.os.Parcel;
import android.os.Parcelable;

import com.orange.phone.R;

/**
 * Contact-card row for an email entry, drawing the mail icon and printing its title and subtitle
 * in toString.
 */
public class EmailData extends TextData {

    @Override
    public String toString() {
        return "Email {" + getTitle() + "," + getSubtitle() + '}';
    }

    public EmailData(String icon, String actionName) {
        super(icon, actionName);
    }

    @Override
    int getIconResId() {
        return R.drawable.ic_mail;
    }

    public static final Parcelable.Creator CREATOR = new EmailDataCreator();

    EmailData(Parcel src) {
        super(src);
    }
}
