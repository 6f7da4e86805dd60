/*
 * Queries the favorites database off the main thread with the contact's lookup key and phone
 * number, then passes the boolean result to ContactCardActivity.updateFavoriteButton. The activity
 * is held weakly so that a pending task does not keep a closed card in memory.
 */
package com.orange.phone.contact.contactcard;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.orange.phone.DialerApp;
import com.orange.phone.provider.FavoritesDatabase;

import java.lang.ref.WeakReference;

/**
 * Checks if a contact is already favorite
 */
final class CheckFavoriteTask extends AsyncTask<Void, Void, Boolean> {
    private final WeakReference<Activity> activityRef;
    private final String lookupKey;
    private final String phoneNumber;


    CheckFavoriteTask(ContactCardActivity activity, String lookupKey, String phoneNumber) {
        this.activityRef = new WeakReference<>(activity);
        this.lookupKey = lookupKey;
        this.phoneNumber = phoneNumber;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        final Context context = DialerApp.getInstance().getContext();
        // The value returned by isAllowedInSphere is what onPostExecute receives as isFavorite.
        return FavoritesDatabase.getInstance(context).isAllowedInSphere(context, lookupKey, phoneNumber);
    }

    @Override
    protected void onPostExecute(Boolean isFavorite) {
        ContactCardActivity activity = (ContactCardActivity) activityRef.get();
        // Skips the update when the card was collected, is finishing or is destroyed.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            // The last argument is false here, while FavoriteUpdateTask passes true after a change
            // made by the user.
            ContactCardActivity.updateFavoriteButton(activity, isFavorite, lookupKey, false);
        }
    }
}
