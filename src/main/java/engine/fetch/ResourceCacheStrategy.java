package engine.fetch;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;

/**
 * Caches the decoded resources, unless they already came from a cache; no original data.
 */
class ResourceCacheStrategy extends CacheStrategy {

    @Override
    public boolean isDataCacheable() {
        return false;
    }

    @Override
    public boolean isResourceCacheable() {
        return true;
    }

    @Override
    public boolean isCacheableFrom(DataSource dataSource) {
        return false;
    }

    @Override
    public boolean isCacheable(boolean isFromFile, DataSource dataSource, EncodeStrategy encodeStrategy) {
        return dataSource != DataSource.RESOURCE_DISK_CACHE && dataSource != DataSource.MEMORY_CACHE;
    }
}
