package loader;

import android.content.Context;
import android.provider.ContactsContract;

import androidx.loader.content.CursorLoader;

/**
 * Loads the phone numbers of the starred contacts, the favorites of the speed dial.
 */
public final class FavoritesLoaderFactory {

    /**
     * Same columns, in the same order, as the favorites cursor that FavoritesManager builds, since
     * FavoritesAdapter reads both by index.
     */
    public static final String[] COLUMNS_PHONE_ONLY = {
            ContactsContract.Data._ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.STARRED,
            ContactsContract.Contacts.PHOTO_URI,
            ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.TYPE,
            ContactsContract.CommonDataKinds.Phone.LABEL,
            ContactsContract.Data.IS_SUPER_PRIMARY,
            ContactsContract.Contacts.PINNED,
            ContactsContract.Data.CONTACT_ID
    };

    private FavoritesLoaderFactory() {
    }

    public static CursorLoader create(Context context) {
        return new CursorLoader(context, ContactsContract.CommonDataKinds.Phone.CONTENT_URI, COLUMNS_PHONE_ONLY,
                ContactsContract.Contacts.STARRED + "=1", null,
                ContactsContract.Contacts.PINNED + "," + ContactsContract.Contacts.DISPLAY_NAME);
    }
}
