/*
 * Holds the alias feature's analytics error tags as shared constants, each pairing a descriptive
 * error name with a short code.
 */
package app.alias2;

import com.orange.phone.analytics.tag.ErrorTag;

public final class AliasErrorTags {

    /**
     * Codes run in declaration order from 001 to 005, so each name has its own distinct code.
     */
    public static final ErrorTag deleteError                        = new ErrorTag("alias_server_delete_error",         "alias_error_001");
    public static final ErrorTag outgoingCallError                  = new ErrorTag("alias_server_outgoing_call_error",  "alias_error_002");
    public static final ErrorTag codeCheckError                     = new ErrorTag("alias_server_code_check_error",     "alias_error_003");
    public static final ErrorTag msisdnError                        = new ErrorTag("alias_msisdn_error",                "alias_error_004");
    public static final ErrorTag declareLandlineError               = new ErrorTag("alias_declare_landline_error",      "alias_error_005");

}
