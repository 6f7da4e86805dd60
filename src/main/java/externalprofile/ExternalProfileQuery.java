/*
 * Searches each searchable contacts-provider directory with a filter query and returns the first
 * hit that yields a lookup URI, timing each directory query along the way. Directories come from
 * LocalContactsLoader. For each one, the search term is the ContactId text, reformatted by
 * buildSearchQuery when the directory needs a separated prefix. A match is passed to the listener
 * and ends the loop, while a RuntimeException in one directory moves on to the next. The collected
 * timings are handed to ExternalProfileKpi once at the end, whether or not a profile was found.
 */
package externalprofile;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import app.remote.multiservice.PhoneNumber;
import util.UriStrings;
import com.orange.phone.contact.ContactId;
import com.orange.phone.util.CursorUtils;
import com.orange.phone.util.PermissionUtils;
import directory.DirectoryTypes;
import directory.LocalContactsLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper that performs the raw external contacts provider query via
 * {@link android.content.ContentResolver}, iterating directories and returning the
 * first match. Callers usually go through {@link ExternalProfileLookupTask}.
 */
public class ExternalProfileQuery {

    /**
     * The column indices below are resolved with getColumnIndexOrThrow, so each of these four
     * columns must stay in this list.
     */
    private static final String[] PROJECTION = new String[]{
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Contacts.PHOTO_URI
    };

    public static ExternalProfileInfo queryExternalProfile(Context ctx, PhoneNumber number, ContactId contactId, ProfileResultListener listener) {
        // Without read-contacts permission, this returns null before any query, so no delay is
        // recorded and the listener is not called.
        if (!PermissionUtils.hasReadContactsPermission(ctx))
            return null;

        ExternalProfileInfo profile = null;
        StringBuilder sb = new StringBuilder();
        sb.append("Query external Profile for ").append(number);
        final List<DirectoryTypes> directories = LocalContactsLoader.loadDirectories(ctx);
        sb = new StringBuilder();
        sb.append("found ").append(directories.size()).append(" external directories ");
        ContentResolver resolver = ctx.getContentResolver();

        Map<String, Long> delays = new HashMap<>();

        for (DirectoryTypes directory : directories) {
            sb = new StringBuilder();
            sb.append("get directory ").append(directory.getName()).append(" type: ").append(directory.getType());

            long directoryId = directory.getId();
            // Skips the default, local-invisible and enterprise built-in directories.
            if (!isSearchableDirectory(directoryId))
                continue;

            Cursor c = null;
            try {
                // The search term becomes the last path segment of the filter URI.
                String extId = directory.needsSeparatedPrefix() ? buildSearchQuery(contactId) : contactId.toString();
                // Restricts the query to this directory, caps it at 5 rows and asks the provider
                // to drop duplicate entries.
                Uri uri = ContactsContract.Contacts.CONTENT_FILTER_URI.buildUpon()
                        .appendQueryParameter(ContactsContract.DIRECTORY_PARAM_KEY, String.valueOf(directoryId))
                        .appendQueryParameter(ContactsContract.LIMIT_PARAM_KEY, "5")
                        .appendQueryParameter(ContactsContract.REMOVE_DUPLICATE_ENTRIES, "true")
                        .appendPath(extId)
                        .build();
                new StringBuilder().append("Uri that crashes on Samsung : ").append(uri);

                // Only the query call itself is timed. A query that throws records no delay for
                // its directory.
                long startTs = System.currentTimeMillis();
                c = resolver.query(uri,
                        PROJECTION, null, null, null, null);
                // Keyed by directory name, so two directories with the same name leave only the
                // later timing.
                delays.put(directory.getName(), System.currentTimeMillis() - startTs);
                if (c != null) {
                    sb = new StringBuilder();
                    sb.append("found ").append(c.getCount()).append(" entries");

                    int idIdx = c.getColumnIndexOrThrow(ContactsContract.Contacts._ID);
                    int nameIdx = c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME);
                    int lookupIdx = c.getColumnIndexOrThrow(ContactsContract.Contacts.LOOKUP_KEY);
                    int photoUriIdx = c.getColumnIndexOrThrow(ContactsContract.Contacts.PHOTO_URI);
                    // Only the first row is examined. If it yields no lookup URI, the loop moves
                    // on to the next directory without reading further rows.
                    if (c.moveToNext()) {
                        long contactIdValue = c.getLong(idIdx);
                        String displayName = c.getString(nameIdx);
                        String lookupKey = c.getString(lookupIdx);
                        // Build content URI for result
                        Uri photoUri = ContactsContract.Contacts.getLookupUri(contactIdValue, lookupKey);
                        // Directory 0 is the default one, already skipped above. For the others,
                        // the directory id is appended so the lookup URI resolves inside that
                        // directory.
                        if (directoryId != 0 && photoUri != null) {
                            photoUri = photoUri.buildUpon()
                                    .appendQueryParameter(ContactsContract.DIRECTORY_PARAM_KEY, String.valueOf(directoryId))
                                    .build();
                        }
                        String photoUriStr = c.getString(photoUriIdx);
                        sb = new StringBuilder();
                        sb.append("found contact ").append(displayName);
                        if (photoUri != null) {
                            // The lookup URI becomes the profile's contact URI, and the PHOTO_URI
                            // column string becomes its photo URI. The stored number is
                            // number.getNumber(), not the search term.
                            profile = new ExternalProfileInfo(displayName, number.getNumber(),
                                    photoUri,
                                    directory.getType(),
                                    directory.getName(),
                                    UriStrings.toUri(photoUriStr));
                            if (listener != null)
                                listener.onResult(profile);
                            // Ends the search, so later directories are neither queried nor timed.
                            break;
                        }
                    }
                }
            } catch (RuntimeException re) {
                // Skip this directory and try the next one
            } finally {
                // Runs on success, on break and after a caught exception. The cursor may still be
                // null here.
                CursorUtils.closeCursorQuietly(c);
            }
        }
        // The map is empty when no directory query completed.
        if (!delays.isEmpty())
            ExternalProfileKpi.getInstance(ctx).recordDelays(delays);
        return profile;
    }

    /**
     * Build directory-specific search query from ContactId: when the id starts with
     * "+" followed by the contact id prefix, a space is inserted after that prefix.
     */
    public static String buildSearchQuery(ContactId contactId)
    {
        // For example, with a ContactId text of "+33612345678" and a getContactId of "33", the
        // prefixed id is "+33" and the result is "+33 612345678".
        String contactIdStr = contactId.toString();
        String prefixedId = "+" + contactId.getContactId();
        // An index of 0 means the text starts with the prefixed id. Any other text is returned
        // unchanged.
        if (contactIdStr.indexOf(prefixedId) == 0) {
            return prefixedId + " " + contactIdStr.substring(prefixedId.length());
        }
        return contactIdStr;
    }

    public static boolean isSearchableDirectory(long dirId)
    {
        // These four are the provider's built-in directory ids. Every other id counts as
        // searchable.
        return (dirId != ContactsContract.Directory.DEFAULT &&
                dirId != ContactsContract.Directory.LOCAL_INVISIBLE &&
                dirId != ContactsContract.Directory.ENTERPRISE_DEFAULT &&
                dirId != ContactsContract.Directory.ENTERPRISE_LOCAL_INVISIBLE);
    }
}
