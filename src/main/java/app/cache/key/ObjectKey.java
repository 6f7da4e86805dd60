package app.cache.key;

import C1.n_2;

import h1.k_2;

import java.security.MessageDigest;

public final class ObjectKey implements k_2 {
    private final Object object;

    public ObjectKey(Object obj) {
        this.object = n_2.d(obj);
    }

    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            return this.object.equals(((ObjectKey) o).object);
        }
        return false;
    }

    @Override
    public void a(MessageDigest messageDigest) {
        // Only toString() reaches the digest, so objects that print the same produce identical
        // digest bytes even when equals() tells them apart.
        messageDigest.update(this.object.toString().getBytes(k_2.a));
    }

    /**
     * Hash and equality both come from the wrapped object, so the key stays consistent with
     * equals.
     */
    public int hashCode() {
        return this.object.hashCode();
    }

    public String toString() {
        return "ObjectKey{object=" + this.object + "}";
    }
}
