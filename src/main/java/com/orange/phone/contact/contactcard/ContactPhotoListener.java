/*
 * Receives results from the contact photo loader and puts a loaded photo into the contact card's
 * background image.
 */
package com.orange.phone.contact.contactcard;

import caller.photo.ContactDisplayInfo;
import caller.photo.PhotoLoadCallback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

class ContactPhotoListener implements PhotoLoadCallback {

    final ContactCardActivity activity;

    ContactPhotoListener(ContactCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotoLoaded(int token, Drawable photo, Bitmap photoIcon, Object cookie) {
        // Only the drawable is used. The token, the icon bitmap and the cookie are ignored.
        ContactCardActivity.getBackgroundImage(activity).setImageDrawable(photo);
    }

    /**
     * Failures are ignored, so the background keeps whatever image it already shows.
     */
    @Override
    public void onLoadFailed(ContactDisplayInfo info, Object cookie) {
    }
}
