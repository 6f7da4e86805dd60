package app.contactcache;

/**
 * Told on the main thread when background lookups have changed cached contact info.
 */
public interface OnContactInfoChangedListener {
    void onCacheUpdated();
}
