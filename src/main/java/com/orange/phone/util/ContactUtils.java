/*
 * Resolves a contact id from a raw-contact or contact URI through the Contacts provider. It also
 * turns a loaded contact into an ExternalContactInfo whose phone, email, postal and organization
 * lists are filled from the data rows of each raw contact. Phone rows are enriched with a
 * normalized number, two block flags, a block cause, date info and premium-number info, all
 * derived from the number. The initial helpers take the first letter of a name and fall back to
 * "?". Two dialog builders offer either new-versus-existing contact or call-versus-new-contact,
 * and each shows its dialog before returning it.
 */
package com.orange.phone.util;

import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.text.TextUtils;

import app.block.BlockHelper;
import caller.photo.ContactDisplayInfo;
import caller.photo.ExternalContactInfo;
import com.android.contacts.common.model.Contact;
import com.android.contacts.common.model.ContactLoader;
import com.android.contacts.common.model.RawContact;
import com.orange.phone.R;
import com.orange.phone.contact.ContactId;
import com.orange.phone.contact.ContactInfo;
import com.orange.phone.contact.ContactRepository;
import com.orange.phone.contact.contactcard.PhoneData;
import com.orange.phone.contact.contactcard.TextData;
import com.orange.phone.database.BlockedHelper;
import com.orange.phone.premiumnumber.PremiumNumberInfo;
import dataitem.DataRow;
import dataitem.EmailRow;
import dataitem.OrganizationRow;
import dataitem.PhoneRow;
import dataitem.PostalRow;
import app.dialog2.AlertDialogBuilder;
import app.dialog2.ConfirmDialog;
import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;

import java.util.ArrayList;
import java.util.List;

