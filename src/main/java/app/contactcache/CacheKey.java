/*
 * Immutable key pairing two strings for the LRU cache; equals and hashCode treat null fields as
 * equal to null, so two keys built from matching strings always find the same entry.
 */
package app.contactcache;

import android.text.TextUtils;

/**
 * A key in the cache, made of the two lookup strings.
 */
final class CacheKey {
    private final String name;
    private final String number;

    CacheKey(String name, String number) {
        this.name = name;
        this.number = number;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof CacheKey)) {
            return false;
        }
        CacheKey other = (CacheKey) obj;
        if (TextUtils.equals(this.name, other.name) && TextUtils.equals(this.number, other.number)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int numberHash = 0;
        int result = this.name == null ? 0 : this.name.hashCode();
        if (this.number != null) {
            numberHash = this.number.hashCode();
        }
        // XOR of the two hashes with null as 0, so ("a","b") and ("b","a") share a hash but still
        // differ under equals.
        return result ^ numberHash;
    }
}
