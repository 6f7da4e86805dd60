package com.dorbevex.android.internal.object.campaigns.trigger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Event conditions and the logic ("and", "or", "then") that joins them.
 */
public class TriggerRule {

    private final BooleanLogic logic;
    private final List<Trigger> triggers = new ArrayList<>();

    TriggerRule(JSONObject json) {
        logic = BooleanLogic.fromString(json.optString("logic"));
        JSONArray conditions = json.optJSONArray("conditions");
        for (int i = 0; conditions != null && i < conditions.length(); i++) {
            JSONObject condition = conditions.optJSONObject(i);
            if (condition != null) {
                triggers.add(Trigger.fromJson(condition));
            }
        }
    }

    /** Null when the rule names no known logic. */
    public BooleanLogic getLogic() {
        return logic;
    }

    public List<Trigger> getTriggers() {
        return triggers;
    }
}
