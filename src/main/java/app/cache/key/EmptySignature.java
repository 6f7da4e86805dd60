/*
 * Single shared Glide signature key that writes nothing into the disk cache digest, so it leaves
 * cache keys unchanged.
 */
package app.cache.key;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public final class EmptySignature implements Key {
    private static final EmptySignature INSTANCE = new EmptySignature();

    public static EmptySignature getInstance() {
        return INSTANCE;
    }

    private EmptySignature() {
    }

    @Override
    public void updateDiskCacheKey(MessageDigest digest) {
    }

    public String toString() {
        return "EmptySignature";
    }
}
