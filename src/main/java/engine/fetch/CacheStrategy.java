/*
 * Declares a cache policy as four yes-or-no questions: whether fetched data and decoded resources
 * may be cached, whether data from a given DataSource may be, and a combined check that also uses
 * a from-file flag and an EncodeStrategy. The five constants are created once when the class
 * loads, so each is one shared instance.
 */
package engine.fetch;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;

public abstract class CacheStrategy {
    public static final CacheStrategy NO_CACHE = new NoCacheStrategy();
    public static final CacheStrategy DATA_CACHE = new DataCacheStrategy();
    public static final CacheStrategy RESOURCE_CACHE = new ResourceCacheStrategy();
    public static final CacheStrategy ALL_CACHE = new AllCacheStrategy();
    public static final CacheStrategy AUTOMATIC_CACHE = new AutomaticCacheStrategy();

    public abstract boolean isDataCacheable();
    public abstract boolean isResourceCacheable();
    public abstract boolean isCacheableFrom(DataSource dataSource);
    public abstract boolean isCacheable(boolean isFromFile, DataSource dataSource, EncodeStrategy encodeStrategy);
}
