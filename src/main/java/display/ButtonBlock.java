package display;

import com.urbanairship.json.JsonValue;

/**
 * A button of an in-app message: {"id": ..., "label": {"text": ...}}.
 */
public class ButtonBlock {

    private final String id;
    private final TextBlock label;

    private ButtonBlock(String id, TextBlock label) {
        this.id = id;
        this.label = label;
    }

    /** Null when the value holds no button id. */
    public static ButtonBlock fromJson(JsonValue json) {
        String id = json.optMap().opt("id").getString();
        return id == null ? null : new ButtonBlock(id, TextBlock.fromJson(json.optMap().opt("label")));
    }
}
