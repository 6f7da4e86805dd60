package com.urbanairship.json;

/**
 * Stand-in for Airship's JSON serializable type (Urban Airship is not served): anything that can
 * give itself as a JSON value.
 */
public interface JsonSerializable {

    JsonValue toJsonValue();
}
