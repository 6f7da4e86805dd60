/*
 * Carries the id, eventId and parsed data of one events row, as built by EventDao_Impl.getEvents.
 */
package app.events;

import com.urbanairship.json.JsonValue;

public class EventRecord {
    public int id;
    public String eventId;
    public JsonValue data;

    public EventRecord(int id, String eventId, JsonValue data) {
        this.id = id;
        this.eventId = eventId;
        this.data = data;
    }
}
