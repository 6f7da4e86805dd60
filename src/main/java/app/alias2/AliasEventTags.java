/*
 * Holds the alias feature's analytics event tags as shared constants. Each EventTag pairs an event
 * name with a short code of the form alias_NNN, numbered 001 to 018 in declaration order, so every
 * name here has its own code. The events cover user clicks, deletion, label and ringtone changes,
 * one server response, and the cancel, later or confirm choices made on the feature's screens.
 */
package app.alias2;

import com.orange.phone.analytics.tag.EventTag;

public final class AliasEventTags {

    /**
     * Unlike every other name here, this one begins with click_ rather than alias_, so a filter on
     * the alias_ name prefix skips it. Its code still uses the alias_ prefix.
     */
    public static final EventTag landlineUnavailableModeClick       = new EventTag("click_landline_unavailable_mode_item", "alias_001");
    public static final EventTag aliasDeleted                       = new EventTag("alias_deleted",                         "alias_002");
    public static final EventTag labelFirstChanged                  = new EventTag("alias_label_first_changed",             "alias_003");
    public static final EventTag labelSecondChanged                 = new EventTag("alias_label_second_changed",            "alias_004");
    public static final EventTag ringtoneChanged                    = new EventTag("alias_ringtone_changed",                "alias_005");
    public static final EventTag tutoCallingAccountsCancel          = new EventTag("alias_tuto_calling_accounts_cancel",    "alias_006");
    /**
     * This is the only event here tied to a server reply rather than a user choice.
     */
    public static final EventTag serverOutgoingCallResponse         = new EventTag("alias_server_outgoing_call_response",   "alias_007");
    public static final EventTag servicePresentationCancel          = new EventTag("alias_service_presentation_cancel",     "alias_008");
    public static final EventTag servicePresentationInterested      = new EventTag("alias_service_presentation_interested", "alias_009");
    public static final EventTag servicePresentationAlreadyClient   = new EventTag("alias_service_presentation_already_client",   "alias_010");
    public static final EventTag msisdnCancel                       = new EventTag("alias_msisdn_cancel",                   "alias_011");
    public static final EventTag authenticateMsisdnCancel           = new EventTag("alias_authenticate_msisdn_cancel",      "alias_012");
    public static final EventTag landlineCancel                     = new EventTag("alias_landline_cancel",                 "alias_013");
    /**
     * Deferring and cancelling on the code check screen are tracked as separate events, 014 and
     * 015.
     */
    public static final EventTag codeCheckLater                     = new EventTag("alias_code_check_later",                "alias_014");
    public static final EventTag codeCheckCancel                    = new EventTag("alias_code_check_cancel",               "alias_015");
    public static final EventTag reinitializedConfirm               = new EventTag("alias_reinitialized_confirm",           "alias_016");
    public static final EventTag reinitializedCancel                = new EventTag("alias_reinitialized_cancel",            "alias_017");
    public static final EventTag authenticateMsisdnUnauthorized     = new EventTag("alias_authenticate_msisdn_unauthorized","alias_018");
}
