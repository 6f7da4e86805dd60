/*
 * Immutable holder of a single wait time in milliseconds, with equals, hashCode and toString built
 * on that one value; it equals any H_2 whose c() returns the same number.
 */
package F1;

final class w_2 extends H_2 {
    private final long nextRequestWaitMillis;

    w_2(long nextRequestWaitMillis) {
        this.nextRequestWaitMillis = nextRequestWaitMillis;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        if (obj == this) {
            return true;
        }
        if (obj instanceof H_2) {
            if (this.nextRequestWaitMillis != ((H_2) obj).c()) {
                result = false;
            }
            return result;
        }
        result = false;
        return result;
    }

    @Override
    public long c() {
        return this.nextRequestWaitMillis;
    }

    @Override
    public int hashCode() {
        // Folds the long's two halves together and XORs in the seed, so a wait of 5 hashes to 5 ^
        // 1000003 = 1000006.
        return ((int) (this.nextRequestWaitMillis ^ (this.nextRequestWaitMillis >>> 32))) ^ 1000003;
    }

    @Override
    public String toString() {
        return "LogResponse{nextRequestWaitMillis=" + this.nextRequestWaitMillis + "}";
    }
}
