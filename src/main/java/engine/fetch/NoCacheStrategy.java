/*
 * All four answers are false, so neither fetched data nor decoded resources qualify for the disk
 * cache, whatever the data source, file flag or encode strategy.
 */
package engine.fetch;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;

/**
 * Caches nothing on disk and reads nothing from the disk cache.
 */
class NoCacheStrategy extends CacheStrategy {

    @Override
    public boolean isDataCacheable() {
        return false;
    }

    @Override
    public boolean isResourceCacheable() {
        return false;
    }

    /**
     * Unlike the other strategies, this one does not accept even REMOTE data.
     */
    @Override
    public boolean isCacheableFrom(DataSource dataSource) {
        return false;
    }

    @Override
    public boolean isCacheable(boolean isFromFile, DataSource dataSource, EncodeStrategy encodeStrategy) {
        return false;
    }
}
