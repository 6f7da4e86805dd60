/*
 * Reads a contact's details from the platform contacts and call-log providers and turns them into
 * lists of view data for a contact card. Each public or package method runs its own provider
 * queries, so the methods share no state and can be called in any order. loadCallLog gathers the
 * calls for each of a contact's numbers. loadEmails and loadPostalAddresses read one data kind
 * each. putContactExtras scans every data row of one contact and writes the results into an Intent
 * as parcelable list extras, using loadGroupTitles to turn group ids into names.
 */
package com.orange.phone.contact.contactcard;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telecom.PhoneAccountHandle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orange.phone.R;
import com.orange.phone.calllog.PhoneAccountSubscriptions;
import com.orange.phone.contact.external.ExternalProviderData;
import com.orange.phone.contact.external.ExternalProviderInfo;
import com.orange.phone.contact.external.ExternalProviderRawElement;
import com.orange.phone.util.CursorUtils;

import caller.photo.ContactGroup;

import app.external.ExternalMessagingProviders;

import phonenumber.PhoneNumberFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactDataLoader {
    /**
     * Projection for the group summary query in loadGroupSummaries; SUMMARY_COUNT is only present
     * on the summary URI, so these columns fit that URI and not the plain groups URI.
     */
    private static final String[] groupSummaryColumns = new String[]{"account_name", "account_type", "data_set", ContactsContract.Groups._ID, ContactsContract.Groups.TITLE, ContactsContract.Groups.SUMMARY_COUNT, ContactsContract.Groups.GROUP_IS_READ_ONLY, ContactsContract.Groups.SYSTEM_ID};

    /**
     * Removes every leading '-' from a contact event date, so a date stored without a year such as
     * "--05-17" becomes "05-17" after two passes of the loop; null or empty input is returned
     * unchanged, and "---" ends as "".
     */
    private static String stripLeadingDashes(String text) {
        if (!TextUtils.isEmpty(text)) {
            while (true) {
                if (text.length() < 1 || !text.startsWith("-")) {
                    break;
                }
                text = text.substring(1);
            }
        }
        return text;
    }

    /**
     * Returns an empty list when the context is null or the call-log permission is not granted, so
     * callers never need a null check.
     */
    @NonNull
    public static ArrayList<CallData> loadCallLog(@Nullable Context applicationContext, @NonNull List<PhoneData> phoneDataList) {
        ArrayList<CallData> callDataList = new ArrayList<>();
        if (applicationContext != null && applicationContext.checkSelfPermission("android.permission.READ_CALL_LOG") == PackageManager.PERMISSION_GRANTED) {
            // Iterates over a copy, so the caller's list is not walked while the queries run.
            List<PhoneData> phoneDataList2 = new ArrayList<>(phoneDataList);
            String[] contactCallsProjection = {"_id", "date", "duration", "type", "numbertype", "numberlabel", "formatted_number", "subscription_component_name", "subscription_id", "features"};
            ContentResolver contentResolver = applicationContext.getContentResolver();
            // excludes voicemail entries
            String[] selectionArgs = {String.valueOf(4)};
            for (PhoneData phoneData : phoneDataList2) {
                // The value from getName is used as the number; an empty value or one that
                // normalizes to empty is skipped without any query.
                String normalizedNumber = phoneData.getName();
                if (!TextUtils.isEmpty(normalizedNumber)) {
                    String strippedPhoneNumber = PhoneNumberFormatter.normalizeForLookup(normalizedNumber);
                    if (!TextUtils.isEmpty(strippedPhoneNumber)) {
                        Cursor cursor = null;
                        try {
                            // The filter URI matches call-log rows by the normalized number, and
                            // the selection drops rows whose type equals the bound argument.
                            cursor = contentResolver.query(Uri.withAppendedPath(CallLog.Calls.CONTENT_FILTER_URI, strippedPhoneNumber), contactCallsProjection, "type<> ?", selectionArgs, null);
                            if (cursor != null) {
                                int idIndex = cursor.getColumnIndexOrThrow("_id");
                                int dateIndex = cursor.getColumnIndexOrThrow("date");
                                int durationIndex = cursor.getColumnIndexOrThrow("duration");
                                int typeIndex = cursor.getColumnIndexOrThrow("type");
                                int typeNumberIndex = cursor.getColumnIndexOrThrow("numbertype");
                                int labelIndex = cursor.getColumnIndexOrThrow("numberlabel");
                                int subscriptionComponentIndex = cursor.getColumnIndexOrThrow("subscription_component_name");
                                int subscriptionIdIndex = cursor.getColumnIndexOrThrow("subscription_id");
                                int formattedNumberIndex = cursor.getColumnIndex("formatted_number");
                                int featuresIndex = cursor.getColumnIndex("features");
                                while (cursor.moveToNext()) {
                                    long id = cursor.getLong(idIndex);
                                    long date = cursor.getLong(dateIndex);
                                    int duration = cursor.getInt(durationIndex);
                                    int callType = cursor.getInt(typeIndex);
                                    int numberType = cursor.getInt(typeNumberIndex);
                                    String label = cursor.getString(labelIndex);
                                    PhoneAccountHandle phoneAccountHandle = PhoneAccountSubscriptions.createPhoneAccountHandle(cursor.getString(subscriptionComponentIndex), cursor.getString(subscriptionIdIndex));
                                    // When the call-log row has no custom label, the contact's own
                                    // label for this number is used, so getTypeLabel can still
                                    // show a custom type.
                                    if (TextUtils.isEmpty(label)) {
                                        label = phoneData.getLabel();
                                    }
                                    String formattedNumber = cursor.getString(formattedNumberIndex);
                                    // getTypeLabel returns the label string only for a custom
                                    // type; for standard types it returns the platform's localized
                                    // name.
                                    String phoneNumberType = android.provider.ContactsContract.CommonDataKinds.Phone.getTypeLabel(applicationContext.getResources(), numberType, label).toString();
                                    int features = cursor.getInt(featuresIndex);
                                    CallData callData = new CallData(id, normalizedNumber, callType, date, duration, phoneNumberType, formattedNumber, phoneAccountHandle, features);
                                    // Two numbers of the same contact can match the same call
                                    // rows, so duplicates are dropped using CallData equality.
                                    if (!callDataList.contains(callData)) {
                                        callDataList.add(callData);
                                    }
                                }
                            }
                        } catch (SQLiteException | IllegalArgumentException e) {
                            // the remaining calls of this number are skipped
                        } finally {
                            // Runs for every number, including one whose query threw, so each
                            // cursor is released before the next number is queried.
                            CursorUtils.closeCursorQuietly(cursor);
                        }
                    }
                }
            }
            // Sorting uses CallData's own natural order, merging the calls found for all numbers
            // into one sequence.
            Collections.sort(callDataList);
        }
        return callDataList;
    }

    /**
     * Reads every email row of the contact, with data1 holding the address and data2/data3 the
     * type and custom label; a null cursor gives an empty list.
     */
    @NonNull
    static ArrayList<TextData> loadEmails(@NonNull Context applicationContext, long contactId) {
        Cursor cursor = applicationContext.getContentResolver().query(android.provider.ContactsContract.CommonDataKinds.Email.CONTENT_URI, new String[]{"data1", "data2", "data3", "contact_id"}, "contact_id = ?", new String[]{String.valueOf(contactId)}, null);
        ArrayList<TextData> emails = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String email = cursor.getString(cursor.getColumnIndexOrThrow("data1"));
                int type = cursor.getInt(cursor.getColumnIndexOrThrow("data2"));
                String userEmail = android.provider.ContactsContract.CommonDataKinds.Email.getTypeLabel(applicationContext.getResources(), type, cursor.getString(cursor.getColumnIndexOrThrow("data3"))).toString();
                TextData text = new TextData(email, userEmail, R.drawable.email);
                // The accessibility key uses the format with the type label when one exists, else
                // the format with only the address.
                text.setKey(!TextUtils.isEmpty(text.getSubtitle()) ?
                        applicationContext.getString(R.string.contact_properties_email_description_multiprovider_with_key, text.getTitle(), text.getSubtitle()) :
                        applicationContext.getString(R.string.contact_properties_email_description_multiprovider, text.getTitle()));
                // Relies on TextData equality to keep one entry when the same address appears in
                // several raw contacts.
                if (!emails.contains(text)) {
                    emails.add(text);
                }
            }
            cursor.close();
        }
        return emails;
    }

    /**
     * Same flow as loadEmails but over structured postal rows, where data1 is the formatted
     * address.
     */
    @NonNull
    static ArrayList<TextData> loadPostalAddresses(@NonNull Context applicationContext, long contactId) {
        Cursor cursor = applicationContext.getContentResolver().query(android.provider.ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, new String[]{"data1", "data2", "data3", "contact_id"}, "contact_id = ?", new String[]{String.valueOf(contactId)}, null);
        ArrayList<TextData> addresses = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String address = cursor.getString(cursor.getColumnIndexOrThrow("data1"));
                int type = cursor.getInt(cursor.getColumnIndexOrThrow("data2"));
                String userAddress = android.provider.ContactsContract.CommonDataKinds.StructuredPostal.getTypeLabel(applicationContext.getResources(), type, cursor.getString(cursor.getColumnIndexOrThrow("data3"))).toString();
                TextData text = new TextData(address, userAddress, R.drawable.adress);
                // Key text is chosen as in loadEmails: with the type label when it is not empty,
                // otherwise address only.
                text.setKey(!TextUtils.isEmpty(text.getSubtitle()) ?
                        applicationContext.getString(R.string.contact_properties_address_description_multiprovider_with_key, text.getTitle(), text.getSubtitle()) :
                        applicationContext.getString(R.string.contact_properties_address_description_multiprovider, text.getTitle()));
                if (!addresses.contains(text)) {
                    addresses.add(text);
                }
            }
            cursor.close();
        }
        return addresses;
    }

    /**
     * Builds a map from group row id, read as a string, to group title, for live groups that have
     * an account and a title; putContactExtras uses it to resolve membership rows.
     */
    private static Map<String, String> loadGroupTitles(@NonNull Context applicationContext) {
        Map<String, String> groupTitles = new HashMap<>();
        try {
            try (Cursor cursor = applicationContext.getContentResolver().query(ContactsContract.Groups.CONTENT_URI, new String[]{ContactsContract.Groups._ID, ContactsContract.Groups.TITLE}, "account_type NOT NULL AND account_name NOT NULL AND title NOT NULL AND deleted=0", null, null)) {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Columns are read by position, matching the two-column projection: 0 is
                        // the id and 1 is the title.
                        groupTitles.put(cursor.getString(0), cursor.getString(1));
                    }
                }
            }
        } catch (RuntimeException e) {
            // the titles read so far are returned
        }
        // On a provider error the map holds whatever was read before it, possibly nothing, so
        // missing ids simply resolve to no group.
        return groupTitles;
    }

    /**
     * Returns the raw stored numbers of the contact in provider order, skipping empty values;
     * numbers read before a failure are still returned.
     */
    @NonNull
    public static List<String> loadPhoneNumbers(@NonNull Context applicationContext, long contactId) {
        List<String> phoneNumbers = new ArrayList<>();
        try {
            try (Cursor cursor = applicationContext.getContentResolver().query(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{"data1"}, "contact_id = ?", new String[]{String.valueOf(contactId)}, null)) {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String phoneNumber = cursor.getString(cursor.getColumnIndexOrThrow("data1"));
                        if (!TextUtils.isEmpty(phoneNumber)) {
                            phoneNumbers.add(phoneNumber);
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            new StringBuilder().append("Error in getPhoneNumbers for contactId ").append(contactId);
        }
        return phoneNumbers;
    }

    /**
     * Returns groups keyed by id, always seeded with a fixed default entry for the no-group
     * choice, so the map is never empty.
     */
    @NonNull
    public static HashMap<String, ContactGroup> loadGroupSummaries(@NonNull Context applicationContext) {
        HashMap<String, ContactGroup> groups = new HashMap<>();
        groups.put("OD_GROUP_ALL_DEFAULT_ID", new ContactGroup("OD_GROUP_ALL_DEFAULT_ID", applicationContext.getString(R.string.contact_list_no_group)));
        // The selection also drops auto-add and favorites groups; provider exceptions from this
        // query propagate to the caller, unlike the other loaders.
        try (Cursor cursor = applicationContext.getContentResolver().query(ContactsContract.Groups.CONTENT_SUMMARY_URI, groupSummaryColumns, "account_type NOT NULL AND account_name NOT NULL AND title NOT NULL AND deleted=0 AND auto_add=0 AND favorites=0", null, null)) {
            if (cursor != null) {
                int groupIdIndex = cursor.getColumnIndex(ContactsContract.Groups._ID);
                int groupNameIndex = cursor.getColumnIndex(ContactsContract.Groups.TITLE);
                int groupIsReadOnlyIndex = cursor.getColumnIndex(ContactsContract.Groups.GROUP_IS_READ_ONLY);
                int groupSystemIdIndex = cursor.getColumnIndex(ContactsContract.Groups.SYSTEM_ID);
                int groupCountIndex = cursor.getColumnIndex(ContactsContract.Groups.SUMMARY_COUNT);
                int groupAccountNameIndex = cursor.getColumnIndex(ContactsContract.Groups.ACCOUNT_NAME);
                while (cursor.moveToNext()) {
                    int count = cursor.getInt(groupCountIndex);
                    // Groups with no members are left out, as are rows with an empty id or name.
                    if (count > 0) {
                        String id = cursor.getString(groupIdIndex);
                        String name = cursor.getString(groupNameIndex);
                        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
                            // The read-only flag is true only for the value 1; a repeated id
                            // replaces the earlier entry.
                            groups.put(id, new ContactGroup(id, name, cursor.getInt(groupIsReadOnlyIndex) == 1, cursor.getString(groupSystemIdIndex), count, cursor.getString(groupAccountNameIndex)));
                        }
                    }
                }
            }
        }
        return groups;
    }

    /**
     * All data rows of the contact are read in one query and sorted by mimetype into separate
     * lists, which are then put into the intent under fixed keys.
     */
    static void putContactExtras(@NonNull Intent intent, @NonNull Context applicationContext, long contactId) {
        Map<ExternalProviderInfo, ExternalProviderData> externals = new HashMap<>();
        ArrayList<TextData> webSites = new ArrayList<>();
        ArrayList<TextData> dates = new ArrayList<>();
        ArrayList<TextData> texts = new ArrayList<>();
        ArrayList<TextData> organizations = new ArrayList<>();
        ArrayList<TextData> titles = new ArrayList<>();
        ArrayList<TextData> groups = new ArrayList<>();
        List<String> groupNames = new ArrayList<>();
        // Titles are loaded before the data scan so membership rows can be resolved while
        // iterating.
        Map<String, String> groupTitles = loadGroupTitles(applicationContext);
        try {
            try (Cursor cursor = applicationContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    new String[]{"_id", "data4", "data1", "data3", "account_type", "data1", "data3", "data2",
                            "data2", "data3", "data1", "data1", "data1", "data4", "data1", "contact_id", "mimetype"},
                    "contact_id = ?", new String[]{String.valueOf(contactId)}, null)) {
                ExternalMessagingProviders providers = ExternalMessagingProviders.getInstance();
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String mimeType = cursor.getString(cursor.getColumnIndexOrThrow("mimetype"));
                        // External messaging mimetypes are tested first, so such a row never falls
                        // into the standard branches below.
                        if (providers.isKnownMimeType(mimeType)) {
                            String rowId = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                            String providerData = cursor.getString(cursor.getColumnIndexOrThrow("data4"));
                            String value = cursor.getString(cursor.getColumnIndexOrThrow("data1"));
                            String valueLabel = cursor.getString(cursor.getColumnIndexOrThrow("data3"));
                            String accountType = cursor.getString(cursor.getColumnIndexOrThrow("account_type"));
                            ExternalProviderInfo info = new ExternalProviderInfo(providerData, accountType, providers.getPackageName(mimeType), mimeType);
                            ExternalProviderRawElement element = new ExternalProviderRawElement(rowId, providers.resolveLabel(value, valueLabel, mimeType));
                            // Rows are grouped by ExternalProviderInfo equality; the first row for
                            // a provider creates its entry and every row adds one raw element to
                            // it.
                            ExternalProviderData data = externals.get(info);
                            if (data == null) {
                                data = new ExternalProviderData(info);
                                externals.put(info, data);
                            }
                            data.addRawElement(element);
                        } else if ("vnd.android.cursor.item/website".equals(mimeType)) {
                            String url = cursor.getString(cursor.getColumnIndexOrThrow("data1"));
                            String label = cursor.getString(cursor.getColumnIndexOrThrow("data3"));
                            // A website with no label gets a default subtitle resource.
                            TextData text = new TextData(url, TextUtils.isEmpty(label) ? applicationContext.getString(2131886594) : label, 2131231119);
                            text.setKey(applicationContext.getString(2131888115, text.getTitle()));
                            if (!webSites.contains(text)) {
                                webSites.add(text);
                            }
                        } else if ("vnd.android.cursor.item/contact_event".equals(mimeType)) {
                            String date = stripLeadingDashes(cursor.getString(cursor.getColumnIndexOrThrow("data1")));
                            int type = cursor.getInt(cursor.getColumnIndexOrThrow("data2"));
                            // anniversary or birthday
                            boolean isAnniversary = type == 1 || type == 3;
                            String label = cursor.getString(cursor.getColumnIndexOrThrow("data3"));
                            String typeLabel = ContactsContract.CommonDataKinds.Event.getTypeLabel(applicationContext.getResources(), type, label).toString();
                            TextData text = new TextData(date, typeLabel, isAnniversary ? 2131230905 : 2131231046);
                            if (!dates.contains(text)) {
                                dates.add(text);
                            }
                        } else if ("vnd.android.cursor.item/note".equals(mimeType)) {
                            String note = cursor.getString(cursor.getColumnIndexOrThrow("data1"));
                            if (!TextUtils.isEmpty(note)) {
                                // A note has an empty title and the note text as subtitle; empty
                                // notes are ignored.
                                TextData text = new TextData("", note, 2131230967);
                                if (!texts.contains(text)) {
                                    texts.add(text);
                                }
                            }
                        } else if ("vnd.android.cursor.item/organization".equals(mimeType)) {
                            // One organization row can give both a company entry from data1 and a
                            // job title entry from data4, each added only when not empty.
                            String company = cursor.getString(cursor.getColumnIndexOrThrow("data1"));
                            if (!TextUtils.isEmpty(company)) {
                                TextData text = new TextData(company, applicationContext.getString(2131886591), 2131231047);
                                if (!organizations.contains(text)) {
                                    organizations.add(text);
                                }
                            }
                            String title = cursor.getString(cursor.getColumnIndexOrThrow("data4"));
                            if (!TextUtils.isEmpty(title)) {
                                TextData text = new TextData(title, applicationContext.getString(2131886593), 2131231133);
                                if (!titles.contains(text)) {
                                    titles.add(text);
                                }
                            }
                        } else if ("vnd.android.cursor.item/group_membership".equals(mimeType)) {
                            // data1 of a membership row holds the group id; ids missing from the
                            // loaded titles are skipped and repeated names are kept once.
                            String groupId = cursor.getString(cursor.getColumnIndexOrThrow("data1"));
                            if (groupTitles.containsKey(groupId)) {
                                String groupName = groupTitles.get(groupId);
                                if (!groupNames.contains(groupName)) {
                                    groupNames.add(groupName);
                                }
                            }
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            // the data read so far is still put into the intent
        }
        // Every extra is put even when its list is empty, so the receiver always finds each key.
        intent.putParcelableArrayListExtra("contactExternals", new ArrayList<>(externals.values()));
        intent.putParcelableArrayListExtra("contactWebSites", webSites);
        intent.putParcelableArrayListExtra("contactTexts", texts);
        intent.putParcelableArrayListExtra("contactDates", dates);
        intent.putParcelableArrayListExtra("contactOrganization", organizations);
        intent.putParcelableArrayListExtra("contactTitle", titles);
        // All group names are joined into a single entry, for example "Family" and "Work" become
        // "Family, Work"; with no groups the list stays empty.
        if (!groupNames.isEmpty()) {
            groups.add(new TextData(TextUtils.join(", ", groupNames), applicationContext.getString(2131886592), 2131231003));
        }
        intent.putParcelableArrayListExtra("contactGroup", groups);
    }
}
