/*
 * Holds the fixed set of analytics events for the in-call overlay and looks one up by its tag
 * string. Each event pairs a tag with the shared "select_content" category. The events are built
 * once when the class loads and collected into one array. Lookup scans that array, so it can find
 * only events listed there.
 */
package com.orange.phone.analytics;

import android.util.Log;

import com.orange.incallui.overlaymode.view.OverlayView;

public final class OverlayTag {

    /**
     * Log tag comes from OverlayView's simple name, not from this class, so lookup errors appear
     * under the overlay view's name.
     */
    static final String TAG = OverlayView.class.getSimpleName();

    private static final String SELECT_CONTENT_CATEGORY = "select_content";

    /**
     * Private constructor, so this holder is never instantiated.
     */
    private OverlayTag() {
    }

    /**
     * The constructor is private, so the static fields below are the only instances.
     */
    public static class Event extends Tag.Event {

        /**
         * Banner events are private, so outside code reaches them only through getEvent with the
         * exact tag string. The end-of-call events are also public fields.
         */
        private static Tag.Event BANNER_WITH_NO_REPORT_DISPLAYED
                = new Event("overlay_banner_with_no_report_for_that_number_displayed", SELECT_CONTENT_CATEGORY);

        private static Tag.Event BANNER_WITH_APPROVED_BY_COMMUNITY_DISPLAYED
                = new Event("overlay_banner_Approved_by_the_community_displayed", SELECT_CONTENT_CATEGORY);
        private static Tag.Event BANNER_WITH_TELEMARKETING_BY_COMMUNITY_DISPLAYED
                = new Event("overlay_banner_Telemarketing_by_the_community_displayed", SELECT_CONTENT_CATEGORY);
        private static Tag.Event BANNER_WITH_MALICIOUS_BY_COMMUNITY_DISPLAYED
                = new Event("overlay_banner_Malicious_by_the_community_displayed", SELECT_CONTENT_CATEGORY);

        private static Tag.Event BANNER_WITH_APPROVED_BY_USER_DISPLAYED
                = new Event("overlay_banner_Approved_by_the_user_displayed", SELECT_CONTENT_CATEGORY);
        private static Tag.Event BANNER_WITH_TELEMARKETING_BY_USER_DISPLAYED
                = new Event("overlay_banner_Telemarketing_by_the_user_displayed", SELECT_CONTENT_CATEGORY);
        private static Tag.Event BANNER_WITH_MALICIOUS_BY_USER_DISPLAYED
                = new Event("overlay_banner_Malicious_by_the_user_displayed", SELECT_CONTENT_CATEGORY);

        private static Tag.Event BANNER_WITH_REVERSE_DIRECTORY_DISPLAYED
                 = new Event("overlay_banner_with_reverse_directory_displayed", SELECT_CONTENT_CATEGORY);

        private static Tag.Event BANNER_WITH_CALLER_ID_DISPLAYED_FROM_EXCHANGE_OR_OTHER_EXTERNAL_DIRECTORY
                = new Event("overlay_banner_with_caller_id_displayed_from_exchange_or_other_external_directory", SELECT_CONTENT_CATEGORY);

        public static Tag.Event END_OF_CALL_CREATE_REMINDER
                = new Event("overlay_end_of_call_create_reminder", SELECT_CONTENT_CATEGORY);
        public static Tag.Event END_OF_CALL_ADD_CONTACT
                = new Event("overlay_end_of_call_add_contact", SELECT_CONTENT_CATEGORY);
        public static Tag.Event END_OF_CALL_SEND_MESSAGE
                = new Event("overlay_end_of_call_send_message", SELECT_CONTENT_CATEGORY);
        public static Tag.Event END_OF_CALL_CALL_BACK
                = new Event("overlay_end_of_call_call_back", SELECT_CONTENT_CATEGORY);

        /**
         * This array must stay declared after the fields it lists, because static initializers run
         * in text order and would otherwise store nulls. An event added above but left out of this
         * array can never be returned by getEvent.
         */
        private static final Tag.Event[] sEvents = {
                BANNER_WITH_NO_REPORT_DISPLAYED,

                BANNER_WITH_APPROVED_BY_COMMUNITY_DISPLAYED,
                BANNER_WITH_TELEMARKETING_BY_COMMUNITY_DISPLAYED,
                BANNER_WITH_MALICIOUS_BY_COMMUNITY_DISPLAYED,

                BANNER_WITH_APPROVED_BY_USER_DISPLAYED,
                BANNER_WITH_TELEMARKETING_BY_USER_DISPLAYED,
                BANNER_WITH_MALICIOUS_BY_USER_DISPLAYED,

                BANNER_WITH_REVERSE_DIRECTORY_DISPLAYED,

                END_OF_CALL_CREATE_REMINDER,
                END_OF_CALL_ADD_CONTACT,
                END_OF_CALL_SEND_MESSAGE,
                END_OF_CALL_CALL_BACK,

                BANNER_WITH_CALLER_ID_DISPLAYED_FROM_EXCHANGE_OR_OTHER_EXTERNAL_DIRECTORY
        };

        /**
         * Forwards the tag and category unchanged to Tag.Event.
         */
        private Event(String tag, String category) {
            super(tag, category);
        }

        /**
         * Linear, case-sensitive scan that returns the first event whose tag equals the argument,
         * e.g. "overlay_end_of_call_call_back" yields END_OF_CALL_CALL_BACK.
         */
        public static Tag.Event getEvent(String tag) {
            for (Tag.Event e : sEvents) {
                if (e.getTag().equals(tag)) {
                    return e;
                }
            }
            // An unknown tag is logged as an error and gives null, so callers must handle a null
            // result.
            Log.e(TAG, "Invalid tag " + tag);
            return null;
        }
    }
}
