/*
 * Holds two possibly-null objects; equality compares both slots with the null-tolerant
 * ObjectUtils.equal.
 */
package util;

public class Pair {

    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Pair)) {
            return false;
        }
        Pair other = (Pair) object;
        return ObjectUtils.equal(other.first, first) && ObjectUtils.equal(other.second, second);
    }

    public static Pair of(Object first, Object second) {
        return new Pair(first, second);
    }

    @Override
    public int hashCode() {
        // XOR of the slot hashes, with null counting as 0, so Pair.of(a, b) and Pair.of(b, a) hash
        // the same and two nulls hash to 0.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "Pair{" + first + " " + second + "}";
    }
}
