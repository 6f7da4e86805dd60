/*
 * Wraps a caller's InfoCallback so that a non-null result is stored through
 * ExtraInfoCache.cacheInfo before being passed on. A null result leaves the cache untouched and
 * passes on the info captured at creation, which may itself be null.
 */
package app.extra;

import com.orange.phone.extra.ExtraInfo;

public final class CacheCallback implements InfoCallback {

    public final ExtraInfoCache cache;
    public final String number;
    public final ExtraInfo info;
    public final InfoCallback callback;
    public CacheCallback(ExtraInfoCache cache, String number, ExtraInfo info, InfoCallback callback) {
        this.cache = cache;
        this.number = number;
        this.info = info;
        this.callback = callback;
    }
    @Override
    public void onResult(ExtraInfo result) {
        if (result != null) {
            cache.cacheInfo(number, result);
            callback.onResult(result);
        } else {
            callback.onResult(info);
        }
    }
}
