/*
 * Immutable value holding seven request fields, set once through the constructor and read back
 * through the single-letter accessors. equals and hashCode cover the same seven fields, so two
 * instances that compare equal also hash alike, and toString prints them all in declaration order.
 * The log event list is exposed under the encoded name logEvent.
 */
package F1;

import com.google.android.datatransport.cct.internal.QosTier;
import com.google.firebase.encoders.annotations.Encodable$Field;

import java.util.List;

final class v_2 extends G_2 {
    private final long requestTimeMs;
    private final long requestUptimeMs;
    private final C_2 clientInfo;
    private final Integer logSource;
    private final String logSourceName;
    /**
     * Raw List held by the reference passed to the constructor; equality compares its elements in
     * order.
     */
    private final List logEvents;
    private final QosTier qosTier;

    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        if (obj == this) {
            return true;
        }
        // Any G_2 can match, not only v_2: each field is compared with the other object's
        // accessor, g() and h() for the two times, then b(), d(), e(), c() and f(), and a null
        // field matches only null.
        if (obj instanceof G_2) {
            G_2 logRequest = (G_2) obj;
            if (this.requestTimeMs == logRequest.g() && this.requestUptimeMs == logRequest.h() && ((this.clientInfo == null ? logRequest.b() == null : this.clientInfo.equals(logRequest.b())) && ((this.logSource == null ? logRequest.d() == null : this.logSource.equals(logRequest.d())) && ((this.logSourceName == null ? logRequest.e() == null : this.logSourceName.equals(logRequest.e())) && ((this.logEvents == null ? logRequest.c() == null : this.logEvents.equals(logRequest.c())) && (this.qosTier == null ? logRequest.f() == null : this.qosTier.equals(logRequest.f()))))))) {
                return result;
            }
        }
        result = false;
        return result;
    }

    @Override
    public int hashCode() {
        int qosTierHash = 0;
        long timeMs = this.requestTimeMs;
        long uptimeMs = this.requestUptimeMs;
        // Each long is folded to an int by XORing its high and low halves, so 0x100000001L gives 1
        // ^ 1 = 0. Starting from the seed 1000003, each field's hash is XORed in and the running
        // value multiplied by 1000003, wrapping on int overflow; a null field contributes 0.
        int hashCode = (((((int) (timeMs ^ (timeMs >>> 32))) ^ 1000003) * 1000003 ^ ((int) (uptimeMs ^ (uptimeMs >>> 32)))) * 1000003 ^ (this.clientInfo == null ? 0 : this.clientInfo.hashCode())) * 1000003;
        int nextHashCode = (hashCode ^ (this.logSource == null ? 0 : this.logSource.hashCode())) * 1000003;
        hashCode = (nextHashCode ^ (this.logSourceName == null ? 0 : this.logSourceName.hashCode())) * 1000003;
        nextHashCode = (hashCode ^ (this.logEvents == null ? 0 : this.logEvents.hashCode())) * 1000003;
        // qosTier is XORed in last, with no multiply after it.
        if (this.qosTier != null) {
            qosTierHash = this.qosTier.hashCode();
        }
        return nextHashCode ^ qosTierHash;
    }

    /**
     * Stores every argument as given; nulls are accepted, and equals and hashCode handle them.
     */
    v_2(long requestTimeMs, long requestUptimeMs, C_2 clientInfo, Integer logSource, String logSourceName, List logEvents, QosTier qosTier) {
        this.requestTimeMs = requestTimeMs;
        this.requestUptimeMs = requestUptimeMs;
        this.clientInfo = clientInfo;
        this.logSource = logSource;
        this.logSourceName = logSourceName;
        this.logEvents = logEvents;
        this.qosTier = qosTier;
    }

    @Override
    public C_2 b() {
        return this.clientInfo;
    }

    @Override
    @Encodable$Field(name = "logEvent")
    public List c() {
        return this.logEvents;
    }

    @Override
    public Integer d() {
        return this.logSource;
    }

    @Override
    public String e() {
        return this.logSourceName;
    }

    @Override
    public QosTier f() {
        return this.qosTier;
    }

    @Override
    public long g() {
        return this.requestTimeMs;
    }

    @Override
    public long h() {
        return this.requestUptimeMs;
    }

    @Override
    public String toString() {
        return "LogRequest{requestTimeMs=" + this.requestTimeMs + ", requestUptimeMs=" + this.requestUptimeMs + ", clientInfo=" + this.clientInfo + ", logSource=" + this.logSource + ", logSourceName=" + this.logSourceName + ", logEvents=" + this.logEvents + ", qosTier=" + this.qosTier + "}";
    }
}
