/*
 * Names the platform's deleted-contacts content URI and a projection of contact id and deletion
 * timestamp. Interface fields are implicitly public static final.
 */
package com.orange.phone.database;

import android.net.Uri;
import android.provider.ContactsContract;

interface DeletedContactsContract {
    Uri contentUri = ContactsContract.DeletedContacts.CONTENT_URI;
    String[] columns = new String[]{"contact_id", "contact_deleted_timestamp"};
}
