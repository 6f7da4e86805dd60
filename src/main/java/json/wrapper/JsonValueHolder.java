package json.wrapper;

import com.urbanairship.json.JsonValue;
import com.urbanairship.json.d_2;

import jsonsupport.JsonValueSource;

/**
 * Equality and hashing both delegate to json, which keeps them consistent. The json value must be
 * non-null, because both dereference it.
 */
public class JsonValueHolder implements JsonValueSource {
    private final d_2 json;

    public JsonValueHolder(d_2 json) {
        this.json = json;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return this.json.equals(((JsonValueHolder) o).json);
    }

    public d_2 getJson() {
        return this.json;
    }

    @Override
    public JsonValue toJsonValue() {
        return this.json.g();
    }

    @Override
    public int hashCode() {
        return this.json.hashCode();
    }
}
