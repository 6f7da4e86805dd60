/*
 * Turns an HTTP response into an EventPayload built only from its headers. Status and body are
 * ignored. Null headers become an empty immutable map, so EventPayload never receives null.
 */
package app.events;

import com.urbanairship.http.ResponseParser;

import java.util.Collections;
import java.util.Map;

class MapDefaultingFactory implements ResponseParser {
    final EventStoreHolder parent;

    @Override
    public EventPayload parseResponse(int status, Map headers, String responseBody) {
        Map map;
        if (headers == null)
            map = Collections.emptyMap();
        else
            map = headers;
        return new EventPayload(map);
    }

    MapDefaultingFactory(EventStoreHolder holder) {
        this.parent = holder;
    }
}
