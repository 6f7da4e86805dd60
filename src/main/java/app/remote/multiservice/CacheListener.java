package app.remote.multiservice;

/**
 * Told by NumberInfoCache whenever the cached number information changes.
 */
public interface CacheListener {
    void onCacheChanged();
}
