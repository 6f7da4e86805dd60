package com.dorbevex.android.internal.object.campaigns.trigger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Entering (transition 1) or leaving (2) one of some regions, with the actions that it brings.
 */
public class LocationTrigger {

    public static final int TRANSITION_ENTER = 1;
    public static final int TRANSITION_EXIT = 2;

    private final List<String> regionIds = new ArrayList<>();
    private final int transition;
    private final List<String> actions = new ArrayList<>();

    LocationTrigger(JSONObject json) {
        JSONArray regions = json.optJSONArray("regions");
        for (int i = 0; regions != null && i < regions.length(); i++) {
            regionIds.add(regions.optString(i));
        }
        transition = json.optInt("transition", TRANSITION_ENTER);
        JSONArray list = json.optJSONArray("actions");
        for (int i = 0; list != null && i < list.length(); i++) {
            actions.add(list.optString(i));
        }
    }

    /** Whether the transition is this trigger's and one of its regions is among those given. */
    public boolean matches(List<String> nearbyRegionIds, int triggerType) {
        if (triggerType != transition) {
            return false;
        }
        for (String id : regionIds) {
            if (nearbyRegionIds.contains(id)) {
                return true;
            }
        }
        return false;
    }

    public List<String> getActions() {
        return actions;
    }
}
