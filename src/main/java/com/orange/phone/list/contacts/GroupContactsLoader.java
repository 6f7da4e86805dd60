/*
 * Builds a cursor loader over the contacts Data table that returns the members of one contact
 * group, one row per group membership. The query targets the default directory and asks the
 * provider for the address book index extras. It selects contacts with a non-null display name,
 * optionally only those that have a phone number. The name column used in both the projection and
 * the selection follows the user's name display order.
 */
package com.orange.phone.list.contacts;

import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;

import display.CallerNameDisplayPreferences;

final class GroupContactsLoader extends IndexedCursorLoader {
    private static final String[] CONTACT_PROJECTION =
            {ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data.PHOTO_ID, ContactsContract.Data.PHOTO_THUMBNAIL_URI, ContactsContract.Data.LOOKUP_KEY};
    private static final String[] CONTACT_PROJECTION_ALT =
            {ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DISPLAY_NAME_ALTERNATIVE, ContactsContract.Data.PHOTO_ID, ContactsContract.Data.PHOTO_THUMBNAIL_URI, ContactsContract.Data.LOOKUP_KEY};

    GroupContactsLoader(@NonNull Context context, String groupId, boolean callableOnly) {
        // Every query part is computed statically before the super constructor runs.
        super(context, buildContentUri(), getProjection(context), getSelection(context, callableOnly), getSelectionArgs(groupId), getSortKeyColumn(context));
    }

    private static Uri buildContentUri() {
        return ContactsContract.Data.CONTENT_URI.buildUpon()
                .appendQueryParameter(ContactsContract.DIRECTORY_PARAM_KEY, String.valueOf(ContactsContract.Directory.DEFAULT))
                .appendQueryParameter(ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX, "true").build();
    }

    private static String[] getProjection(Context context) {
        final CallerNameDisplayPreferences callerNameDisplayPreferences = new CallerNameDisplayPreferences(context);
        final int currentNameDisplayOption = callerNameDisplayPreferences.getDisplayOrder();

        // Display order 1 uses the primary display name. Any other value uses the alternative name
        // column, at the same index.
        return currentNameDisplayOption == 1 ? CONTACT_PROJECTION : CONTACT_PROJECTION_ALT;
    }

    private static String getSelection(Context context, boolean callableOnly) {
        // Index 1 is the name column in both projections, so the selection filters on the same
        // column the projection returns.
        final String sortKeyColumn = getProjection(context)[1];

        String selection = sortKeyColumn + " IS NOT NULL AND " +
                ContactsContract.Data.MIMETYPE + "=? AND " +
                ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + "=?";

        if (callableOnly) {
            selection += " AND " + ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + "=1";
        }

        return selection;
    }

    private static String[] getSelectionArgs(String groupId) {
        // The order must match the placeholders: the membership MIME type first, then the group
        // row id. String.valueOf turns a null id into the text "null".
        return new String[]{ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(groupId)};
    }
}
