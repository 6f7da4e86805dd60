package engine.fetch;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;

/**
 * Caches the original data as fetched, unless it already came from a cache; no resources.
 */
class DataCacheStrategy extends CacheStrategy {

    @Override
    public boolean isDataCacheable() {
        return true;
    }

    @Override
    public boolean isResourceCacheable() {
        return false;
    }

    @Override
    public boolean isCacheableFrom(DataSource dataSource) {
        return dataSource != DataSource.DATA_DISK_CACHE && dataSource != DataSource.MEMORY_CACHE;
    }

    @Override
    public boolean isCacheable(boolean isFromFile, DataSource dataSource, EncodeStrategy encodeStrategy) {
        return false;
    }
}
