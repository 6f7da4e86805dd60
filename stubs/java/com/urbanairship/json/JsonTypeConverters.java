package com.urbanairship.json;

/**
 * Stand-in for Airship's Room type converters of JSON values (Urban Airship is not served): a
 * column holds the value's JSON text; text that does not parse reads as null.
 */
public class JsonTypeConverters {

    public JsonValue jsonValueFromString(String value) {
        try {
            return JsonValue.parseString(value);
        } catch (JsonException e) {
            return null;
        }
    }

    public String jsonValueToString(JsonValue value) {
        return value == null ? null : value.toString();
    }
}
