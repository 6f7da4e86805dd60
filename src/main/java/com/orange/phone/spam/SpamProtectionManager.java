package com.orange.phone.spam;

/**
 * The states of spam protection that SpamProtectionSettings works out and the screens show.
 */
public final class SpamProtectionManager {

    private SpamProtectionManager() {
    }

    /**
     * refreshUi has one switch case for each of these constants.
     */
    public enum MODE {
        ACTIVATED_ONLINE,
        ACTIVATED_OFFLINE,
        ACTIVATED_OUTDATED,
        DISABLED,
        DEACTIVATED_OFFLINE,
        DEACTIVATED_BY_USER
    }

    /**
     * refreshUi picks the deactivated screen's main action from this.
     */
    public enum DEACTIVATION_REASON {
        NOT_DEFAULT_DIALLER,
        NOT_DEFAULT_CALLER_ID,
        OVERLAY_NOT_ACTIVATED,
        TERMS_AND_CONDITIONS_NOT_ACCEPTED,
        SERVICES_DISABLED_BY_USER,
        DATA_DISABLED_BY_USER,
        CANNOT_SEND_NUMBERS
    }
}
