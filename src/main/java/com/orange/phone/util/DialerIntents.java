package com.orange.phone.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.orange.phone.calllog.PhoneCallDetails;
import com.orange.phone.contact.contactcard.PhoneData;
import com.orange.phone.contact.contactcard.TextData;
import com.orange.phone.emergency.EmergencyNumbers;

import java.util.ArrayList;
import java.util.List;

import zalvidor.result.ZalviDorResult;

/**
 * Intents that the dialer starts.
 */
public final class DialerIntents {

    private DialerIntents() {
    }

    /**
     * Calls the voicemail of the given account (of the default one when it is null).
     */
    public static Intent getCallVoicemailIntent(PhoneAccountHandle accountHandle) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts(PhoneAccount.SCHEME_VOICEMAIL, "", null));
        if (accountHandle != null) {
            intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, accountHandle);
        }
        return intent;
    }

    /**
     * Opens the system screen where the default apps (dialer, SMS ...) are chosen.
     */
    public static Intent getDefaultAppIntent() {
        return new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS);
    }

    /**
     * A message to the support, to be written in the user's mail app: the subject is the given
     * text, the body the reason's text when it has one.
     */
    public static Intent getSupportIntent(Context context, int subjectRes, IntentUtil$SupportReason reason) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(subjectRes));
        if (reason.getSubjectRes() != -1) {
            InappropriateDetails details = reason.getInappropriateDetails();
            intent.putExtra(Intent.EXTRA_TEXT, context.getString(reason.getSubjectRes())
                    + (details != null ? "\n" + details : ""));
        }
        return intent;
    }

    /**
     * Calls the number; an emergency number is not called from here, the given error is shown
     * instead.
     */
    public static void placeCall(Context context, String number, String emergencyError) {
        if (EmergencyNumbers.isEmergencyNumber(context, number)) {
            Toast.makeText(context, emergencyError, Toast.LENGTH_SHORT).show();
        } else {
            CallLauncher.call(context, number, new ArrayList<>());
        }
    }

    /**
     * Writes an e-mail to the address in the user's mail app.
     */
    public static Intent getSendMessageIntent(String address) {
        return new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null));
    }

    /**
     * Shows a postal address in the user's map app.
     */
    public static Intent getMailIntent(String address) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address)));
    }

    /**
     * Searches the postal address, for a device without a map app.
     */
    public static Intent getMailFallbackIntent(String address) {
        return new Intent(Intent.ACTION_WEB_SEARCH).putExtra(android.app.SearchManager.QUERY, address);
    }

    /**
     * Whether an app can create a contact.
     */
    public static boolean canCreateContact(Context context) {
        return new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI)
                .resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Whether the stored contact with this lookup key can be edited in an app.
     */
    public static boolean canEditContact(Context context, String lookupKey) {
        return !TextUtils.isEmpty(lookupKey) && new Intent(Intent.ACTION_EDIT, lookupUri(lookupKey))
                .resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Shows the stored contact with this lookup key in the contacts app.
     */
    public static Intent getViewContactIntent(String lookupKey) {
        return new Intent(Intent.ACTION_VIEW, lookupUri(lookupKey));
    }

    /**
     * Creates a contact from what the contact card shows of a number.
     */
    public static Intent getInsertContactIntent(Context context, ZalviDorResult result) {
        return putContactExtras(new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI), result);
    }

    /**
     * Adds what the contact card shows of a number to a contact the user picks.
     */
    public static Intent getEditContactIntent(Context context, ZalviDorResult result) {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        return putContactExtras(intent, result);
    }

    private static Uri lookupUri(String lookupKey) {
        return Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
    }

    /**
     * The name and the first phone, e-mail and postal address of the result.
     */
    private static Intent putContactExtras(Intent intent, ZalviDorResult result) {
        if (!TextUtils.isEmpty(result.displayName)) {
            intent.putExtra(ContactsContract.Intents.Insert.NAME, result.displayName);
        }
        if (!isEmpty(result.firstList)) {
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, ((PhoneData) result.firstList.get(0)).getNumber());
        }
        if (!isEmpty(result.secondList)) {
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, ((TextData) result.secondList.get(0)).getTitle());
        }
        if (!isEmpty(result.thirdList)) {
            intent.putExtra(ContactsContract.Intents.Insert.POSTAL, ((TextData) result.thirdList.get(0)).getTitle());
        }
        return intent;
    }

    private static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * Opens the dialer with the number typed in.
     */
    public static Intent dialIntent(String number) {
        return new Intent(Intent.ACTION_DIAL, Uri.fromParts(PhoneAccount.SCHEME_TEL, number, null));
    }

    /**
     * Writes an SMS to the number in the user's messaging app.
     */
    public static Intent getSendSmsIntent(String number) {
        return new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", number, null));
    }

    /**
     * Shows the stored contact in the contacts app.
     */
    public static Intent getViewContactIntent(long contactId) {
        return new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
    }

    /**
     * Creates a contact; with call details, adds their number (and name) to a new or an existing
     * contact, whose URI comes back as the result.
     */
    public static Intent getAddContactIntent(Context context, PhoneCallDetails details) {
        if (details == null) {
            return new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        }
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, details.number);
        if (!TextUtils.isEmpty(details.name)) {
            intent.putExtra(ContactsContract.Intents.Insert.NAME, details.name);
        }
        return intent;
    }

    /**
     * Opens a web link in the app that shows it.
     */
    public static Intent createLinkIntent(Context context, String link) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
    }
}
