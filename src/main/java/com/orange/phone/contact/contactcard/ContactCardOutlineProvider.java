/*
 * Gives a contact-card view a rounded outline whose size comes from the activity's background
 * image rather than from the view being outlined.
 */
package com.orange.phone.contact.contactcard;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

class ContactCardOutlineProvider extends ViewOutlineProvider {

    final ContactCardActivity activity;

    ContactCardOutlineProvider(ContactCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // The rectangle runs 15 past the image's height with a corner radius of 15, so the rounded
        // bottom corners fall below the image and only the top corners appear rounded. For
        // example, a 400-high image gives a rectangle from 0 to 415.
        outline.setRoundRect(0, 0, ContactCardActivity.getBackgroundImage(activity).getWidth(), (int) (ContactCardActivity.getBackgroundImage(activity).getHeight() + 15.0F), 15.0F);
    }
}
