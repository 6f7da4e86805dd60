package com.dorbevex.android.internal.network;

import com.dorbevex.android.internal.util.DateUtils;

import java.util.Date;

import org.json.JSONObject;

/**
 * Readers of the campaign server's JSON.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    /** Whether the key is there with a value other than JSON null. */
    public static boolean hasNonNull(JSONObject json, String key) {
        return json != null && json.has(key) && !json.isNull(key);
    }

    /** The date under the key (see DateUtils.parseInstant), or null. */
    public static Date getDate(JSONObject json, String key) {
        return hasNonNull(json, key) ? DateUtils.parseInstant(json.optString(key)) : null;
    }
}
