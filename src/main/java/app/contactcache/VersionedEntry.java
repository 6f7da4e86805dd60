/*
 * Cache entry that records the generation counter at creation and keeps a reference to the live
 * counter, so it reads as stale once that counter has moved on.
 */
package app.contactcache;

import java.util.concurrent.atomic.AtomicInteger;

class VersionedEntry implements CacheEntry {
    private final AtomicInteger generation;
    public final Object value;
    private final int savedGeneration;

    public VersionedEntry(Object value, AtomicInteger generation) {
        this.value = value;
        this.generation = generation;
        this.savedGeneration = generation.get();
    }

    @Override
    public boolean isStale() {
        return this.savedGeneration != this.generation.get();
    }

    @Override
    public Object getValue() {
        return this.value;
    }
}
