/*
 * Lists support reasons, each pairing a subject string resource with the radio button id that
 * selects it, where -1 means no button. An InappropriateDetails value can be attached to a reason.
 */
package com.orange.phone.util;

import com.orange.phone.R;

public enum IntentUtil$SupportReason {
    DEFAULT(-1, -1),
    SEND_FEEDBACK(R.string.dialog_message_send_feedback, R.id.happiness_rate),
    SETUP_THE_APP(R.string.dialog_message_setup_the_app_help, R.id.technical_rate),
    FEATURE(R.string.dialog_message_feature_help, R.id.feature_rate),
    CRASHES(R.string.dialog_message_crash_help, R.id.crashes_rate),
    CRD_INAPPROPRIATE_PICTURE(R.string.dialog_message_inappropriate_picture, R.id.inappropriate_picture),
    PHONE_PRO(R.string.dialog_message_phone_save_background, R.id.phone_pro),
    RATING_NOT_HAPPY(R.string.dialog_message_happiness_false, -1);

    /**
     * Enum constants are single shared instances, so details set here are seen by every later
     * reader of the same reason until they are replaced.
     */
    private InappropriateDetails mInappropriateDetails;
    private final int mRadioBtnIdRes;
    private final int mSubjectRes;

    private IntentUtil$SupportReason(int subjectRes, int radioBtnIdRes) {
        this.mSubjectRes = subjectRes;
        this.mRadioBtnIdRes = radioBtnIdRes;
    }

    public static IntentUtil$SupportReason fromRadioBtnId(int radioBtnId) {
        // Scans in declaration order and returns the first match. An unknown id gives DEFAULT, and
        // -1 also gives DEFAULT because DEFAULT is declared before RATING_NOT_HAPPY, which shares
        // that id.
        for (IntentUtil$SupportReason reason : values()) {
            if (reason.mRadioBtnIdRes == radioBtnId) {
                return reason;
            }
        }
        return DEFAULT;
    }

    public InappropriateDetails getInappropriateDetails() {
        return this.mInappropriateDetails;
    }

    public int getSubjectRes() {
        return this.mSubjectRes;
    }

    public void setInappropriateDetails(InappropriateDetails details) {
        this.mInappropriateDetails = details;
    }
}
