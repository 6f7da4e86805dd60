/*
 * Declares private static fields with the same nine names as MultiserviceEventTag's constants.
 * None is assigned in this class, so each holds null, and the private constructor blocks
 * instantiation.
 */
package com.orange.phone.analytics;

import com.orange.phone.analytics.tag.EventTag;

final class MultiserviceEventTagAnnotation {
    private static EventTag SPAM_SERVER_RESPONSE_UNKNOWN;
    private static EventTag SPAM_FROM_CONTACT_CARD;
    private static EventTag SPAM_FROM_INCOMING_CALL;
    private static EventTag SPAM_FROM_OUTGOING_CALL;
    private static EventTag UNSPAM_FROM_CONTACT_CARD;
    private static EventTag UNSPAM_FROM_BLACKLIST;
    private static EventTag CALLER_ID_REVERSE_DIRECTORY;
    private static EventTag ANTISPAM_DISCONNECT_MODE_ACTIVATION;
    private static EventTag ANTISPAM_DISCONNECT_MODE_DEACTIVATION;

    private MultiserviceEventTagAnnotation() {}
}
