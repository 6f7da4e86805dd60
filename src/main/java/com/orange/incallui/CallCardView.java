/*
 * Declares everything the call card screen can be told: the caller's name, number, photo and
 * contact details, the call's state, timer and account, and panels for spam, premium-number cost,
 * roaming, location and local time. Most content has a setter paired with a separate visibility
 * setter, so a presenter can fill a field and show or hide it independently. As a CallViewBase it
 * can be held by a presenter; the interface itself keeps no state and requires no call order.
 */
package com.orange.incallui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.telecom.PhoneAccountHandle;

import app.picture.BitmapCallback;
import app.picture.LoadResultCallback;
import caller.photo.ContactDisplayInfo;

import com.orange.phone.premiumnumber.PremiumNumberInfo;
import com.orange.phone.sphere.Sphere;
import com.orange.phone.util.CallLogEntry;

import spam.SpamStatus;
import zalvidor.result.ZalviDorResult;

/**
 * View of the call card, drawn by PrimaryCallPresenter.
 */
public interface CallCardView extends CallViewBase {

    void hideRoamingWarning();

    void hideSpamViews();

    /**
     * The only member that returns a value; a presenter can read back the first action's
     * visibility instead of tracking it.
     */
    boolean isFirstActionVisible();

    /**
     * The method is void, so the loaded bitmap can only come back through the callback.
     */
    void loadBitmap(String source, BitmapCallback callback);

    /**
     * As with loadBitmap, the outcome comes back through the listener, not as a return value.
     */
    void loadZalviDorImage(ZalviDorResult result, LoadResultCallback listener);

    void loadZalviDorLogo(String logo);

    void sendAccessibilityAnnouncement();

    void setAdditionalCostDuration(long duration);

    void setAdditionalCostVisible(boolean visible);

    void setCallAccount(String label, Drawable icon, boolean highlighted);

    void setCallAccountVisible(boolean visible);

    void setCallButtonsEnabled(boolean enabled);

    void setCallInfoLabel(String label);

    void setCallInfoLabelVisible(boolean visible);

    void setCallLocationVisible(boolean visible);

    /**
     * The state label is a DisconnectCauseLabel, shown with an optional icon.
     */
    void setCallState(DisconnectCauseLabel callStateLabel, Drawable icon);

    void setCallTypeLabel(String label);

    void setCallTypeLabelVisible(boolean visible);

    /**
     * The emergency flag and the account handle are passed along with the callback number.
     */
    void setCallbackNumber(String callbackNumber, boolean isEmergency, PhoneAccountHandle handle);

    void setCompanionCallVisible(boolean visible);

    void setContactDisplayInfo(ContactDisplayInfo contactDisplayInfo);

    void setDetailImage(Drawable image);

    void setDetailImageVisible(boolean visible);

    void setDetailLabel(String label);

    void setDetailLabelVisible(boolean visible);

    void setElapsedTime(long duration);

    void setElapsedTimeVisible(boolean visible);

    void setExtraIndicatorVisible(boolean visible);

    void setFirstActionVisible(boolean visible);

    void setInfoMessage(String message);

    void setInfoMessageVisible(boolean visible);

    void setLocalTime(String timeZone, String country);

    void setLocalTimeVisible(boolean visible);

    void setNameInitial(String initial);

    void setNameInitialVisible(boolean visible);

    void setNaturalNumberHidden(boolean hidden);

    void setPhoneNumber(String number, String label);

    /**
     * The number and its label are toggled separately: for example (true, false) shows the number
     * without its label.
     */
    void setPhoneNumberVisible(boolean numberVisible, boolean labelVisible);

    void setPhoto(Drawable photo);

    void setPluginViewVisible(boolean visible);

    void setPremiumNumberInfo(PremiumNumberInfo info);

    /**
     * nameIsNumber tells the view that the text passed as the name is a phone number.
     */
    void setPrimaryName(String name, boolean nameIsNumber);

    void setSecondActionVisible(boolean visible);

    /**
     * A single call describes the secondary call row: show false hides it, and the name,
     * conference and hold flags describe what it displays.
     */
    void setSecondary(boolean show, String name, boolean isConference, boolean isOnHold);

    void setSecondaryLabel(String label);

    void setSecondaryLabelVisible(boolean visible);

    void setShortcutButtonEnabled(boolean enabled);

    void setSnackbarVisible(boolean visible);

    void setSpamDetailVisible(boolean visible);

    void setSpamReportVisible(boolean visible);

    void setSpamResultVisible(boolean visible);

    void setSphere(Sphere sphere);

    void setStatusIconVisible(boolean visible);

    void setTintedStatusIconVisible(boolean visible);

    void setZalviDorImage(Bitmap bitmap);

    void setZalviDorLogoVisible(boolean visible);

    void setZalviDorResult(ZalviDorResult result);

    void showCallerIdCard(String number, String name, String lookupKey, boolean isIncoming, boolean show);

    void showCallerIdInfo(String number);

    /**
     * show false hides the end-of-call view; the other two flags shape what it offers.
     */
    void showEndOfCall(boolean show, boolean wasIncoming, boolean showCallMeBack);

    void showLocation();

    void showPluginView(String number, int type);

    void showRoamingWarning(String warning);

    void showSpamDetail(SpamStatus spamResult);

    void showSpamResult(SpamStatus spamResult, CallLogEntry category);

    void updateBackground(ContactDisplayInfo callerInfo);

    void updatePluginView(ContactDisplayInfo callerInfo, String text, int type);

    /**
     * enableButtons lets the sphere be drawn with its buttons turned off.
     */
    void updateSphere(ContactDisplayInfo callerInfo, boolean enableButtons);
}
