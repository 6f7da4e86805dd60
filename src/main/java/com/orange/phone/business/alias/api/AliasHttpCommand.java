package com.orange.phone.business.alias.api;

/**
 * The requests of the alias API, each with its method and path on the alias server.
 */
public enum AliasHttpCommand {
    AUTH_MOBILE("POST", "auth/mobile"),
    VALIDATE_MOBILE_NUMBER("POST", "auth/pin"),
    CHECK_STATUS("GET", "status"),
    DECLARE_ALIAS_NUMBER("POST", "alias"),
    VALIDATE_ALIAS_NUMBER("POST", "alias/validate"),
    DELETE_ALIAS_NUMBER("DELETE", "alias"),
    PLACE_CALL("POST", "call"),
    REGISTER_TOKEN("POST", "token");

    private final String method;
    private final String path;

    AliasHttpCommand(String method, String path) {
        this.method = method;
        this.path = path;
    }

    public String getMethod() {
        return method;
    }

    public String getPath() {
        return path;
    }
}
