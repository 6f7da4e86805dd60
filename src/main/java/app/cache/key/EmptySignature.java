package app.cache.key;

import h1.k_2;

import java.security.MessageDigest;

/**
 * Shared singleton signature that adds no bytes to a digest, so it never changes a key's hash.
 */
public final class EmptySignature implements k_2 {
    private static final EmptySignature b = new EmptySignature();

    public static EmptySignature c() {
        return b;
    }

    private EmptySignature() {
    }

    /**
     * Intentionally writes nothing to the digest.
     */
    @Override
    public void a(MessageDigest digest) {
    }

    public String toString() {
        return "EmptySignature";
    }
}
