/*
 * LRU bitmap cache keyed by drawable resource id whose capacity is in bytes, since each entry
 * counts as its bitmap's byte count.
 */
package app.avatar;

import android.graphics.Bitmap;
import android.util.LruCache;

class DrawableBitmapCache extends LruCache<Integer, Bitmap> {
    final AvatarDrawableFactory factory;

    DrawableBitmapCache(AvatarDrawableFactory avatarDrawableFactory, int size) {
        super(size);
        this.factory = avatarDrawableFactory;
    }

    protected int sizeOfBitmap(Integer key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }

    protected int sizeOf(Integer key, Bitmap value) {
        return sizeOfBitmap(key, value);
    }
}
