/*
 * Four fixed analytics tags, one for each end-of-call overlay action, each pairing an event name
 * with a code. DefaultOverlayActionHandler tracks each of them before acting.
 */
package overlay.tracking;

import com.orange.phone.analytics.tag.EventTag;

public final class OverlayEventTags {
    public static final EventTag createReminderTag = new EventTag("overlay_end_of_call_create_reminder", "dialer_end_call_001");
    public static final EventTag addContactTag = new EventTag("overlay_end_of_call_add_contact", "dialer_end_call_002");
    public static final EventTag sendMessageTag = new EventTag("overlay_end_of_call_send_message", "dialer_end_call_003");
    public static final EventTag callBackTag = new EventTag("overlay_end_of_call_call_back", "dialer_end_call_004");
}
