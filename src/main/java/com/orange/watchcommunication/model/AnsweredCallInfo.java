/*
 * Holds an answered call's number and five caller flags, all fixed at construction, and turns them
 * into one JSON object with the keys number, isContact, isMalicious, isTelemarketing, isAcceptable
 * and contactKnown.
 */
package com.orange.watchcommunication.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the watch knew of a caller when the user answered there, sent to the phone.
 */
public class AnsweredCallInfo {

    private final String number;
    private final boolean contact;
    private final boolean malicious;
    private final boolean telemarketing;
    private final boolean acceptable;
    private final boolean contactKnown;

    public AnsweredCallInfo(String number, boolean contact, boolean malicious, boolean telemarketing,
            boolean acceptable, boolean contactKnown) {
        this.number = number;
        this.contact = contact;
        this.malicious = malicious;
        this.telemarketing = telemarketing;
        this.acceptable = acceptable;
        this.contactKnown = contactKnown;
    }

    /**
     * Null when the message could not be built.
     */
    public JSONObject toJson() {
        try {
            // Each put returns the same object, so the chain yields a single JSONObject; a null
            // number leaves the number key out rather than storing it.
            return new JSONObject()
                    .put("number", number)
                    .put("isContact", contact)
                    .put("isMalicious", malicious)
                    .put("isTelemarketing", telemarketing)
                    .put("isAcceptable", acceptable)
                    .put("contactKnown", contactKnown);
        } catch (JSONException e) {
            return null;
        }
    }
}
