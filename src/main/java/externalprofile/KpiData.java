/*
 * Holds one collection period of delay stats keyed by provider name, plus the period's start time.
 * It converts this to and from the JSON string that ExternalProfileKpi keeps in preferences. The
 * JSON has a lastTimestamp number and a data array of objects with name, minDelay, maxDelay,
 * averageDelay and eventCount fields.
 */
package externalprofile;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper Class to read/store KPI data in preferences
 */
class KpiData {
        /**
         * A raw Map that callers read and fill as provider name to DelayStats.
         */
        Map delaysByProvider;
        long lastTimestamp;

        protected KpiData(long timeStamp) {
            delaysByProvider = new HashMap();
            lastTimestamp = timeStamp;
        }

        protected KpiData() {
            // Timestamp 0 marks an empty period, used when nothing valid is stored.
            this(0);
        }

        static KpiData fromJson(String s)
        {
            KpiData data = new KpiData();
            // A null or empty string returns the empty default without parsing.
            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject json = new JSONObject(s);
                    // optLong yields 0 for a missing field, both here and in the stats below.
                    data.lastTimestamp = json.optLong("lastTimestamp");
                    JSONArray array = json.optJSONArray("data");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject nameData = array.getJSONObject(i);
                            // getString throws when an entry has no name, which jumps to the catch
                            // and keeps the entries parsed before it.
                            data.delaysByProvider.put(nameData.getString("name"),
                                    new DelayStats(nameData.optLong("minDelay"),
                                            nameData.optLong("maxDelay"),
                                            nameData.optLong("averageDelay"),
                                            nameData.optLong("eventCount")));

                        }
                    }
                } catch (JSONException json_err) {
                    // On a parse error, the partly filled data is returned rather than null.
                    ExternalProfileKpi.getTag();
                    json_err.getMessage();
                }
            }
            return data;
        }

        static String toJson(KpiData data)
        {
            JSONObject json = new JSONObject();
            try {
                json.put("lastTimestamp", data.lastTimestamp);
                JSONArray array = new JSONArray();
                // The array instance is stored at once, so entries appended to it in the loop
                // below still appear in the output.
                json.accumulate("data", array);

                Set<Map.Entry<String, DelayStats>> entries = data.delaysByProvider.entrySet();
                for (Map.Entry<String, DelayStats> entry : entries) {
                    DelayStats stats = entry.getValue();
                    JSONObject nameData = new JSONObject();
                    nameData.accumulate("name", entry.getKey())
                            .accumulate("minDelay", stats.minDelay)
                            .accumulate("maxDelay", stats.maxDelay)
                            .accumulate("averageDelay", stats.averageDelay)
                            .accumulate("eventCount", stats.eventCount);
                    array.put(nameData);
                }
            } catch (JSONException json_err) {
                ExternalProfileKpi.getTag();
                json_err.getMessage();
            }

            // If a put fails, the fields added before the failure are still serialized.
            return json.toString();
        }
    }
