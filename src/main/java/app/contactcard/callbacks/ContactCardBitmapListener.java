/*
 * Adapts BitmapCallback to the contact card screen: the constructor captures an activity, a
 * container, two image views and a ZalviDorEntry, and onBitmapLoaded forwards all of them plus the
 * delivered bitmap to the static ContactCardActivity.bindBackdropPicture. The listener keeps no
 * other state, so the captured views stay the targets for every delivery.
 */
package app.contactcard.callbacks;

import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.orange.phone.contact.contactcard.ContactCardActivity;

import app.picture.BitmapCallback;
import app.picture.ZalviDorEntry;

public final class ContactCardBitmapListener implements BitmapCallback {
    public final ContactCardActivity activity;
    public final FrameLayout container;
    public final ImageView avatarView;
    public final ImageView badgeView;
    public final ZalviDorEntry contactInfo;

    public ContactCardBitmapListener(ContactCardActivity activity, FrameLayout container, ImageView avatarView, ImageView badgeView, ZalviDorEntry contactInfo) {
        this.activity = activity;
        this.container = container;
        this.avatarView = avatarView;
        this.badgeView = badgeView;
        this.contactInfo = contactInfo;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        ContactCardActivity.bindBackdropPicture(activity, container, avatarView, badgeView, contactInfo, bitmap);
    }
}
