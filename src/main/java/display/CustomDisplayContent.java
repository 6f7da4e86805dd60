/*
 * Holds a single JSON value as custom display content, comparing and hashing by that value alone.
 * fromJson throws a JsonException when content.t() is false, and otherwise wraps the entry read
 * under "custom". toJsonValue builds a value that puts the held content back under that same
 * "custom" key.
 */
package display;

import serialization.JsonConvertible;

import com.urbanairship.json.JsonException;
import com.urbanairship.json.JsonValue;

public class CustomDisplayContent implements JsonConvertible {

    private final JsonValue content;

    public CustomDisplayContent(JsonValue content) {
        this.content = content;
    }

    public static CustomDisplayContent fromJson(JsonValue content) throws JsonException {
        if (!content.t()) {
            throw new JsonException("Invalid custom display content: " + content);
        }

        return new CustomDisplayContent(content.A().k("custom"));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        CustomDisplayContent that = (CustomDisplayContent) o;
        return this.content.equals(that.content);
    }

    @Override
    public JsonValue toJsonValue() {
        return com.urbanairship.json.d_2.j()
                        .e("custom", content)
                        .a()
                        .g();
    }

    @Override
    public int hashCode() {
        return this.content.hashCode();
    }
}
