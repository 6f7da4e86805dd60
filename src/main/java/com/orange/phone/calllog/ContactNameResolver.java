/*
 * Resolves a phone number to a contact display name through the contacts PhoneLookup filter, as
 * the ContactNameLookup implementation backed by the given ContentResolver.
 */
package com.orange.phone.calllog;

import com.orange.phone.util.PermissionUtils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;

final class ContactNameResolver implements ContactNameLookup {
    private static final String[] NAME_PROJECTION = new String[]{Contacts.DISPLAY_NAME};
    private final Context context;
    private final ContentResolver resolver;

    ContactNameResolver(Context context, ContentResolver resolver) {
        this.context = context;
        this.resolver = resolver;
    }

    @Override
    public String lookupDisplayName(String number) {
        // Without READ_CONTACTS the lookup is skipped and null is returned.
        if (!PermissionUtils.hasPermission(this.context, "android.permission.READ_CONTACTS")) {
            return null;
        }
        String displayName = null;
        try {
            // The number is URI-encoded, so characters such as # or + stay within a single path
            // segment.
            Cursor cursor = this.resolver.query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)), NAME_PROJECTION, null, null, null);
            if (cursor != null) {
                try {
                    // Only the first matching contact's name is used; no match or a null cursor
                    // leaves the result null.
                    if (cursor.moveToFirst()) {
                        displayName = cursor.getString(0);
                    }
                } catch (Throwable th) {
                    cursor.close();
                    throw th;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (RuntimeException e) {
            // A failed lookup leaves the name unknown.
        }
        return displayName;
    }
}
