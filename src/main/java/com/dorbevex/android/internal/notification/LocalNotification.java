package com.dorbevex.android.internal.notification;

import com.dorbevex.android.internal.inbox.FollowMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A notification that a campaign carries: its title and text, from the payload {"title": ...,
 * "body": ...}.
 */
public class LocalNotification {

    private final String title;
    private final String body;

    private LocalNotification(String title, String body) {
        this.title = title;
        this.body = body;
    }

    /** Null when the payload is not a JSON object. */
    public static LocalNotification parse(String payload) {
        try {
            JSONObject json = new JSONObject(payload);
            return new LocalNotification(json.optString("title", null), json.optString("body", null));
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public FollowMessage createFollowMessage() {
        FollowMessage message = new FollowMessage();
        message.setTitle(title);
        message.setBody(body);
        return message;
    }
}
