package caller.photo;

import android.provider.ContactsContract.PhoneLookup;

/**
 * The columns read from a phone lookup, in the order ContactLookupHelper reads them.
 */
final class AppDatabaseHelper {
    static final String[] PROJECTION = {
            PhoneLookup._ID,
            PhoneLookup.LOOKUP_KEY,
            PhoneLookup.TYPE,
            PhoneLookup.LABEL,
            PhoneLookup.NUMBER,
            PhoneLookup.NORMALIZED_NUMBER,
            PhoneLookup.PHOTO_ID,
            PhoneLookup.DISPLAY_NAME,
            PhoneLookup.PHOTO_URI
    };

    private AppDatabaseHelper() {
    }
}
