/*
 * Holds two analytics event constants for voicemail greetings, each built from an event name and a
 * numbered code.
 */
package voicemail;

import com.orange.phone.analytics.tag.EventTag;

public final class GreetingEventTag {
    public final static EventTag greetingActivate = new EventTag("vvm_greeting_activate ", "vvm_001");
    public final static EventTag greetingRecord = new EventTag("vvm_greeting_record", "vvm_002");
}
