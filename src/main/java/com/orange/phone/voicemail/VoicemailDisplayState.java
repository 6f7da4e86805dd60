/*
 * Pairs an enabled flag with a list of items to describe what the voicemail screen shows. Its
 * equality lets callers tell whether a newly computed state differs from the current one.
 */
package com.orange.phone.voicemail;

import java.util.List;

class VoicemailDisplayState {
    boolean enabled;

    private final List items;

    VoicemailDisplayState(boolean enabled, List items) {
        this.enabled = enabled;
        this.items = items;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        VoicemailDisplayState voicemailDisplayState = (VoicemailDisplayState) obj;
        if (this.enabled != voicemailDisplayState.enabled) {
            return false;
        }
        if (this.items.size() != voicemailDisplayState.items.size()) {
            return false;
        }
        // Item contents are compared only when both lists have exactly one element. Lists of any
        // other matching size, including empty ones, count as equal by size alone.
        if ((this.items.size() != 1) || this.items.get(0).equals(voicemailDisplayState.items.get(0))) {
            return true;
        }
        return false;
    }

    /**
     * Static accessor for the private list, for use by other classes in this package.
     */
    static List getItems(VoicemailDisplayState voicemailDisplayState) {
        return voicemailDisplayState.items;
    }
}
