package com.orange.phone.overlaymode;

import android.content.Context;
import android.view.View;

import spam.SpamStatus;

import caller.photo.ContactDisplayInfo;

import app.picture.ZalviDorEntry;

import com.orange.phone.premiumnumber.PremiumNumberInfo;
import com.orange.phone.spam.SpamTypeEnum;
import com.orange.phone.util.CallLogEntry;

/**
 * Contract for rendering and managing the overlay view.
 */
public interface OverlayDisplay {
    /** Clears the view. */
    void clearView();

    /** Shows the caller information section. */
    void showCallerInfoSection();

    /** Shows the missed call banner. */
    void showMissedCall(String phoneNumber, long date);

    /** Resets visible overlay sections. */
    void resetSections();

    /** Hides the caller label. */
    void hideCallerLabel();

    /** Hides the premium number banner. */
    void hidePremiumInfo();

    /** Hides the spam status area. */
    void hideSpamStatus();

    /** Hides the spam label. */
    void hideSpamLabel();

    /** Returns the view associated with this display. */
    View getView();

    /** Displays spam status for a number. */
    void showSpamStatus(String phoneNumber, SpamStatus spamStatus);

    /** Resolves the spam label for the provided status. */
    String getSpamLabel(SpamStatus spamStatus);

    /** Displays the reverse directory label. */
    void showZalviDor(Context context, ZalviDorEntry entry);

    /** Displays the number and name of the caller. */
    void showDisplayName(String phoneNumber, String displayName, boolean isEmergency);

    /** Marks whether the displayed number is an emergency call. */
    void setEmergency(String phoneNumber, boolean isEmergency);

    /** Displays premium number information. */
    void showPremiumInfo(PremiumNumberInfo premiumNumberInfo);

    /** Displays local number information. */
    void showLocalNumber(String phoneNumber);

    /** Displays caller info inside the fallback label area. */
    void showLabel(int iconResId, String label, String number);

    /** Displays details about the last call. */
    void showLastCallLog(CallLogEntry entry);

    /** Hides last call details. */
    void hideLastCallLog();

    /** Displays a spam report dialog. */
    void showReportDialog(SpamStatus spamStatus);

    /** Updates the presented spam type for a number. */
    void updateSpamType(String phoneNumber, SpamTypeEnum spamType);

    /** Displays the unknown status banner. */
    void showUnknownSpamStatus();

    /** Displays an error state banner. */
    void showSpamError();

    /** Shows the number banner. */
    void showNumberBanner(String phoneNumber);

    /** Binds contact information to the primary display. */
    void bindContact(ContactDisplayInfo contactInfo);

    /** Returns the context of the view. */
    Context getContext();
}
