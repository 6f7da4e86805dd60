package app.events;

import com.urbanairship.json.JsonException;
import com.urbanairship.json.JsonValue;

import d5.o_2;

import java.nio.charset.StandardCharsets;

/**
 * id stays 0 until set; the insert sends 0 as NULL.
 */
public class EventEntity {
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
     * eventSize is the UTF-8 byte count of the body, not its char count: "é" counts 2. Invalid
     * JSON throws JsonException and no entity is built.
     */
    public static EventEntity fromPayload(o_2 payload, String sessionId) throws JsonException {
        String eventBody = payload.a(sessionId);
        JsonValue value = JsonValue.parseString(eventBody);
        return new EventEntity(payload.k(), payload.f(), payload.i(), value, sessionId, eventBody.getBytes(StandardCharsets.UTF_8).length);
    }

    /**
     * Compares every field, id included; hashCode uses the same set, so change both together.
     */
    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        } else if (obj != null && this.getClass() == obj.getClass()) {

            EventEntity other = (EventEntity) obj;
            if (this.id == other.id) {
                if (this.eventSize == other.eventSize) {

                    if (K.c_2.a(this.type, other.type)) {

                        if (K.c_2.a(this.eventId, other.eventId)) {

                            if (K.c_2.a(this.time, other.time)) {

                                if (K.c_2.a(this.data, other.data)) {

                                    if (K.c_2.a(this.sessionId, other.sessionId)) {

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
        return K.c_2.b(this.id, this.type, this.eventId, this.time, this.data, this.sessionId, this.eventSize);
    }
}
