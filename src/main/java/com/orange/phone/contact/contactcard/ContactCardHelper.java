package com.orange.phone.contact.contactcard;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.orange.phone.DialerApp;
import com.orange.phone.contact.ContactId;
import com.orange.phone.contact.ContactRepository;
import com.orange.phone.interactions.PhoneSelectionListener;
import com.orange.phone.sphere.Sphere;

import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;
import spam.SpamStatus;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for ContactCard
 */
final class ContactCardHelper {

    /**
     * Returns an empty list if the contact is hidden in the phone app or has a blocked number,
     * else its mobile numbers.
     */
    static List filterCallsForDisplay(Sphere sphere, List list) {
        // Checked first, so a hidden contact returns before any contact or spam lookup runs.
        if (!sphere.isVisible()) {
            // return an empty list, to hide the CallLog views.
            return new ArrayList();
        }

        Context appContext = DialerApp.getInstance().getContext();

        // Only display mobile numbers
        list = ContactCardHelper.filterMobileCalls(appContext, list);
        //If the contact has a blocked number, do not show the call log.
        if (hasBlockedContact(appContext, list)) {
            // return an empty list, to hide the CallLog views.
            return new ArrayList();
        }

        // Reached only when no remaining mobile entry is blocked. A blocked number that the mobile
        // filter already dropped does not hide the history.
        return list;
    }

    /**
     * Return list containing only numbers of type mobile,
     * else he returns an empty list
     *
     * @param list contrains all calls for a particular contact
     * @return list this list contains atleast one mobile number, else it return an empty list
     */
    private static ArrayList filterMobileCalls(Context appContext, List list) {
        // Builds a new list in input order and leaves the input untouched. An entry whose name
        // resolves to no contact is dropped, as is any entry that is not mobile.
        ArrayList returnList;
        PhoneNumberUtil.PhoneNumberType phoneType;
        ContactRepository contactRepository;

        returnList = new ArrayList<CallData>();
        contactRepository = ContactRepository.getInstance(appContext);
        // Every entry must be a PhoneData, or the cast throws ClassCastException.
        for (Object o : list) {
            PhoneData callData;
            ContactId contact;

            callData = (PhoneData) o;
            if ((contact = contactRepository.getContactId(callData.getName())) != null) {
                phoneType = contact.getNumberType();
                if (PhoneNumberUtil.PhoneNumberType.MOBILE == phoneType) {
                    returnList.add(callData);
                }
            }
        }
        return returnList;
    }

    /**
     * This method return true if has at least one number Blocked
     */
    private static boolean hasBlockedContact(Context appContext, List calls) {
        NumberInfoCache numberCache;
        PhoneNumber phoneNumber;

        // Only the cached spam status is consulted. A number with no cached status counts as not
        // blocked.
        numberCache = NumberInfoCache.getInstance(appContext);
        // Loop thru list in order to find the first positive match
        for (Object call : calls) {
            PhoneData callData = (PhoneData) call;
            // Check against SpamStatus
            phoneNumber = numberCache.parseNumber(callData.getName());
            SpamStatus spamStatus = numberCache.getSpamStatusFromCache(phoneNumber);

            // Blocking decision relies on the spam status of the number
            if (spamStatus != null && spamStatus.isSpam && spamStatus.getSpamType().isSpam()) {
                // Stops at the first blocked entry; an empty list yields false.
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps the given items in a PhoneItemPickerListener bound to the context.
     */
    static PhoneSelectionListener createInteraction(Context appContext, ArrayList items) {
        return new PhoneItemPickerListener(appContext, items);
    }
}
