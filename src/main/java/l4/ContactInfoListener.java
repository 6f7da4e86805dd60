package l4;

import caller.photo.ContactDisplayInfo;

/**
 * Hears how a contact info lookup for a phone number goes.
 */
public interface ContactInfoListener {
    void onLookupStarted(String phoneNumber, ContactDisplayInfo contactInfo);

    void onContactInfoComplete(String phoneNumber, ContactDisplayInfo contactInfo);

    void onLookupFailed(String phoneNumber, ContactDisplayInfo contactInfo);
}
