/*
 * LRU cache of bitmaps under arbitrary keys whose capacity counts bytes, since sizeOf reports each
 * bitmap's byte count; LruCache's removal callback is forwarded to onEntryEvicted.
 */
package app.avatar;

import android.graphics.Bitmap;
import android.util.LruCache;

class AvatarBitmapCache extends LruCache<Object, Bitmap> {
    final AvatarLoaderImpl loader;

    AvatarBitmapCache(AvatarLoaderImpl avatarLoaderImpl, int size) {
        super(size);
        this.loader = avatarLoaderImpl;
    }

    protected void onEntryEvicted(boolean evicted, Object key, Bitmap oldValue, Bitmap newValue) {
    }

    protected int sizeOfBitmap(Object key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }

    /**
     * LruCache calls this on eviction, replacement and removal; evicted is true only when space
     * ran out.
     */
    protected void entryRemoved(boolean evicted, Object key, Bitmap oldValue, Bitmap newValue) {
        onEntryEvicted(evicted, key, oldValue, newValue);
    }

    protected int sizeOf(Object key, Bitmap value) {
        return sizeOfBitmap(key, value);
    }
}
