package app.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Each setter calls copyOnWrite before it changes the message. This copies the message first, so
 * the shared default instance and any message already built stay unchanged.
 */
public final class ZoneConfigBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    public ZoneConfigBuilder setDisplayName(String value) {
        copyOnWrite();
        ((CallLogEmptyChecker) instance).setDisplayName(value);
        return this;
    }

    public ZoneConfigBuilder setPhoneNumber(String value) {
        copyOnWrite();
        ((CallLogEmptyChecker) instance).setPhoneNumber(value);
        return this;
    }

    public ZoneConfigBuilder setCountryCode(String value) {
        copyOnWrite();
        ((CallLogEmptyChecker) instance).setCountryCode(value);
        return this;
    }

    /**
     * This forwards to setTimeZone on the message, despite the 2 in its name.
     */
    public ZoneConfigBuilder setTimeZone2(String value) {
        copyOnWrite();
        ((CallLogEmptyChecker) instance).setTimeZone(value);
        return this;
    }

    ZoneConfigBuilder() {
        super(CallLogEmptyChecker.DEFAULT_INSTANCE);
    }
}
