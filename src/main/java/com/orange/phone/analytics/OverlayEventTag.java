package com.orange.phone.analytics;

import com.orange.incallui.overlaymode.view.OverlayView;
import com.orange.phone.analytics.tag.EventTag;

/**
 * The list of overlay analytics tags.
 */

public final class OverlayEventTag extends EventTag {

    /**
     * Every tag in this class shares this category.
     */
    private static final String SELECT_CONTENT_CATEGORY = "select_content";

    static private final String TAG = OverlayView.class.getSimpleName();

    /**
     * Event to send when the user adds a contact at the end of a call.
     */
    public static final EventTag END_OF_CALL_ADD_CONTACT = new OverlayEventTag("overlay_end_of_call_add_contact", SELECT_CONTENT_CATEGORY);
    /**
     * Event to send when the user calls back at the end of a call.
     */
    public static final EventTag END_OF_CALL_CALL_BACK = new OverlayEventTag("overlay_end_of_call_call_back", SELECT_CONTENT_CATEGORY);
    /**
     * Event to send when the user creates a reminder at the end of a call.
     */
    public static final EventTag END_OF_CALL_CREATE_REMINDER = new OverlayEventTag("overlay_end_of_call_create_reminder", SELECT_CONTENT_CATEGORY);
    /**
     * Event to send when the user sends a message at the end of a call.
     */
    public static final EventTag END_OF_CALL_SEND_MESSAGE = new OverlayEventTag("overlay_end_of_call_send_message", SELECT_CONTENT_CATEGORY);
    /**
     * Event to send when the overlay displays the banner for a caller that has been approved by the community.
     */
    private static final EventTag BANNER_WITH_APPROVED_BY_COMMUNITY_DISPLAYED = new OverlayEventTag("overlay_banner_Approved_by_the_community_displayed", SELECT_CONTENT_CATEGORY);
    /**
     * Event to send when the overlay displays the banner for a caller that has been approved by the user.
     */
    private static final EventTag BANNER_WITH_APPROVED_BY_USER_DISPLAYED = new OverlayEventTag("overlay_banner_Approved_by_the_user_displayed", SELECT_CONTENT_CATEGORY);
    /**
     * Event to send when the overlay displays the banner for a caller whose caller ID comes from an exchange or another external directory.
     */
    private static final EventTag BANNER_WITH_CALLER_ID_DISPLAYED_FROM_EXCHANGE_OR_OTHER_EXTERNAL_DIRECTORY = new OverlayEventTag("overlay_banner_with_caller_id_displayed_from_exchange_or_other_external_directory", SELECT_CONTENT_CATEGORY);
    /**
     * Event to send when the overlay displays the banner for a caller that has been reported as malicious by the community.
     */
    private static final EventTag BANNER_WITH_MALICIOUS_BY_COMMUNITY_DISPLAYED = new OverlayEventTag("overlay_banner_Malicious_by_the_community_displayed", SELECT_CONTENT_CATEGORY);
    /**
     * Event to send when the overlay displays the banner for a caller that has been reported as malicious by the user.
     */
    private static final EventTag BANNER_WITH_MALICIOUS_BY_USER_DISPLAYED = new OverlayEventTag("overlay_banner_Malicious_by_the_user_displayed", SELECT_CONTENT_CATEGORY);
    /**
     * Event to send when the overlay displays the banner for a caller with no report.
     */
    private static final EventTag BANNER_WITH_NO_REPORT_DISPLAYED = new OverlayEventTag("overlay_banner_with_no_report_for_that_number_displayed", SELECT_CONTENT_CATEGORY);
    /**
     * Event to send when the overlay displays the banner for a caller that has been reported as telemarketing by the community.
     */
    private static final EventTag BANNER_WITH_TELEMARKETING_BY_COMMUNITY_DISPLAYED = new OverlayEventTag("overlay_banner_Telemarketing_by_the_community_displayed", SELECT_CONTENT_CATEGORY);
    /**
     * Event to send when the overlay displays the banner for a caller that has been reported as telemarketing by the user.
     */
    private static final EventTag BANNER_WITH_TELEMARKETING_BY_USER_DISPLAYED = new OverlayEventTag("overlay_banner_Telemarketing_by_the_user_displayed", SELECT_CONTENT_CATEGORY);
    /**
     * Event to send when the overlay displays the banner for a caller identified through the reverse directory.
     */
    private static final EventTag BANNER_WITH_REVERSE_DIRECTORY_DISPLAYED = new OverlayEventTag("overlay_banner_with_reverse_directory_displayed", SELECT_CONTENT_CATEGORY);
    /**
     * The list of overlay analytics tags.
     */
    private static final EventTag[] sEvents = {BANNER_WITH_NO_REPORT_DISPLAYED,
            BANNER_WITH_APPROVED_BY_COMMUNITY_DISPLAYED,
            BANNER_WITH_TELEMARKETING_BY_COMMUNITY_DISPLAYED,
            BANNER_WITH_MALICIOUS_BY_COMMUNITY_DISPLAYED,
            BANNER_WITH_APPROVED_BY_USER_DISPLAYED,
            BANNER_WITH_TELEMARKETING_BY_USER_DISPLAYED,
            BANNER_WITH_MALICIOUS_BY_USER_DISPLAYED,
            BANNER_WITH_REVERSE_DIRECTORY_DISPLAYED,
            BANNER_WITH_CALLER_ID_DISPLAYED_FROM_EXCHANGE_OR_OTHER_EXTERNAL_DIRECTORY,

            END_OF_CALL_CREATE_REMINDER,
            END_OF_CALL_ADD_CONTACT,
            END_OF_CALL_SEND_MESSAGE,
            END_OF_CALL_CALL_BACK,};

    /**
     * Private, so the constants of this class are its only instances.
     */
    private OverlayEventTag(String tag, String category) {
        super(tag, category);
    }

    /**
     * Searches only sEvents, so a new constant that is not added there is never found. The banner
     * constants are private, which makes this lookup their only way out. sEvents is declared after
     * the constants on purpose: static fields initialize in textual order, so moving it above them
     * would fill it with nulls.
     */
    public static EventTag getEvent(String tag) {
        for (EventTag event : sEvents) {
            // Exact, case-sensitive match, so "overlay_banner_Approved_by_the_community_displayed"
            // needs its capital A.
            if (event.getTag().equals(tag)) {
                return event;
            }
        }
        String msg = "Invalid tag " + tag;

        // Unknown tags return null, so callers must check the result.
        return null;
    }
}
