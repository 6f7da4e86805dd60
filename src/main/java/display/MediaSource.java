package display;

import com.urbanairship.json.JsonValue;

/**
 * The image or video of an in-app message: {"url": ..., "type": "image"}.
 */
public class MediaSource {

    private final String url;
    private final String type;

    private MediaSource(String url, String type) {
        this.url = url;
        this.type = type;
    }

    /** Null when the value holds no URL. */
    public static MediaSource fromJson(JsonValue json) {
        String url = json.optMap().opt("url").getString();
        return url == null ? null : new MediaSource(url, json.optMap().opt("type").getString());
    }
}
