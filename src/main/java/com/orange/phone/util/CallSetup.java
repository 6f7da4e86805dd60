/*
 * Works out, once per outgoing call, what the launch code needs to know about the dialed number.
 * This covers the anonymous flag set by a prefix, the string to dial and its call Uri, and the
 * normalized digits. It also flags emergency, voicemail-matching, special-code and special-contact
 * numbers. Every field is set in the constructor and never changes; the static accessors only read
 * them.
 */
package com.orange.phone.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.orange.phone.contact.ContactId;
import com.orange.phone.contact.ContactRepository;
import com.orange.phone.emergency.EmergencyNumbers;

final class CallSetup {
    private final boolean anonymous;
    private final boolean blocked;
    private final Uri callUri;
    private final boolean contact;
    private final boolean dialable;
    private final boolean emergency;
    private final CallListener listener;
    private final String number;
    private final String normalizedNumber;

    CallSetup(Context context, String rawNumber, boolean anonymous, CallListener callListener) {
        this.listener = callListener;
        String sphereName = CallLauncher.getCurrentSphereName();
        // A number starting with the prefix is stripped of it and placed anonymously
        if (!TextUtils.isEmpty(sphereName) && rawNumber.startsWith(sphereName)) {
            rawNumber = rawNumber.substring(sphereName.length());
            anonymous = true;
        }
        this.anonymous = anonymous;
        CallLauncher.getTag();
        new StringBuilder().append("Initiating a call to : ").append(rawNumber).append(" (anonymous=").append(this.anonymous).append(")");
        // Anonymous calls get the prefix added back, so the example dials "99123". The normalized
        // number and the emergency, voicemail and contact checks use only the digits from "123".
        this.number = this.anonymous ? sphereName + rawNumber : rawNumber;
        this.normalizedNumber = PhoneNumberFormatUtils.extractPhoneNumber(rawNumber);
        this.emergency = EmergencyNumbers.isEmergencyNumber(context, this.normalizedNumber);
        boolean isMyNumber = SubscriptionUtils.isAnyVoicemailNumber(context, this.normalizedNumber);
        // A number is not dialable when normalization leaves nothing, when it is an emergency
        // number, or when it matches any voicemail number.
        this.dialable = (TextUtils.isEmpty(this.normalizedNumber) || this.emergency  || isMyNumber) ? false : true;
        // The voicemail match uses the bare digits, but the special-code test sees number, which
        // includes the prefix for anonymous calls.
        this.blocked = isMyNumber || UiUtil.isSpecialCode(this.number);
        ContactId contactId = ContactRepository.getInstance(context).getContactId(this.normalizedNumber);
        // True only when the repository finds a contact id and that id is special. A number with
        // no contact gives false.
        this.contact = contactId != null && contactId.isSpecial();
        this.callUri = IntentFactory.createCallUri(this.number);
        CallLauncher.getTag();
        new StringBuilder().append("Call uri we'll use : ").append(this.callUri);
    }

    /**
     * The listener is optional; when it is null this does nothing.
     */
    void notifyCallFinished() {
        if (this.listener != null) {
            this.listener.onCallFinished();
        }
    }

    static boolean isContact(CallSetup setup) {
        return setup.contact;
    }

    static boolean isDialable(CallSetup setup) {
        return setup.dialable;
    }

    static boolean isEmergency(CallSetup setup) {
        return setup.emergency;
    }

    static boolean isBlocked(CallSetup setup) {
        return setup.blocked;
    }

    static boolean isAnonymous(CallSetup setup) {
        return setup.anonymous;
    }

    static String getNormalizedNumber(CallSetup setup) {
        return setup.normalizedNumber;
    }

    static CallListener getListener(CallSetup setup) {
        return setup.listener;
    }

    static String getNumber(CallSetup setup) {
        return setup.number;
    }

    static Uri getCallUri(CallSetup setup) {
        return setup.callUri;
    }
}
