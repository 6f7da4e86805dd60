/*
 * Wraps an LruCache so every stored value carries the generation number current at put time.
 * invalidateAll bumps a shared counter, which makes all earlier entries report stale without
 * removing them. get unwraps the value, while getEntry returns the wrapper so callers can check
 * staleness.
 */
package app.contactcache;

import android.util.LruCache;

import java.util.concurrent.atomic.AtomicInteger;

public class GenerationalLruCache {
    private LruCache lru;
    private final AtomicInteger generation;

    private GenerationalLruCache(LruCache lru) {
        this.lru = lru;
        this.generation = new AtomicInteger(0);
    }

    public Object get(Object key) {
        CacheEntry entry = getEntry(key);
        return entry == null ? null : entry.getValue();
    }

    public static GenerationalLruCache create(int size) {
        return wrap(new LruCache(size));
    }

    private static GenerationalLruCache wrap(LruCache lru) {
        return new GenerationalLruCache(lru);
    }

    private CacheEntry wrapEntry(Object value) {
        return new VersionedEntry(value, this.generation);
    }

    public void invalidateAll() {
        // Existing entries keep their saved number, so an entry saved at 0 compares against 1
        // after one call and stays stale until it is put again.
        this.generation.incrementAndGet();
    }

    public CacheEntry getEntry(Object key) {
        return (CacheEntry) this.lru.get(key);
    }

    public void put(Object key, Object value) {
        this.lru.put(key, wrapEntry(value));
    }
}
