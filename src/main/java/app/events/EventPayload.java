package app.events;

import java.util.Map;

/**
 * The answer of the events server to an upload: its response headers.
 */
class EventPayload {
    final Map headers;

    EventPayload(Map headers) {
        this.headers = headers;
    }
}
