/*
 * Dispatches messages for the owning cache: code 1, sent by the query thread after lookups changed
 * entries, calls the listener's onCacheUpdated; code 2, sent delayed by scheduleStart, starts the
 * query thread; other codes are dropped.
 */
package app.contactcache;

import android.os.Handler;
import android.os.Message;

class CacheHandler extends Handler {
    final ContactInfoCache cache;

    CacheHandler(ContactInfoCache owner) {
        this.cache = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        if (what != 1) {
            if (what != 2) {
                return;
            }
            ContactInfoCache.startQueryThreadFor(this.cache);
            return;
        }
        ContactInfoCache.getListener(this.cache).onCacheUpdated();
    }
}
