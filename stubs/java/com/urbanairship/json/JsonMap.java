package com.urbanairship.json;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Airship's immutable JSON map (Urban Airship is not served): keys to JsonValues.
 */
public class JsonMap implements JsonSerializable {

    static final JsonMap EMPTY = new JsonMap(Collections.emptyMap());

    private final Map<String, JsonValue> map;

    private JsonMap(Map<String, JsonValue> map) {
        this.map = map;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** The value under the key, or JsonValue.NULL when there is none. */
    public JsonValue opt(String key) {
        JsonValue value = map.get(key);
        return value == null ? JsonValue.NULL : value;
    }

    @Override
    public JsonValue toJsonValue() {
        return JsonValue.of(this);
    }

    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, JsonValue> entry : map.entrySet()) {
                json.put(entry.getKey(), entry.getValue().toJson());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JsonMap && map.equals(((JsonMap) o).map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    /** Builds a map; a null value leaves its key out. */
    public static class Builder {
        private final Map<String, JsonValue> map = new LinkedHashMap<>();

        public Builder put(String key, JsonSerializable value) {
            // A null or JSON-null value leaves any value that is already under the key in this
            // stub, unlike Airship's builder, which removes the key.
            if (value != null && !value.toJsonValue().equals(JsonValue.NULL)) {
                map.put(key, value.toJsonValue());
            }
            return this;
        }

        public Builder put(String key, String value) {
            return put(key, value == null ? null : JsonValue.wrap(value));
        }

        public Builder put(String key, boolean value) {
            return put(key, JsonValue.wrap(value));
        }

        public JsonMap build() {
            return new JsonMap(new LinkedHashMap<>(map));
        }
    }
}
