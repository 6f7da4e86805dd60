package app.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

/**
 * Protocol buffer message (lite) of a zone configuration: display name, phone number, country code
 * and time zone, string fields 1 to 4. ZoneConfigBuilder builds it.
 */
public final class ZoneConfig extends GeneratedMessageLite {

    static final ZoneConfig DEFAULT_INSTANCE = new ZoneConfig();
    private static volatile Parser parser;

    static {
        GeneratedMessageLite.registerDefaultInstance(ZoneConfig.class, DEFAULT_INSTANCE);
    }

    private String displayName_ = "";
    private String phoneNumber_ = "";
    private String countryCode_ = "";
    private String timeZone_ = "";

    private ZoneConfig() {
    }

    void setDisplayName(String value) {
        displayName_ = value;
    }

    void setPhoneNumber(String value) {
        phoneNumber_ = value;
    }

    void setCountryCode(String value) {
        countryCode_ = value;
    }

    void setTimeZone(String value) {
        timeZone_ = value;
    }

    @Override
    protected Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ZoneConfig();
            case NEW_BUILDER:
                return new ZoneConfigBuilder();
            case BUILD_MESSAGE_INFO:
                // proto3, four fields numbered 1 to 4, each a UTF-8 checked string
                return newMessageInfo(DEFAULT_INSTANCE,
                        "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000"
                                + "\u0001\u0208\u0002\u0208\u0003\u0208\u0004\u0208",
                        new Object[] {"displayName_", "phoneNumber_", "countryCode_", "timeZone_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser result = parser;
                if (result == null) {
                    synchronized (ZoneConfig.class) {
                        result = parser;
                        if (result == null) {
                            result = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            parser = result;
                        }
                    }
                }
                return result;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
