/*
 * Wraps a JsonMap so it can be handed around as a JsonSerializable, and sends serialization,
 * equality and hashing straight to the wrapped map.
 */
package json.wrapper;

import com.urbanairship.json.JsonMap;
import com.urbanairship.json.JsonSerializable;
import com.urbanairship.json.JsonValue;

public class JsonValueHolder implements JsonSerializable {
    private final JsonMap json;

    public JsonValueHolder(JsonMap json) {
        this.json = json;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact class match means a subclass instance never equals a plain holder, even when
        // the maps are equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return this.json.equals(((JsonValueHolder) o).json);
    }

    public JsonMap getJson() {
        return this.json;
    }

    @Override
    public JsonValue toJsonValue() {
        return this.json.toJsonValue();
    }

    @Override
    public int hashCode() {
        return this.json.hashCode();
    }
}
