package com.urbanairship.push;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for an Airship push message (Urban Airship is not served): the push's data map.
 */
public class PushMessage {

    private final Map<String, String> mData;

    public PushMessage(Map<String, String> data) {
        mData = new HashMap<>(data);
    }

    Map<String, String> getData() {
        return mData;
    }
}
