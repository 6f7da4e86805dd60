package com.urbanairship.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Stand-in for Airship's immutable JSON value (Urban Airship is not served): a string, boolean,
 * number, map (JsonMap), list or null, read from and written to JSON text with org.json.
 */
public class JsonValue implements JsonSerializable {

    public static final JsonValue NULL = new JsonValue(null);

    private final Object value;

    private JsonValue(Object value) {
        this.value = value;
    }

    /** Parses JSON text; null or empty text gives NULL. */
    public static JsonValue parseString(String json) throws JsonException {
        if (json == null || json.isEmpty()) {
            return NULL;
        }
        try {
            return wrap(new JSONTokener(json).nextValue());
        } catch (JSONException e) {
            throw new JsonException("Unable to parse string", e);
        }
    }

    /** Wraps a string, boolean, number, JsonSerializable or org.json value. */
    public static JsonValue wrap(Object object) {
        if (object == null || object == JSONObject.NULL) {
            return NULL;
        }
        if (object instanceof JsonSerializable) {
            return ((JsonSerializable) object).toJsonValue();
        }
        if (object instanceof JSONObject) {
            JSONObject json = (JSONObject) object;
            JsonMap.Builder builder = JsonMap.newBuilder();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                builder.put(key, wrap(json.opt(key)));
            }
            return builder.build().toJsonValue();
        }
        if (object instanceof JSONArray) {
            JSONArray array = (JSONArray) object;
            List<JsonValue> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(wrap(array.opt(i)));
            }
            return new JsonValue(list);
        }
        if (object instanceof String || object instanceof Boolean || object instanceof Number) {
            return new JsonValue(object);
        }
        throw new IllegalArgumentException("Not a JSON value: " + object);
    }

    static JsonValue of(JsonMap map) {
        return new JsonValue(map);
    }

    public boolean isJsonMap() {
        return value instanceof JsonMap;
    }

    /** The map, or an empty map when this is no map. */
    public JsonMap optMap() {
        return isJsonMap() ? (JsonMap) value : JsonMap.EMPTY;
    }

    /** The string, or null when this is no string. */
    public String getString() {
        return value instanceof String ? (String) value : null;
    }

    /** The boolean, or the default when this is no boolean. */
    public boolean getBoolean(boolean defaultValue) {
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    @Override
    public JsonValue toJsonValue() {
        return this;
    }

    Object toJson() {
        if (value instanceof JsonMap) {
            return ((JsonMap) value).toJson();
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                array.put(((JsonValue) item).toJson());
            }
            return array;
        }
        return value == null ? JSONObject.NULL : value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JsonValue && Objects.equals(value, ((JsonValue) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    /** The value as JSON text. */
    @Override
    public String toString() {
        Object json = toJson();
        return json instanceof String ? JSONObject.quote((String) json) : String.valueOf(json);
    }
}
