/*
 * Callback contract that hands listeners a ContactDisplayInfo for a string key at three stages:
 * updated, refreshed and complete.
 */
package caller.photo;

public interface ContactInfoObserver {
    void onContactInfoUpdated(String key, ContactDisplayInfo contactDisplayInfo);

    void onContactInfoRefreshed(String key, ContactDisplayInfo contactDisplayInfo);

    void onContactInfoComplete(String key, ContactDisplayInfo contactDisplayInfo);
}
