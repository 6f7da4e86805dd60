package com.orange.phone.contact;

import android.graphics.Bitmap;

/**
 * The contact found for a phone number: its name and photo, null when unknown.
 */
public class CallerInfo {

    private final String name;
    private final Bitmap photo;

    public CallerInfo(String name, Bitmap photo) {
        this.name = name;
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    public Bitmap getPhoto() {
        return photo;
    }
}
