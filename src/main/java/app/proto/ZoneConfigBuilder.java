/*
 * Protobuf-lite builder for ZoneConfig that starts from the default instance. Each setter calls
 * copyOnWrite, so messages already built from this builder stay unchanged. It then sets one string
 * field and returns the builder for chaining.
 */
package app.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ZoneConfigBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    public ZoneConfigBuilder setDisplayName(String value) {
        copyOnWrite();
        ((ZoneConfig) instance).setDisplayName(value);
        return this;
    }

    public ZoneConfigBuilder setPhoneNumber(String value) {
        copyOnWrite();
        ((ZoneConfig) instance).setPhoneNumber(value);
        return this;
    }

    public ZoneConfigBuilder setCountryCode(String value) {
        copyOnWrite();
        ((ZoneConfig) instance).setCountryCode(value);
        return this;
    }

    public ZoneConfigBuilder setTimeZone(String value) {
        copyOnWrite();
        ((ZoneConfig) instance).setTimeZone(value);
        return this;
    }

    ZoneConfigBuilder() {
        super(ZoneConfig.DEFAULT_INSTANCE);
    }
}
