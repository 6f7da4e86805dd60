/*
 * Event tags for spam reporting and unreporting, reverse-directory caller-id lookups and the
 * antispam disconnected-mode toggle, numbered multiservice_001 to multiservice_009 in declaration
 * order.
 */
package com.orange.phone.analytics;

import com.orange.phone.analytics.tag.EventTag;

public final class MultiserviceEventTag {
    public static final EventTag SPAM_SERVER_RESPONSE_UNKNOWN = new EventTag("spam_server_response_unknown", "multiservice_001");
    /**
     * The three SPAM_FROM constants carry analytics names starting with report_, and the two
     * UNSPAM ones start with unreport_, so the constant name and the tag name differ.
     */
    public static final EventTag SPAM_FROM_CONTACT_CARD = new EventTag("report_from_contact_card", "multiservice_002");
    public static final EventTag SPAM_FROM_INCOMING_CALL = new EventTag("report_end_of_incoming_call", "multiservice_003");
    public static final EventTag SPAM_FROM_OUTGOING_CALL = new EventTag("report_end_of_outgoing_call", "multiservice_004");
    public static final EventTag UNSPAM_FROM_CONTACT_CARD = new EventTag("unreport_from_contact_card", "multiservice_005");
    public static final EventTag UNSPAM_FROM_BLACKLIST = new EventTag("unreport_from_black_list", "multiservice_006");
    public static final EventTag CALLER_ID_REVERSE_DIRECTORY = new EventTag("caller_id_request_from_reverse_directory", "multiservice_007");
    /**
     * These two analytics names start with a capital letter, unlike the rest.
     */
    public static final EventTag ANTISPAM_DISCONNECT_MODE_ACTIVATION = new EventTag("Antispam_disconnected_mode_activation","multiservice_008");
    public static final EventTag ANTISPAM_DISCONNECT_MODE_DEACTIVATION = new EventTag("Antispam_disconnected_mode_deactivation", "multiservice_009");
}