public class ContactUtils {
    /**
     * Recognises raw-contact item URIs; the match code 1000 is the value getContactIdFromUri tests
     * for.
     */
    private static final UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(ContactsContract.RawContacts.CONTENT_URI.getAuthority(),
                ContactsContract.RawContacts.CONTENT_URI.getPath().substring(1).concat("/*"), 1000);
    }

    /**
     * Returns the aggregate contact id for contactUri, or -1 when nothing is found. A raw-contact
     * URI ends in a raw contact id, not a contact id, so it is resolved through the Data table;
     * any other URI is queried directly for its own _ID column.
     */
    public static long getContactIdFromUri(Context context, Uri contactUri) {
        long contactId;
        int uriMatcher = URI_MATCHER.match(contactUri);
        if (uriMatcher == 1000) {
            contactId = queryContactIdFromRawContact(context, contactUri);
        } else {
            contactId = ContactUtils.queryIdColumn(context, contactUri);
        }
        return contactId;
    }

    private static long queryIdColumn(Context context, Uri contactUri) {
        // try-with-resources closes the cursor. A null cursor, an empty result or a missing _ID
        // column all fall through to -1.
        try (Cursor cursor = context.getContentResolver().query(contactUri, null, null, null, null)) {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(BaseColumns._ID);
                    if (columnIndex != -1)
                        return cursor.getLong(columnIndex);
                }
            }
        }
        return -1;
    }

    private static long queryContactIdFromRawContact(Context context, Uri contactUri) {
        // Reads CONTACT_ID from Data rows whose RAW_CONTACT_ID equals the URI's last segment, e.g.
        // "42" for .../raw_contacts/42. Only the first matching row is read.
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.CONTACT_ID},
                ContactsContract.Data.RAW_CONTACT_ID + "=?",
                new String[]{contactUri.getLastPathSegment()}, null)) {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // getColumnIndexOrThrow raises IllegalArgumentException when the projection
                    // lacks CONTACT_ID, rather than returning -1.
                    int columnIndex = cursor.getColumnIndexOrThrow(ContactsContract.Data.CONTACT_ID);
                    if (columnIndex != -1) {
                        return cursor.getLong(columnIndex);
                    }
                }
            }
        }
        return -1;
    }

    public static ExternalContactInfo loadContactDetails(Context context, Uri contactUri) {
        // loadInBackground runs on the calling thread. Display name, photo URI, photo id and load
        // state become the header of the result.
        Contact contact = new ContactLoader(context, contactUri)
                .loadInBackground();
        ExternalContactInfo contactInfo = new ExternalContactInfo(
                contact.getDisplayName(), contact.getPhotoUri(), contact.getPhotoId(), contact.isLoaded());

        // Null raw contacts and null data rows are skipped. When there are no raw contacts,
        // nothing is added to the result's lists.
        List<RawContact> rawContacts = contact.getRawContacts();
        if (rawContacts != null) {
            for (RawContact rc : rawContacts) {
                if (rc != null) {
                    List<DataRow> deltas = rc.getDataItems();
                    for (DataRow delta : deltas) {
                        if (delta != null) {
                            NumberInfoCache nic = NumberInfoCache.getInstance(context);
                            if (delta instanceof PhoneRow) {
                                PhoneRow phone = (PhoneRow) delta;
                                PhoneData phoneData;

                                // A row without a TYPE value is labelled as TYPE_OTHER.
                                // getTypeLabel returns the custom label only for TYPE_CUSTOM, and
                                // a standard type name otherwise.
                                int type = ContactsContract.CommonDataKinds.Phone.TYPE_OTHER;
                                Integer typeInteger = phone.getValues().getAsInteger(ContactsContract.CommonDataKinds.Phone.TYPE);
                                if (typeInteger != null) {
                                    type = typeInteger;
                                }
                                String label = phone.getLabel();
                                CharSequence typeLabelCharSequence = ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                                        context.getResources(),
                                        type,
                                        label);
                                String typeLabel = typeLabelCharSequence.toString();
                                String phoneNumber = phone.getNumber();
                                PhoneNumber pn = nic.parseNumber(phoneNumber);
                                ContactId contactId = ContactRepository.getInstance(context).getContactId(phoneNumber);
                                // A number known to the repository is shown in its normalized
                                // form; otherwise the number is kept exactly as stored on the row.
                                String formattedNumber = contactId != null ? contactId.getNormalizedNumber() : phoneNumber;

                                // Two separate flags are kept: blocked comes from
                                // BlockedNumberCache on the parsed number, and blockedByUser
                                // comes from BlockHelper on the raw number.
                                boolean blocked = BlockedNumberCache.getInstance().isNumberBlocked(pn);
                                boolean blockedByUser = BlockHelper.isNumberBlocked(context, phoneNumber);
                                // The cause, the date info and the premium info are all looked up
                                // with the parsed number pn, the same value the cached blocked
                                // flag uses.
                                BlockedHelper.BlockedCause blockedCause = BlockHelper.getBlockCause(pn);
                                DateInfo dateInfo = DateTimeUtils.getNumberDateInfo(pn, nic.getCountryIso());
                                PremiumNumberInfo premiumNumberInfo = NumberInfoCache.getInstance(context).getValidPremiumNumberInfo(pn);
                                // isPrimary is passed as 1 or 0. The row's own formatted number is
                                // passed separately from the normalized number chosen above.
                                phoneData = new PhoneData(phone.getId(), phone.isPrimary() ? 1 : 0,
                                        formattedNumber, typeLabel, phone.getFormattedNumber(), false, blocked, blockedByUser, blockedCause, dateInfo, premiumNumberInfo);
                                contactInfo.getPhones().add(phoneData);
                            }
                            // Emails use the same TYPE_OTHER fallback. The key is built from the
                            // description string with the title and subtitle, or from the no-label
                            // string with the title only when the type label is empty.
                            if (delta instanceof EmailRow) {
                                EmailRow email = (EmailRow) delta;
                                int type = ContactsContract.CommonDataKinds.Email.TYPE_OTHER;
                                Integer typeInteger = email.getValues().getAsInteger(ContactsContract.CommonDataKinds.Email.TYPE);
                                if (typeInteger != null) {
                                    type = typeInteger;
                                }
                                String label = email.getLabel();
                                CharSequence typeLabel = ContactsContract.CommonDataKinds.Email.getTypeLabel(context.getResources(), type, label);
                                TextData emailData = new TextData(email.getAddress(), typeLabel.toString(), R.drawable.ic_email_white);
                                emailData.setKey(TextUtils.isEmpty(emailData.getSubtitle()) ?
                                        context.getString(R.string.detailsEmailDescriptionNoLabel, emailData.getTitle()) :
                                        context.getString(R.string.detailsEmailDescription, emailData.getTitle(), emailData.getSubtitle()));
                                contactInfo.getEmails().add(emailData);
                            }
                            // Postal rows pair the formatted address with a StructuredPostal type
                            // label and set no icon.
                            if (delta instanceof PostalRow) {
                                PostalRow address = (PostalRow) delta;
                                int type = ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER;
                                Integer typeInteger = address.getValues().getAsInteger(ContactsContract.CommonDataKinds.StructuredPostal.TYPE);
                                if (typeInteger != null) {
                                    type = typeInteger;
                                }
                                String label = address.getLabel();
                                CharSequence typeLabel = ContactsContract.CommonDataKinds.StructuredPostal.getTypeLabel(context.getResources(), type, label);
                                TextData addressData = new TextData(address.getFormattedAddress(), typeLabel.toString());
                                contactInfo.getAddresses().add(addressData);
                            }
                            // Each organization row adds two entries, its company under the
                            // company label and its note under the note label, and neither value
                            // is checked for emptiness.
                            if (delta instanceof OrganizationRow) {
                                OrganizationRow organization = (OrganizationRow) delta;
                                contactInfo.getOrganizations().add(new TextData(organization.getCompany(), context.getString(R.string.detailsCompanyLabel), R.drawable.ic_contact_card));
                                contactInfo.getNotes().add(new TextData(organization.getNote(), context.getString(R.string.detailsNoteLabel), R.drawable.ic_notestickynote));
                            }
                        }
                    }
                }
            }
        }
        return contactInfo;
    }

    /**
     * Returns the upper-cased first character of the display name, e.g. "anna" gives "A". It
     * returns "?" when the name is empty, or when the name was taken from a phone number and the
     * contact is not local.
     */
    public static String getNameInitial(ContactDisplayInfo contactDisplayInfo) {
        String initial = "?";
        if (!TextUtils.isEmpty(contactDisplayInfo.getDisplayName())
                && contactDisplayInfo.getDisplayName().length() > 0
                && (contactDisplayInfo.isLocal() || !contactDisplayInfo.isNameFromPhoneNumber())) {
            initial = contactDisplayInfo.getDisplayName().substring(0, 1).toUpperCase();
        }
        return initial;
    }

    /**
     * Applies the getNameInitial rule to ContactInfo fields. A contactId other than -1 counts as a
     * saved contact, so a name that is a number still yields its first character.
     */
    public static String getContactInfoInitial(ContactInfo contactInfo) {
        String initial = "?";
        if (!TextUtils.isEmpty(contactInfo.name)
                && contactInfo.name.length() > 0
                && (contactInfo.contactId != -1 || !contactInfo.nameIsNumber)) {
            initial = contactInfo.name.substring(0, 1).toUpperCase();
        }
        return initial;
    }

    /**
     * Maps positions from showChoiceDialog: 0 dials through UiUtil and 1 opens the new-contact
     * editor; any other position does nothing. IntentLauncher replaces the intent's flags with
     * FLAG_ACTIVITY_NEW_TASK and shows the cannotLaunchContactFormEditor toast when no activity
     * handles the intent.
     */
    private static void handleChoice(Context context, Intent intentDialing, Intent intentSaving, int selection) {
        if (selection == 0) { // Call
            UiUtil.startActivitySafely(context, intentDialing);
        } else if (selection == 1) { // Create new contact
            IntentLauncher.startActivitySafely(context, intentSaving, R.string.cannotLaunchContactFormEditor);
        }
    }

    /**
     * Offers a new contact or an existing one for a number; the dialog is already shown when it
     * is returned.
     */
    public static ConfirmDialog createContactChooser(Context context, Intent insertIntent, Intent editIntent) {
        List<String> items = new ArrayList<>(2);
        items.add(context.getString(R.string.newContact));
        items.add(context.getString(R.string.add_to_existing_contact));
        // Position 0 launches insertIntent and any other position launches editIntent. Both go
        // through IntentLauncher with the same error toast.
        ConfirmDialog dialog = new AlertDialogBuilder(context)
                .setItems(items, selection -> IntentLauncher.startActivitySafely(context,
                        selection == 0 ? insertIntent : editIntent, R.string.cannotLaunchContactFormEditor))
                .build();
        dialog.show();
        return dialog;
    }

    public static ConfirmDialog showChoiceDialog(Context context, Intent intentDialing, Intent intentSaving) {
        List<String> items = new ArrayList<>(2);
        items.add(context.getString(R.string.contactActionCall));
        items.add(context.getString(R.string.newContact));

        // The title marks the number as ignored with call only; the chosen position is forwarded
        // to handleChoice.
        ConfirmDialog dialog = new AlertDialogBuilder(context)
                .setTitle(R.string.numberIgnoredCallOnly)
                .setItems(items, selection -> ContactUtils.handleChoice(context, intentDialing, intentSaving, selection))
                .build();
        dialog.show();
        return dialog;
    }
}
