/*
 * Turns a campaign's trigger JSON into event names, an empty-log flag, an optional rule, region
 * and location lists and a location logic, then answers questions about them. fromJson replaces
 * null with an empty object, so the constructor always has something to read: an absent array
 * leaves its list empty, and an absent "rule" leaves the rule null. isValid, hasTriggers and
 * getMainTrigger only read this parsed state. matches looks at the event names alone, not at the
 * rule or the locations.
 */
package com.dorbevex.android.internal.object.campaigns.trigger;

import com.dorbevex.android.internal.logger.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * When a campaign may show ("triggers_conf"): the log names that display it ("events", or an empty
 * log with "empty_log"), event conditions ("rule"), and areas ("regions", "location_triggers",
 * "location_logic").
 */
public class TriggersConfig {

    private final List<String> events = new ArrayList<>();
    private final boolean emptyLog;
    private final TriggerRule rule;
    private final List<Region> regions = new ArrayList<>();
    private final List<LocationTrigger> locationTriggers = new ArrayList<>();
    private final BooleanLogic locationLogic;

    private TriggersConfig(JSONObject json) {
        JSONArray names = json.optJSONArray("events");
        // The null check sits in the loop condition, so a missing "events" array runs zero times
        // instead of throwing.
        for (int i = 0; names != null && i < names.length(); i++) {
            events.add(names.optString(i));
        }
        emptyLog = json.optBoolean("empty_log", false);
        JSONObject ruleJson = json.optJSONObject("rule");
        rule = ruleJson == null ? null : new TriggerRule(ruleJson);
        JSONArray regionsJson = json.optJSONArray("regions");
        for (int i = 0; regionsJson != null && i < regionsJson.length(); i++) {
            regions.add(new Region(regionsJson.optJSONObject(i)));
        }
        JSONArray locationJson = json.optJSONArray("location_triggers");
        for (int i = 0; locationJson != null && i < locationJson.length(); i++) {
            locationTriggers.add(new LocationTrigger(locationJson.optJSONObject(i)));
        }
        locationLogic = BooleanLogic.fromString(json.optString("location_logic"));
    }

    public static TriggersConfig fromJson(JSONObject json) {
        // With null input the result has no events, no rule and emptyLog false, so isValid returns
        // false.
        return new TriggersConfig(json == null ? new JSONObject() : json);
    }

    /** A config that can match something. */
    public boolean isValid() {
        // For example, {"empty_log": true} with nothing else is valid even though hasTriggers is
        // false.
        return hasTriggers() || emptyLog;
    }

    public boolean hasTriggers() {
        // Regions alone do not count, and neither does a rule whose trigger list is empty.
        return !events.isEmpty() || (rule != null && !rule.getTriggers().isEmpty()) || !locationTriggers.isEmpty();
    }

    public boolean matchesEmptyLog() {
        return emptyLog;
    }

    /** Whether the log's name is one of the events, ignoring case. */
    public boolean matches(Log log) {
        for (String event : events) {
            // A log named "PURCHASE" matches the event "purchase". A null name never matches,
            // because equalsIgnoreCase(null) is false.
            if (event.equalsIgnoreCase(log.getName())) {
                return true;
            }
        }
        return false;
    }

    public List<String> getEvents() {
        // The field itself is returned, so a caller that edits the list changes this config.
        return events;
    }

    public TriggerRule getRule() {
        return rule;
    }

    /** The first event condition, or null. */
    public Trigger getMainTrigger() {
        return rule == null || rule.getTriggers().isEmpty() ? null : rule.getTriggers().get(0);
    }

    public List<Region> getRegions() {
        return regions;
    }

    public List<LocationTrigger> getLocationTriggers() {
        return locationTriggers;
    }

    public BooleanLogic getLocationLogic() {
        return locationLogic;
    }
}
