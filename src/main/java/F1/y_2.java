/*
 * Mutable builder: b() and c() store the mobile subtype and network type and return this for
 * chaining, and a() copies both into a new immutable z_2, passing network type first. A value
 * never set stays null.
 */
package F1;

import com.google.android.datatransport.cct.internal.NetworkConnectionInfo$MobileSubtype;
import com.google.android.datatransport.cct.internal.NetworkConnectionInfo$NetworkType;

final class y_2 extends I_2 {
    private NetworkConnectionInfo$MobileSubtype mobileSubtype;
    private NetworkConnectionInfo$NetworkType networkType;

    y_2() {
    }

    @Override
    public J_2 a() {
        return new z_2(this.networkType, this.mobileSubtype);
    }

    @Override
    public I_2 b(NetworkConnectionInfo$MobileSubtype mobileSubtype) {
        this.mobileSubtype = mobileSubtype;
        return this;
    }

    @Override
    public I_2 c(NetworkConnectionInfo$NetworkType networkType) {
        this.networkType = networkType;
        return this;
    }
}
