package engine.fetch;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;

/**
 * Caches remote data as fetched, and transformed resources decoded from local data (or, from a
 * file, from the data cache).
 */
class AutomaticCacheStrategy extends CacheStrategy {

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
        return ((isFromFile && dataSource == DataSource.DATA_DISK_CACHE) || dataSource == DataSource.LOCAL)
                && encodeStrategy == EncodeStrategy.TRANSFORMED;
    }
}
