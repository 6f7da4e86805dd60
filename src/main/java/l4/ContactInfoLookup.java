package l4;

import caller.photo.ContactDisplayInfo;
import caller.photo.ContactInfoCache;
import caller.photo.ContactInfoObserver;

import com.orange.incallui.DialerCall;
import com.orange.phone.DialerApplication;

/**
 * Looks up what is known of a call's number through the contact info cache, and tells the
 * listener when the lookup starts (with the number alone) and when it is complete.
 */
public final class ContactInfoLookup {
    private static final ContactInfoLookup INSTANCE = new ContactInfoLookup();

    private ContactInfoLookup() {
    }

    public static ContactInfoLookup getInstance() {
        return INSTANCE;
    }

    /** Must run on the main thread, as the cache requires. */
    public void lookup(DialerCall call, ContactInfoListener listener) {
        String phoneNumber = call.getNumber();
        ContactInfoCache.getInstance(DialerApplication.getInstance().getContext()).addListener(call, new ContactInfoObserver() {
            @Override
            public void onContactInfoUpdated(String key, ContactDisplayInfo contactInfo) {
                listener.onLookupStarted(phoneNumber, contactInfo);
            }

            @Override
            public void onContactInfoRefreshed(String key, ContactDisplayInfo contactInfo) {
            }

            @Override
            public void onContactInfoComplete(String key, ContactDisplayInfo contactInfo) {
                listener.onContactInfoComplete(phoneNumber, contactInfo);
            }
        });
    }
}
