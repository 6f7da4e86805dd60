package caller.photo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orange.phone.DialerApp;
import com.orange.phone.contact.ContactInfo;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.PermissionUtils;
import com.orange.phone.util.PhoneNumberFormatUtils;

import org.json.JSONException;
import org.json.JSONObject;

import lookup.ContactLookupContext;
import directory.DirectoryTypes;
import directory.LocalContactsLoader;
import util.UriStrings;

/**
 * Helper class to perform synchronous lookup into the local device contact repository
 */
public final class ContactLookupHelper {

    /**
     * Builds an encoded lookup URI that carries the whole contact (display name and one phone
     * number) as JSON in the fragment, so it can stand for a number with no stored contact.
     * Returns null if the JSON cannot be built.
     */
    private static Uri buildContactLookupUri(final String phone) {
        try {
            JSONObject values = new JSONObject();
            JSONObject phoneNumber = new JSONObject()
                    .put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
                    .put(ContactsContract.CommonDataKinds.Phone.TYPE, 0);
            values.put(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, phoneNumber);
            String jsonString = new JSONObject()
                    .put(ContactsContract.Contacts.DISPLAY_NAME, phone)
                    .put(ContactsContract.Contacts.DISPLAY_NAME_SOURCE, ContactsContract.DisplayNameSources.PHONE)
                    .put(ContactsContract.Contacts.CONTENT_ITEM_TYPE, values)
                    .toString();
            return ContactsContract.Contacts.CONTENT_LOOKUP_URI
                    .buildUpon()
                    .appendPath("encoded")
                    .appendQueryParameter(ContactsContract.DIRECTORY_PARAM_KEY, String.valueOf(Long.MAX_VALUE))
                    .encodedFragment(jsonString)
                    .build();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Returns null for an empty number. Otherwise it returns an info holding the raw number and
     * its formatted form, without any lookup.
     */
    public static ContactInfo createContactInfo(@Nullable String number, @Nullable final String countryIsoCode) {
        if (TextUtils.isEmpty(number)) {
            return null;
        } else {
            ContactInfo info = new ContactInfo();
            info.number = number;
            info.accountName = formatPhoneNumber(number, countryIsoCode);
            return info;
        }
    }

    /**
     * Returns "" for empty input and SIP addresses unchanged. Otherwise it formats with the given
     * country, falling back to the current country ISO when that is null or empty.
     */
    private static String formatPhoneNumber(@Nullable String number, @Nullable final String countryIsoCode) {
        if (TextUtils.isEmpty(number)) {
            // Bail, nothing to be done
            return "";
        }
        // SIP addresses are kept as they are
        if (PhoneNumberFormatUtils.isSipAddress(number)) {
            return number;
        }
        return PhoneNumberUtils.formatNumber(
                number,
                null,
                countryIsoCode == null || countryIsoCode.isEmpty() ?
                        ContactLookupContext.getCountryIso() :
                        countryIsoCode
        );
    }

    /**
     * Extracts the directory ID from the URI of a contact. Returns null if it is missing or invalid.
     */
    @Nullable
    private static Long getDirectoryId(@NonNull Uri contactUri) {
        // A missing directory parameter and a non-numeric one both give null.
        String dir = contactUri.getQueryParameter(ContactsContract.DIRECTORY_PARAM_KEY);
        if (dir != null) {
            try {
                return Long.valueOf(dir);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    @Nullable
    public static DirectoryTypes getDirectoryAccount(@NonNull Context context, @NonNull Uri contactUri) {
        Long id = getDirectoryId(contactUri);
        // Directory 0 is excluded here and in isEnterpriseUri, but isDirectoryAccessible still
        // looks it up.
        if (id != null && id != 0L) {
            return LocalContactsLoader.getDirectory(context, id);
        }
        return null;
    }

    public static boolean isDirectoryAccessible(@NonNull Context context, @NonNull Uri contactUri) {
        Long dirId = getDirectoryId(contactUri);
        if (dirId != null) {
            DirectoryTypes enterpriseAccount = LocalContactsLoader.getDirectory(context, dirId);
            return enterpriseAccount != null && enterpriseAccount.isAccessible();
        }
        return false;
    }

    /**
     * Whether the contact comes from an Exchange directory.
     */
    public static boolean isExchangeContact(@NonNull Context context, @NonNull Uri contactUri) {
        DirectoryTypes directory = getDirectoryAccount(context, contactUri);
        return directory != null && DirectoryTypes.isExchange(directory.getAccountType());
    }

    /**
     * The lookup key of a contact that is stored nowhere: the encoded one of a number-only card.
     */
    public static boolean isExternalLookupKey(@Nullable String lookupKey) {
        return "encoded".equals(lookupKey);
    }

    public static boolean isEnterpriseUri(@NonNull Uri contactUri) {
        Long id = getDirectoryId(contactUri);
        return id != null && id != 0L;
    }

    /**
     * Executes a content resolver query then load all ContactInfo data from query result cursor
     */
    @SuppressWarnings("ConstantConditions")
    private static ContactInfo queryContactInfo(@Nullable final Uri uri) {

        // Returns null when uri is null, or when the query throws or gives no cursor. Returns
        // ContactInfo.EMPTY when contacts permission is missing or no row matches. Otherwise it
        // returns an info filled from the first row.
        if (uri == null) {
            return null;
        }

        // Bail if no permissions
        if (!PermissionUtils.hasPermission(
                DialerApp.getInstance().getContext(),
                Manifest.permission.READ_CONTACTS
        )) {
            return ContactInfo.EMPTY;
        }

        ContactInfo info = null;
        Cursor cursor = null;

        try {
            cursor = DialerApp.getInstance().getContext().getContentResolver().query(
                    uri,
                    AppDatabaseHelper.PROJECTION,
                    null,
                    null,
                    null
            );
        } catch (RuntimeException re) {
            // Query failed
        }

        if (cursor == null) {
            return info;
        }

        try {
            if (cursor.moveToFirst()) {
                info = new ContactInfo();
                // Column indices follow the order of AppDatabaseHelper.PROJECTION; reordering that
                // projection changes what each field receives.
                long contactId = cursor.getLong(0);
                String displayName = cursor.getString(7);
                info.name = displayName;
                info.contactId = contactId;
                info.lookupUri = ContactsContract.Contacts.getLookupUri(contactId, cursor.getString(1));
                info.isEnterpriseContact = isEnterpriseContactId(contactId);
                info.setLookupKey(displayName);
                info.numberType = cursor.getInt(2);
                info.accountType = cursor.getString(3);
                info.number = cursor.getString(4);
                info.sourceName = cursor.getString(5);
                info.timestamp = cursor.getLong(6);
                info.photoUri = UriStrings.toUri(cursor.getString(8));
                // lookupByNumberInDirectory replaces this with the formatted number.
                info.accountName = null;
            } else {
                info = ContactInfo.EMPTY;
            }
        } finally {
            cursor.close();
        }

        return info;
    }

    /**
     * Looks up the contact matching the given number or SIP address in the device contacts.
     *
     * @param number A String containing the number or SIP address of the contact we are looking for.
     * @param countryIsoCode A String containing the country ISO code used to format the number; the default one is used if empty
     * @return The contact corresponding to the given number if exists, a new contact holding the formatted number if not, or NULL if the number is empty or the lookup failed
     */
    public static ContactInfo lookupContactInfo(@Nullable String number, @Nullable String countryIsoCode) {

        // A SIP address is tried as is, then through its user part if that is a global phone
        // number. Any other input is tried as a number, then as a SIP address. An EMPTY result is
        // replaced below. A null result, from a failed query or when no lookup ran, is returned as
        // is.
        if (TextUtils.isEmpty(number)) {
            return null;
        }

        ContactInfo info;

        if (TextUtils.isEmpty(countryIsoCode)) {
            countryIsoCode = ContactLookupContext.getCountryIso();
        }

        if (PhoneNumberFormatUtils.isSipAddress(number)) {
            // Try to lookup the SIP address directly
            info = lookupSipContact(number);

            // If not found, try with the user part if this is a phone number
            if (info == null || info == ContactInfo.EMPTY) {
                String usernamePart = PhoneNumberFormatUtils.getUsernameFromUri(number);
                if (PhoneNumberUtils.isGlobalPhoneNumber(usernamePart)) {
                    // If it is considered as a phone number, then look for it
                    info = lookupByNumberInDirectory(usernamePart, countryIsoCode);
                }
            }
        } else {
            // Look up the number first
            info = lookupByNumberInDirectory(number, countryIsoCode);

            // If not found, try it as a SIP address
            if (info == null || info == ContactInfo.EMPTY) {
                info = lookupSipContact(number);
            }
        }

        if (info != null) {
            // The identity check relies on ContactInfo.EMPTY being the shared no-match marker. A
            // fresh info is built instead of writing into the marker.
            if (info == ContactInfo.EMPTY) {
                info = new ContactInfo();
                info.number = number;
                String formattedInput = formatPhoneNumber(number, countryIsoCode);
                info.accountName = formattedInput;
                info.sourceName = PhoneNumberUtils.formatNumberToE164(number, countryIsoCode);
                info.lookupUri = buildContactLookupUri(formattedInput);
            }
        }

        return info;
    }

    @Nullable
    private static ContactInfo lookupByNumberInDirectory(final String number, final String countryIsoCode) {

        if (TextUtils.isEmpty(number)) {
            return null;
        }

        String e164number;
        // e164number is assigned inside the condition, and only when the country is non-empty. The
        // raw number is used when no country is known or E.164 formatting yields nothing.
        if (TextUtils.isEmpty(countryIsoCode) || TextUtils.isEmpty(e164number = PhoneNumberUtils.formatNumberToE164(number, countryIsoCode))) {
            e164number = number;
        }
        ContactInfo info = queryContactInfo(Uri.withAppendedPath(
                ContactsContract.PhoneLookup.ENTERPRISE_CONTENT_FILTER_URI,
                Uri.encode(e164number)
        ));
        if (info != null && info != ContactInfo.EMPTY) {
            info.accountName = formatPhoneNumber(number, countryIsoCode);
        }
        return info;
    }

    @Nullable
    private static ContactInfo lookupSipContact(final String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }

        // This is the same enterprise filter URI as the number lookup, with sip=1 so the provider
        // matches SIP addresses.
        Uri.Builder builder = ContactsContract.PhoneLookup.ENTERPRISE_CONTENT_FILTER_URI.buildUpon();
        builder.appendPath(number);
        builder.appendQueryParameter("sip", "1");
        return queryContactInfo(builder.build());
    }

    /** Checks whether a contact ID is from the Enterprise Contact Directory */
    @SuppressLint("NewApi")
    public static boolean isEnterpriseContactId(long contactId) {
        // Returns false before Nougat without checking the ID.
        return DeviceUtils.isAtLeastNougat() && ContactsContract.Directory.isEnterpriseDirectoryId(contactId);
    }
}
