/*
 * Adapts LoadResultCallback to the contact card screen: the constructor stores the activity, an
 * image view, a ZalviDorEntry, a display name and a context, and onResult passes them with the
 * boolean result to the static ContactCardActivity.bindReportPicture. Nothing is computed here;
 * the flag only takes effect once that static method receives it.
 */
package app.contactcard.callbacks;

import android.content.ContextWrapper;
import android.widget.ImageView;

import com.orange.phone.contact.contactcard.ContactCardActivity;

import app.picture.LoadResultCallback;
import app.picture.ZalviDorEntry;

public final class ContactCardBooleanListener implements LoadResultCallback {
    public final ContactCardActivity activity;
    public final ImageView imageView;
    public final ZalviDorEntry contactInfo;
    public final String displayName;
    public final ContextWrapper context;

    public ContactCardBooleanListener(ContactCardActivity activity, ImageView imageView, ZalviDorEntry contactInfo, String displayName, ContextWrapper context) {
        this.activity = activity;
        this.imageView = imageView;
        this.contactInfo = contactInfo;
        this.displayName = displayName;
        this.context = context;
    }

    @Override
    public final void onResult(boolean hasVerifiedUnknown) {
        ContactCardActivity.bindReportPicture(activity, imageView, contactInfo, displayName, context, hasVerifiedUnknown);
    }
}
