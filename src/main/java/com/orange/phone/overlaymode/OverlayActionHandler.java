/*
 * Analytics callbacks the overlay presenter invokes for banner displays, call ends, spam reports
 * and taps; all but logBannerEvent and logOpenApp also receive the phone number.
 */
package com.orange.phone.overlaymode;

import android.content.Context;

import com.orange.phone.analytics.tag.EventTag;
import com.orange.phone.spam.SpamTypeEnum;

/**
 * Contract for handling overlay related actions and analytics.
 */
public interface OverlayActionHandler {
    void logBannerEvent(Context context, EventTag tag);

    void logDismiss(Context context, String number);

    void logCallEnded(Context context, String number);

    void logCallDetailsOpened(Context context, String number);

    void logViewContact(Context context, String number);

    /**
     * The presenter passes the contact's extra label, or null when it has no contact info.
     */
    void logCreateContact(Context context, String number, String label);

    void logOpenApp(Context context);

    void logSpamReport(Context context, SpamTypeEnum spamType,  String number);
}
