/*
 * Immutable pair of network type and mobile subtype, built by y_2 and compared as a value. equals
 * and hashCode use both fields and treat null as a value of its own, and toString prints the
 * fields in the same order.
 */
package F1;

import com.google.android.datatransport.cct.internal.NetworkConnectionInfo$MobileSubtype;
import com.google.android.datatransport.cct.internal.NetworkConnectionInfo$NetworkType;

final class z_2 extends J_2 {
    private final NetworkConnectionInfo$MobileSubtype mobileSubtype;
    private final NetworkConnectionInfo$NetworkType networkType;

    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        if (obj == this) {
            return true;
        }
        // Matches any J_2, comparing networkType with its c() and mobileSubtype with its b().
        if (obj instanceof J_2) {
            J_2 connectionInfo = (J_2) obj;
            if (this.networkType == null ? connectionInfo.c() == null : this.networkType.equals(connectionInfo.c())) {
                if (this.mobileSubtype == null ? connectionInfo.b() == null : this.mobileSubtype.equals(connectionInfo.b())) {
                    return result;
                }
            }
            result = false;
            return result;
        }
        result = false;
        return result;
    }

    @Override
    public int hashCode() {
        int subtypeHash = 0;
        // With both fields null this is (0 ^ 1000003) * 1000003, which wraps to -721379959; the
        // subtype hash is then XORed in with no further multiply.
        int hashCode = ((this.networkType == null ? 0 : this.networkType.hashCode()) ^ 1000003) * 1000003;
        if (this.mobileSubtype != null) {
            subtypeHash = this.mobileSubtype.hashCode();
        }
        return hashCode ^ subtypeHash;
    }

    z_2(NetworkConnectionInfo$NetworkType networkType, NetworkConnectionInfo$MobileSubtype mobileSubtype) {
        this.networkType = networkType;
        this.mobileSubtype = mobileSubtype;
    }

    @Override
    public NetworkConnectionInfo$MobileSubtype b() {
        return this.mobileSubtype;
    }

    @Override
    public NetworkConnectionInfo$NetworkType c() {
        return this.networkType;
    }

    @Override
    public String toString() {
        return "NetworkConnectionInfo{networkType=" + this.networkType + ", mobileSubtype=" + this.mobileSubtype + "}";
    }
}
