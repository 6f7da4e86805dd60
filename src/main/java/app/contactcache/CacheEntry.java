package app.contactcache;

/**
 * A cached value, and whether it was stored before the cache was last invalidated.
 */
public interface CacheEntry {
    boolean isStale();

    Object getValue();
}
