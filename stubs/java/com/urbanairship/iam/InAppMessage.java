package com.urbanairship.iam;

import com.urbanairship.json.JsonMap;

/**
 * Stand-in for an Airship in-app message (Urban Airship is not served): its display content, as
 * JSON ({"heading": {"text": ...}, "body": ..., "media": ..., "footer": ...}).
 */
public class InAppMessage {

    private final JsonMap displayContent;

    public InAppMessage(JsonMap displayContent) {
        this.displayContent = displayContent;
    }

    public JsonMap getDisplayContent() {
        return displayContent;
    }
}
