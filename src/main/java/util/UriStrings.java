package util;

import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.List;

/**
 * Uris read from and compared as strings, as the providers store them.
 */
public final class UriStrings {

    private UriStrings() {
    }

    /** Null or empty text gives null. */
    public static Uri toUri(String uriString) {
        return TextUtils.isEmpty(uriString) ? null : Uri.parse(uriString);
    }

    /** Null gives null. */
    public static String toUriString(Uri uri) {
        return uri == null ? null : uri.toString();
    }

    /** Only a contacts provider uri is kept; any other gives null. */
    public static Uri normalizeUri(Uri uri) {
        return uri != null && ContactsContract.AUTHORITY.equals(uri.getAuthority()) ? uri : null;
    }

    /** A lookup uri that encodes a whole contact (.../contacts/lookup/encoded), standing for a number with no stored contact. */
    public static boolean isVirtualCardUri(Uri uri) {
        return uri != null && "encoded".equals(uri.getLastPathSegment());
    }

    /** Two nulls are equal. */
    public static boolean areEqual(Uri uri1, Uri uri2) {
        if (uri1 == null || uri2 == null) {
            return uri1 == uri2;
        }
        return uri1.equals(uri2);
    }

    /**
     * The lookup key of a contact lookup uri (content://com.android.contacts/contacts/lookup/KEY/...);
     * null for any other uri.
     */
    public static String getLookupKey(Uri lookupUri) {
        if (lookupUri == null || !ContactsContract.AUTHORITY.equals(lookupUri.getAuthority())) {
            return null;
        }
        List<String> segments = lookupUri.getPathSegments();
        if (segments.size() < 3 || !"contacts".equals(segments.get(0)) || !"lookup".equals(segments.get(1))) {
            return null;
        }
        return segments.get(2);
    }
}
