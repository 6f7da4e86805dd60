package display;

import com.urbanairship.json.JsonValue;

/**
 * A text of an in-app message: {"text": ...}.
 */
public class TextBlock {

    private final String text;

    private TextBlock(String text) {
        this.text = text;
    }

    /** Null when the value holds no text. */
    public static TextBlock fromJson(JsonValue json) {
        String text = json.optMap().opt("text").getString();
        return text == null ? null : new TextBlock(text);
    }
}
