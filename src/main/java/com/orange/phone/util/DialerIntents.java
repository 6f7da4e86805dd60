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

import com.orange.phone.calllog.PhoneCallDetails;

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
            intent.putExtra(Intent.EXTRA_TEXT, context.getString(reason.getSubjectRes()));
        }
        return intent;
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
