package engine.fetch;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;

/**
 * Caches remote data as fetched, and the decoded resources unless they came from a cache.
 */
class AllCacheStrategy extends CacheStrategy {

    @Override
    public boolean isDataCacheable() {
        return true;
    }

    @Override
    public boolean isResourceCacheable() {
        return true;
    }

    @Override
    public boolean isCacheableFrom(DataSource dataSource) {
        return dataSource == DataSource.REMOTE;
    }

    @Override
    public boolean isCacheable(boolean isFromFile, DataSource dataSource, EncodeStrategy encodeStrategy) {
        return dataSource != DataSource.RESOURCE_DISK_CACHE && dataSource != DataSource.MEMORY_CACHE;
    }
}
