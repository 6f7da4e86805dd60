/*
 * Holds one event as the events row that EventInsertAdapter writes. fromPayload asks the Event for
 * its JSON body for a session and parses it. It also records the body's UTF-8 byte length as
 * eventSize, which EventDao_Impl.totalSize sums. equals and hashCode cover the same seven fields,
 * so equal entities hash alike.
 */
package app.events;

import com.urbanairship.json.JsonException;
import com.urbanairship.json.JsonValue;

import com.urbanairship.analytics.Event;

import androidx.core.util.ObjectsCompat;

import java.nio.charset.StandardCharsets;

public class EventEntity {
    /**
     * Stays 0 until the row is stored. EventInsertAdapter sends 0 as NULL through nullif.
     */
    public int id;
    public String type;
    public String eventId;
    public String time;
    public JsonValue data;
    public String sessionId;
    public int eventSize;

    EventEntity(String type, String eventId, String time, JsonValue data, String sessionId, int eventSize) {
        this.type = type;
        this.eventId = eventId;
        this.time = time;
        this.data = data;
        this.sessionId = sessionId;
        this.eventSize = eventSize;
    }

    /**
     * The body is measured in bytes, not characters. {"a":"é"} has 9 characters but 10 UTF-8
     * bytes, so eventSize is 10. A body that is not valid JSON makes parseString throw
     * JsonException before any entity is built.
     */
    public static EventEntity fromPayload(Event payload, String sessionId) throws JsonException {
        String eventBody = payload.createEventPayload(sessionId);
        JsonValue value = JsonValue.parseString(eventBody);
        return new EventEntity(payload.getType(), payload.getEventId(), payload.getTime(), value, sessionId, eventBody.getBytes(StandardCharsets.UTF_8).length);
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        } else if (obj != null && this.getClass() == obj.getClass()) {

            EventEntity other = (EventEntity) obj;
            // The int fields are compared first. The reference fields go through
            // ObjectsCompat.equals, which treats two nulls as equal.
            if (this.id == other.id) {
                if (this.eventSize == other.eventSize) {

                    if (ObjectsCompat.equals(this.type, other.type)) {

                        if (ObjectsCompat.equals(this.eventId, other.eventId)) {

                            if (ObjectsCompat.equals(this.time, other.time)) {

                                if (ObjectsCompat.equals(this.data, other.data)) {

                                    if (ObjectsCompat.equals(this.sessionId, other.sessionId)) {

                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            return false;

        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return "EventEntity{id=" + this.id + ", type='" + this.type + "', eventId='" + this.eventId + "', time=" + this.time + ", data='" + this.data.toString() + "', sessionId='" + this.sessionId + "', eventSize=" + this.eventSize + "}";
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hash(this.id, this.type, this.eventId, this.time, this.data, this.sessionId, this.eventSize);
    }
}
