package com.urbanairship.json;

/**
 * Stand-in for Airship's JSON parse error (Urban Airship is not served).
 */
public class JsonException extends Exception {

    public JsonException(String message) {
        super(message);
    }

    public JsonException(String message, Throwable cause) {
        super(message, cause);
    }
}
