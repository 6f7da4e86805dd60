/*
 * Reads a contact's lookup key from its content URI in the background and, when one is found,
 * starts a CheckFavoriteTask with it so that the favorite button can be set. Only the LOOKUP_KEY
 * column of the first row is read.
 */
package com.orange.phone.contact.contactcard;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

/**
 * Retrieves the lookup key of a contact, then checks whether
 * the contact is already a favorite
 */
final class LookupKeyTask extends AsyncTask<Uri, Void, String> {
    private final WeakReference<Activity> activityRef;
    private final String accountName;

    LookupKeyTask(ContactCardActivity activity, String accountName) {
        this.activityRef = new WeakReference<>(activity);
        this.accountName = accountName;
    }

    @Override
    protected String doInBackground(Uri... params) {
        // The query needs the activity's ContentResolver, so a collected, finishing or destroyed
        // activity returns null and onPostExecute then does nothing.
        final Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        Uri contactUri = params[0];
        String lookupKey = null;
        try (Cursor cursor = activity.getContentResolver().query(contactUri, new String[]{
                ContactsContract.Contacts.LOOKUP_KEY
        }, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
            }
        } catch (RuntimeException ignored) {
        }
        return lookupKey;
    }

    @Override
    protected void onPostExecute(String lookUpKey) {
        final Activity activity = activityRef.get();
        // A null or empty key stops the chain here, so no favorite check is started.
        if (activity == null || activity.isDestroyed() || activity.isFinishing() || TextUtils.isEmpty(lookUpKey)) {
            return;
        }
        //Check whether the contact is already a favorite
        CheckFavoriteTask checkFavoriteTask = new CheckFavoriteTask((ContactCardActivity) activity, lookUpKey, accountName);
        checkFavoriteTask.execute();
    }

}
