/*
 * Applies the user's favorite choice for a contact in the background, records an analytics event,
 * then refreshes the favorite button if the card is still open. When favorite is true it calls
 * resetBlacklistEntry, and otherwise it calls blockContact, both with the same lookup key and
 * number. The activity is held weakly, so a closed card is simply skipped.
 */
package com.orange.phone.contact.contactcard;

import android.content.Context;
import android.os.AsyncTask;

import com.orange.phone.DialerApp;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.analytics.tag.EventTag;
import com.orange.phone.provider.FavoritesDatabase;

import java.lang.ref.WeakReference;

import tracking.AnalyticsExtras;

/**
 * Adds the contact to or removes it from the favorites and tracks the event
 */
final class FavoriteUpdateTask extends AsyncTask<Void, Void, Void> {
    private final WeakReference<ContactCardActivity> activityRef;
    private final boolean favorite;
    private final String lookupKey;
    private final String number;

    FavoriteUpdateTask(ContactCardActivity activity, boolean favorite, String lookupKey, String number) {
        this.activityRef = new WeakReference<>(activity);
        this.favorite = favorite;
        this.lookupKey = lookupKey;
        this.number = number;
    }

    @Override
    protected Void doInBackground(Void... params) {
        final Context context = DialerApp.getInstance().getContext();
        if (favorite) {
            FavoritesDatabase.getInstance(context).resetBlacklistEntry(context, lookupKey, number);
        } else {
            FavoritesDatabase.getInstance(context).blockContact(context, lookupKey, number);
        }

        // The event tag follows the same flag: created when favorite is true, removed otherwise,
        // sent with AnalyticsExtras.create().
        EventTag event = favorite ? CoreEventTag.FAVORITE_CREATED_FROM_CONTACT_CARD
                : CoreEventTag.FAVORITE_REMOVED_FROM_CONTACT_CARD;
        Analytics.getInstance().trackEvent(context,
                event,
                AnalyticsExtras.create());
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        // A collected, finishing or destroyed card is not updated, though the database change and
        // the event have already been made.
        ContactCardActivity activity = activityRef.get();
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            // Passes the requested state rather than a value read back from the database, with
            // true as the last argument, unlike CheckFavoriteTask.
            ContactCardActivity.updateFavoriteButton(activity, favorite, lookupKey, true);
        }
    }
}
