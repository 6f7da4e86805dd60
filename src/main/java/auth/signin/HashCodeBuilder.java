/*
 * Accumulates a hash in the 31-multiplier style, starting at 1, so call order matters:
 * appendBoolean(true) then append(null) gives 31*1+1=32, then 31*32+0=992.
 */
package auth.signin;

import androidx.annotation.RecentlyNonNull;

public class HashCodeBuilder {
    private int hash = 1;
    static int PRIME = 31;

    @RecentlyNonNull
    public final HashCodeBuilder appendBoolean(boolean value) {
        this.hash = (PRIME * this.hash) + (value ? 1 : 0);
        return this;
    }

    @RecentlyNonNull
    public HashCodeBuilder append(Object obj) {
        this.hash = (PRIME * this.hash) + (obj == null ? 0 : obj.hashCode());
        return this;
    }

    public int toHashCode() {
        return this.hash;
    }
}
