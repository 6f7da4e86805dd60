/*
 * Both static bodies are empty, so calling them changes nothing. There is no matching helper for
 * onContactInfoComplete.
 */
package caller.photo;

// No-op handlers for ContactInfoObserver callbacks.
public final class ContactInfoObserverHelper {
    public static void onContactInfoUpdated(ContactInfoObserver contactInfoObserver, String key, ContactDisplayInfo contactDisplayInfo) {
    }

    public static void onContactInfoRefreshed(ContactInfoObserver contactInfoObserver, String key, ContactDisplayInfo contactDisplayInfo) {
    }
}
