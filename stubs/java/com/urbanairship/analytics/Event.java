package com.urbanairship.analytics;

import com.urbanairship.json.JsonMap;

import java.util.UUID;

/**
 * Stand-in for an Airship analytics event (Urban Airship is not served): a type, an id, the time
 * it was made (seconds since the epoch) and its data, written as the JSON payload that is stored.
 */
public abstract class Event {

    private final String eventId = UUID.randomUUID().toString();
    private final String time = String.valueOf(System.currentTimeMillis() / 1000.0);

    public abstract String getType();

    /** The event's own data. */
    protected abstract JsonMap getEventData();

    public String getEventId() {
        return eventId;
    }

    public String getTime() {
        return time;
    }

    /** The stored JSON: type, id, time, session id and data. */
    public String createEventPayload(String sessionId) {
        return JsonMap.newBuilder()
                .put("type", getType())
                .put("event_id", eventId)
                .put("time", time)
                .put("session_id", sessionId)
                .put("data", getEventData())
                .build().toString();
    }
}
