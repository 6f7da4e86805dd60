/*
 * Builds the ContactInfo shown for a call-log number and serves the call-log list through a single
 * shared instance. getInstance creates that instance lazily with a CallLogVoicemailSource, and
 * getCallLogs delegates to that source. resolveContactInfo prefers a presentation label, then an
 * external lookup, then a local display name or the number itself. initialize only cancels the
 * missed-calls notification.
 */
package com.orange.phone.calllog;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.google.common.base.Strings;
import com.orange.phone.DialerApp;
import com.orange.phone.contact.ContactInfo;
import com.orange.phone.util.PhoneDisplayUtils;
import com.orange.phone.util.TelecomUtils;

import java.util.List;

import lookup.ContactLookupContext;
import caller.photo.ContactLookupHelper;

public class CallLogContactResolver {
    private static CallLogContactResolver instance;
    private final VoicemailSource dataSource;

    private CallLogContactResolver(VoicemailSource voicemailSource) {
        dataSource = voicemailSource;
    }

    public static CallLogContactResolver getInstance() {
        // Created on the first call; every later call returns the same object and data source.
        if (instance == null) {
            instance = new CallLogContactResolver(createDataSource());
        }
        return instance;
    }

    /**
     * Each ContactInfo this method builds itself is returned with flagged set; a result from
     * ContactLookupHelper is returned as is. shouldSync gates the slower lookups, so with false
     * only the label and number text are used.
     */
    ContactInfo resolveContactInfo(boolean shouldSync, String rawNumber, int presentation, String countryIso) {
        if (countryIso == null) {
            countryIso = ContactLookupContext.getCountryIso();
        }
        // A null number becomes "" so the formatting and emptiness checks below never see null.
        String number = Strings.nullToEmpty(rawNumber);
        ContactInfo contactInfo = new ContactInfo();
        contactInfo.number = number;
        contactInfo.accountName = PhoneDisplayUtils.formatPhoneNumberForDisplay(number, countryIso);
        contactInfo.sourceName = PhoneNumberUtils.formatNumberToE164(number, countryIso);
        Context context = DialerApp.getInstance().getContext();
        contactInfo.setLookupKey(CallLogLabels.getCallLabel(context, number, presentation, false).toString());
        // A non-empty call label (for example, one chosen from presentation) wins outright, and no
        // lookup is tried.
        if (!TextUtils.isEmpty(contactInfo.getLookupKey())) {
            contactInfo.flagged = true;
            return contactInfo;
        }
        if (shouldSync) {
            ContactInfo lookupContactInfo = ContactLookupHelper.lookupContactInfo(number, countryIso);
            // A lookup result is used only when it carries a non-empty lookup key; otherwise the
            // local fallbacks run.
            if (lookupContactInfo != null && !TextUtils.isEmpty(lookupContactInfo.getLookupKey())) {
                return lookupContactInfo;
            }
        }
        String displayName = null;
        // Fallback order: display name for the formatted number, the formatted number, display
        // name for the raw number, the raw number, then a fixed resource string when the number is
        // empty.
        if (!TextUtils.isEmpty(contactInfo.accountName)) {
            if (shouldSync) {
                displayName = PhoneDisplayUtils.getDisplayName(context, contactInfo.accountName);
            }
            if (!TextUtils.isEmpty(displayName)) {
                contactInfo.setLookupKey(displayName);
            } else {
                contactInfo.setLookupKey(contactInfo.accountName);
            }
            contactInfo.flagged = true;
        } else if (!TextUtils.isEmpty(number)) {
            if (shouldSync) {
                displayName = PhoneDisplayUtils.getDisplayName(context, contactInfo.number);
            }
            if (!TextUtils.isEmpty(displayName)) {
                contactInfo.setLookupKey(displayName);
            } else {
                contactInfo.setLookupKey(contactInfo.number);
            }
            contactInfo.flagged = true;
        } else {
            contactInfo.setLookupKey(context.getString(2131887144));
            contactInfo.flagged = true;
        }
        return contactInfo;
    }

    private static VoicemailSource createDataSource() {
        return new CallLogVoicemailSource();
    }

    static void initialize(Context context) {
        TelecomUtils.cancelMissedCallsNotification(context);
    }

    List getCallLogs() {
        return dataSource.loadVoicemails();
    }
}
