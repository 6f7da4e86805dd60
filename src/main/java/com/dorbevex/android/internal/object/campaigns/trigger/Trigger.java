package com.dorbevex.android.internal.object.campaigns.trigger;

import org.json.JSONObject;

/**
 * A condition on how often an event has been logged, e.g. {"event": "call_made", "operator": ">=",
 * "count": 2}. The campaign manager sets the current count before the condition is read.
 */
public class Trigger {

    private final String event;
    private final Operator operator;
    private final int count;
    private int occurrences;

    Trigger(String event, Operator operator, int count) {
        this.event = event;
        this.operator = operator;
        this.count = count;
    }

    static Trigger fromJson(JSONObject json) {
        return new Trigger(json.optString("event"), Operator.fromString(json.optString("operator", ">=")), json.optInt("count", 1));
    }

    public String getEvent() {
        return event;
    }

    public void setOccurrences(int occurrences) {
        this.occurrences = occurrences;
    }

    public boolean isSatisfied() {
        switch (operator) {
            case LESSER_THAN:
                return occurrences <= count;
            case STRICT_LESSER_THAN:
                return occurrences < count;
            case STRICT_GREATER_THAN:
                return occurrences > count;
            case EQUAL:
                return occurrences == count;
            default:
                return occurrences >= count;
        }
    }
}
