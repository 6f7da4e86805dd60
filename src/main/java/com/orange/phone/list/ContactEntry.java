/*
 * Holds one row of a contact or call list as public mutable fields, built either from a suggested
 * call record or from an extra contact entry, with EMPTY as a shared placeholder. Both building
 * constructors set lookupUri from lookupKey only when the key is non-empty, and hasLookupKey
 * applies the same test.
 */
package com.orange.phone.list;

import model.SuggestedCall;

import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.extra.ExtraContactEntry;
import app.picture.ZalviDorEntry;

import com.orange.phone.R;
import com.orange.phone.premiumnumber.PremiumNumberInfo;

public class ContactEntry {
    public long lastContacted;
    public boolean selected;
    public boolean checked;
    public boolean empty;
    public ZalviDorEntry label;
    public Uri photoUri;
    public String lookupKey;
    public String name;
    public String phoneNumber;
    public String type;
    public Uri lookupUri;
    public long dataId;
    public SuggestedCall contactInfo;
    public int pinned = 0;
    public PremiumNumberInfo premiumNumberInfo = null;

    /**
     * A single shared instance with empty set to true; its fields are public and mutable, so any
     * change made to it is seen by every user of EMPTY.
     */
    public static final ContactEntry EMPTY = createEmpty();

    public ContactEntry() {
        selected = false;
        checked = false;
        empty = false;
        label = null;
        pinned = 0;
        premiumNumberInfo = null;
    }

    private static ContactEntry createEmpty() {
        ContactEntry entry = new ContactEntry();
        entry.empty = true;
        return entry;
    }

    public ContactEntry(Context context, SuggestedCall contactCallLog) {
        contactInfo = contactCallLog;
        dataId = contactCallLog.id;
        phoneNumber = contactCallLog.number;

        long normalizedDateTime = System.currentTimeMillis();
        // Types 2019 and 2 get a blank label; for other types the label is the very-old text once
        // the current time has passed endDate, and the formatted start date before that.
        if (contactCallLog.type == 2019 || contactCallLog.type == 2) {
            type = "";
        } else if (normalizedDateTime > contactCallLog.endDate) {
            type = context.getString(R.string.list_contacts_last_call_date_very_old);
        } else {
            type = contactCallLog.formatStartDate(context);
        }

        // When the call has no key, lookupKey and lookupUri stay null, so hasLookupKey returns
        // false.
        if (!TextUtils.isEmpty(contactCallLog.contactLookupKey)) {
            lookupKey = contactCallLog.contactLookupKey;
            lookupUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
        }
    }

    /**
     * The label comes from phoneLabel and goes into type; lastContacted, dataId and contactInfo
     * keep their defaults.
     */
    public ContactEntry(ExtraContactEntry entry) {
        name = entry.name;
        type = entry.phoneLabel;
        phoneNumber = entry.phoneNumber;
        photoUri = entry.photoUri;
        if (!TextUtils.isEmpty(entry.lookupKey)) {
            lookupKey = entry.lookupKey;
            lookupUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);

        }
    }

    public boolean hasLookupKey() {
        return !TextUtils.isEmpty(lookupKey);
    }

    @NonNull
    @Override
    public String toString() {
        return "ContactEntry{" +
                "name='" + name + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", lookupKey='" + lookupKey + '\'' +
                ", pinned=" + pinned +
                '}';
    }
}
