/*
 * Drives the in-call card for one foreground call and at most one secondary call. It picks both
 * calls from the CallList, keeps a ContactDisplayInfo for each, and pushes names, numbers, photos,
 * spam, premium-cost, roaming and callback-number details into a CallCardView. onCallStateChanged
 * is the central path: it recomputes the two calls and returns early when nothing differs from its
 * cached ids and states. Otherwise it moves per-call listeners, starts contact lookups and
 * refreshes each section of the card. Lookup results come back through handleContactLookupResult,
 * which applies them only while their cache key still matches a shown call. Most drawing methods
 * read getUi(), so they do their work only between onUiReady and onViewDetached; onViewDetached
 * unregisters the listeners and clears the call and contact state.
 */
package com.orange.incallui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telecom.Call;
import android.telecom.DisconnectCause;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.StatusHints;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Pair;
import android.view.accessibility.AccessibilityManager;

import com.google.common.base.Preconditions;
import com.orange.phone.DialerApp;
import com.orange.phone.account.PhoneAccountHelper;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.calllog.CallLogLabels;
import com.orange.phone.contact.ContactInfo;
import com.orange.phone.contact.contactcard.PhoneData;
import com.orange.phone.extra.ExtraInfo;
import com.orange.phone.premiumnumber.PremiumNumberInfo;
import com.orange.phone.settings.DiallerTimers;
import com.orange.phone.settings.SendCorrespondentNumberManager;
import com.orange.phone.settings.multiservice.AbstractServiceConfig;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.spam.SpamTypeEnum;
import com.orange.phone.sphere.Sphere;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.util.BlockedNumberCache;
import com.orange.phone.util.CallLogEntry;
import com.orange.phone.util.ContactUtils;
import com.orange.phone.util.DateInfo;
import com.orange.phone.util.DateTimeUtils;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.PermissionUtils;
import com.orange.phone.util.PhoneNumberCountryUtils;
import com.orange.phone.util.ThemeUtils;
import com.orange.phone.util.UserUnlockUtils;

import java.util.ArrayList;
import java.util.List;

import app.telecom.PhoneAccountUtils;
import app.avatar.AvatarDrawableFactory;
import caller.photo.ContactDisplayInfo;
import caller.photo.ContactInfoCache;
import app.extra.ExtraInfoCache;
import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;
import app.picture.BitmapCallback;
import app.picture.PictureLoader;
import app.picture.ZalviDorEntry;
import zalvidor.result.ZalviDorResult;
import spam.SpamDisplay;
import spam.SpamStatus;
import themes.manager.ThemeManager;
import tracking.AnalyticsExtras;

public class PrimaryCallPresenter extends CallCardPresenter
        implements
            InCallStateListener,
            CallListListener,
            CallDetailsListener,
            InCallStateListener2 {
    /**
     * The oldState of the last onCallStateChanged pass that got past the early return; it is one
     * of the values compared to detect a repeated, unchanged notification.
     */
    private InCallPresenter$InCallState previousState;
    /**
     * State of currentCall at the end of the previous onCallStateChanged pass. It is read before
     * being overwritten, so the end-of-call test can see a change such as 4 to 10 between two
     * passes.
     */
    private int previousCallState = 0;
    /**
     * Repeating timer whose tick calls updateCallDuration; onCallStateChanged starts it while
     * isDialingCall holds and stops it otherwise.
     */
    private final IntervalTimer callDurationTimer;
    private DialerCall currentCall;
    private InCallPresenter$InCallState currentState;
    private Context context;
    /**
     * currentCall's state (0 when there is no primary) as of the last processed pass, so a state
     * change on an unchanged call still forces a refresh.
     */
    private int currentCallState = 0;
    /**
     * Instance ids from getInstanceId(), not getId(), of the last primary and secondary calls; 0
     * means no call. They belong to the early-return key in onCallStateChanged.
     */
    private int primaryCallId = 0;
    private int secondaryCallId = 0;
    /**
     * Contact shown for currentCall. It is replaced by a placeholder from
     * ContactInfoCache.buildInfo when the call changes, then by the lookup result, and cleared in
     * onViewDetached.
     */
    private ContactDisplayInfo primaryContact;
    private DialerCall secondaryCall;
    private ContactDisplayInfo secondaryContact;
    /**
     * One-shot analytics flags. They are set on the first event and never reset in this class,
     * onViewDetached included, so each event is sent at most once per presenter.
     */
    private boolean callerIdTracked;
    private boolean contactTracked;
    private boolean pictureShown;
    private boolean spamBannerTracked;
    private boolean localTimeTracked;
    /**
     * Set only by enableLocalContact; onCallStateChanged then builds the contact from the bare
     * number and starts no lookup.
     */
    private boolean useLocalContact;
    private boolean premiumTracked;
    /**
     * Returned by isIncomingCall; written only when the primary call goes away.
     */
    private boolean wasPremiumCall;
    /**
     * Account of the last primary call that went away, returned by getAccountHandle; cleared in
     * onViewDetached.
     */
    private PhoneAccountHandle lastPhoneAccountHandle;

    /**
     * Bound to the constructing thread's looper. It only carries the delayed snackbar runnable,
     * which handleContactLookupResult cancels with removeCallbacksAndMessages(null).
     */
    private final Handler handler = new Handler();
    PrimaryCallPresenter() {
        super();
        // The timer calls back into this presenter; updateCallDuration stops the timer itself once
        // there is no UI or the call leaves state 3.
        this.callDurationTimer = new IntervalTimer(() -> PrimaryCallPresenter.this.updateCallDuration());
    }

    /**
     * True when the call can manage a conference. It decides the first action's visibility, and
     * onCallStateChanged compares it with isFirstActionVisible() to find conference changes.
     */
    private boolean isConferenceActive() {
        return (this.currentCall != null) && this.currentCall.can(Call.Details.CAPABILITY_MANAGE_CONFERENCE);
    }

    /**
     * Merge is offered only when the call can merge, is not yet conference-managed, and a
     * secondary call exists.
     */
    private boolean shouldShowMergeToConference() {
        // Example: a call with merge capability, no manage capability and a held secondary call
        // gives true; the same call without a secondary call gives false.
        boolean showMerge = this.currentCall != null
                && this.currentCall.can(Call.Details.CAPABILITY_MERGE_CONFERENCE)
                && !this.currentCall.can(Call.Details.CAPABILITY_MANAGE_CONFERENCE)
                && secondaryCall != null;
        new StringBuilder("shouldShowMergeToConference ").append(showMerge);
        return showMerge;
    }

    /**
     * Starts an asynchronous lookup for one call. When the user is unlocked it first schedules
     * showDelayedUpdate after the late-backend delay. A loaded result cancels that runnable, so
     * the snackbar only appears when the backend is slower than the delay.
     */
    private void startContactLookup(DialerCall call,boolean isPrimary) {
        final ContactInfoCache cache = ContactInfoCache.peekInstance();
        if(UserUnlockUtils.isUserUnlocked(context)) {
            handler.postDelayed(this::showDelayedUpdate,
                    DiallerTimers.getInstance().getDelayBeforeLateBackendWarning());
        }
        // The isPrimary flag travels with the listener so the result can be matched against
        // currentCall or secondaryCall.
        cache.addListener(call, new PhoneAccountChecker(this,isPrimary));
    }

    /**
     * Timer tick. Elapsed time is now minus connect time; example: connected at 10000 ms, now
     * 75000 ms gives 65000 ms. The same value feeds the extra-cost duration for outgoing calls to
     * extra-cost premium numbers.
     */
    private void updateCallDuration() {
        CallCardView callCard = (CallCardView) getUi();
        if (callCard != null && isDialingCall()) {
            final long callStart = currentCall.getConnectTimeMillis();
            final long callCurrentCharge = System.currentTimeMillis()-callStart;
            callCard.setElapsedTime(callCurrentCharge);
            if(!(currentCall.isIncoming()) && primaryContact != null &&
                    primaryContact.getPremiumInfo() != null
                    && primaryContact.getPremiumInfo().isExtraCost()) {
                callCard.setAdditionalCostDuration(callCurrentCharge);
            }
        } else {
            // Stopping here ends the ticks once the call leaves state 3 or the view is unbound,
            // even before the next onCallStateChanged.
            callDurationTimer.stop();
        }
    }

    /**
     * Gives null when the call has no status hints or the hints carry no icon; otherwise loads the
     * icon with this presenter's context.
     */
    private Drawable getCallProviderIcon(DialerCall call) {
        final StatusHints statusHints = call.getStatusHints();
        if (statusHints == null) {
            return null;
        }
        final Icon icon = statusHints.getIcon();
        Drawable providerIcon = null;
        if (icon != null) {
            providerIcon = icon.loadDrawable(this.context);
        }
        return providerIcon;
    }

    /**
     * Stores the contact in the primary or secondary slot and redraws only that slot. A null
     * primary contact makes updatePrimaryDisplay build a placeholder from currentCall.
     */
    private void applyContactInfo(ContactDisplayInfo contactInfo,
            boolean primaryContact,
            boolean userUnlocked) {
        if (primaryContact) {
            this.primaryContact = contactInfo;
            updatePrimaryDisplay(userUnlocked);
        } else {
            this.secondaryContact = contactInfo;
            updateSecondaryDisplay();
        }
    }

    /**
     * Picks a call in priority order: active; then disconnecting and disconnected unless
     * preferBlocking; then held; then the second held call. A candidate equal to excluded is
     * skipped, but the final result is returned as is.
     */
    private DialerCall pickPrimaryCall(CallList calls,
            DialerCall excluded,
            boolean preferBlocking) {
        DialerCall active = calls.getActiveCall();
        if ((active != null) && (active != excluded)) {
            return active;
        }
        // onCallStateChanged passes true for every secondary pick and false only for the INCALL
        // primary. Only the primary can therefore be a disconnecting or disconnected call.
        if (!preferBlocking) {
            DialerCall holding = calls.getDisconnectingCall();
            if ((holding != null) && (holding != excluded)) {
                return holding;
            }
            DialerCall secondary = calls.getDisconnectedCall();
            if ((secondary != null) && (secondary != excluded)) {
                return secondary;
            }
        }
        DialerCall dialing = calls.getHeldCall();
        if ((dialing != null) && (dialing != excluded)) {
            return dialing;
        }
        return calls.getSecondHeldCall();
    }

    /**
     * Refreshes the hidden-number marker, the call state line and the callback number. It needs a
     * bound view, a current call and an account handle. For an alias sphere the callback-number
     * lookup uses the handle from PhoneAccountUtils instead of the call's own handle.
     */
    private void refreshCallDisplay() {
        final CallCardView callCard = (CallCardView) getUi();
        final PhoneAccountHandle phoneAccountHandle;
        if ((callCard != null) && (currentCall != null) && (currentCall.getAccountHandle() != null)) {
            final String sphereId = currentCall.getSphereId();
            final PhoneAccountHandle accountHandle = currentCall.getAccountHandle();
            if (SphereManager2.isAliasSphere(sphereId)) {
                phoneAccountHandle = PhoneAccountUtils.getPhoneAccountHandle(context);
            } else {
                phoneAccountHandle = accountHandle;
            }
            updateHiddenNumberState();
            updateCallUi(currentCall);
            updateCallbackNumber(phoneAccountHandle);
        }
    }

    /**
     * PROPERTY_GENERIC_CONFERENCE selects the generic conference text.
     */
    private String getConferenceString(DialerCall call) {
        final boolean isGenericConference = call.hasProperty(Call.Details.PROPERTY_GENERIC_CONFERENCE);
        new StringBuilder().append("getConferenceString: ").append(isGenericConference);
        final int resId;
        if (isGenericConference) {
            resId = 2131886367;
        } else {
            resId = 2131886361;
        }
        return this.context.getResources().getString(resId);
    }

    /**
     * Swaps in a contact rebuilt from the call when the stored contact has no number but the call
     * now has one. It redraws nothing; the later spam and plugin-view steps of onCallStateChanged
     * read the new value.
     */
    private void refreshContactIfNeeded() {
        if (primaryContact != null && (TextUtils.isEmpty(primaryContact.getNumber()))
                && currentCall != null && !TextUtils.isEmpty(currentCall.getNumber())) {
            primaryContact = ContactInfoCache.buildInfo(context, currentCall);
        }
    }

    /**
     * Label order: null for a conference; the status-hint label when it is non-empty; the sphere
     * label unless a gateway is in use and a view is bound; otherwise the gateway app's label. If
     * the gateway package is not installed the label is null.
     */
    private String getCallLabel(DialerCall call) {
        if (call.isConferenceCall()) {
            return null;
        }
        final String label;
        final StatusHints statusHints = call.getStatusHints();
        if (statusHints != null && !TextUtils.isEmpty(statusHints.getLabel())) {
            label = statusHints.getLabel().toString();
        } else if (!hasGatewayProvider() || getUi() == null) {
            label = getSphereDisplayName(call);
        } else {
            String gatewayPackage = null;
            gatewayPackage = call.getGatewayInfo().getGatewayProviderPackageName();
            PackageManager pm = this.context.getPackageManager();
            try {
                ApplicationInfo info = pm.getApplicationInfo(gatewayPackage, 0);
                label = pm.getApplicationLabel(info).toString();
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        return label;
    }

    /**
     * Redraws the whole primary section. Every optional view is hidden first, so each branch only
     * turns on what applies. A conference call takes a short branch and returns. A non-conference
     * call without an account handle returns right after the reset. Contact calls end with
     * updateSpamStatus.
     */
    private void updatePrimaryDisplay(boolean userUnlocked) {
        final CallCardView callCard = (CallCardView) getUi();

        if (callCard == null) {
            return;
        }
        if (this.currentCall != null) {
            if (primaryContact == null) {
                // A placeholder keeps the card drawable at once; requestContactLookup later
                // replaces it through handleContactLookupResult.
                primaryContact = ContactInfoCache.buildInfo(context, currentCall);
                requestContactLookup(currentCall,true);
            }
            // The reset must come before refreshCallDisplay: the refresh turns on the account
            // label and hidden-number icon, and a later reset would hide them again.
            resetPrimaryDisplay();
            refreshCallDisplay();
            final String sphereId = this.currentCall.getSphereId();
            final SphereManager2 sphereManager2 = SphereManager2.getInstance();
            final Sphere sphere = sphereManager2.getSphereOrDefault(sphereId);
            final PhoneAccountHandle phone;
            if (this.currentCall.isConferenceCall()) {
                String conferenceName = getConferenceString(this.currentCall);
                this.currentCall.setDisplayName(conferenceName);

                // Example: a conference reporting 2 child ids gives 3 in the formatted count
                // label.
                int numCallsInConference = this.currentCall.getChildIds().size() + 1;
                String numberConferenceLabel =
                        this.context.getString(2131886362, Integer.valueOf(numCallsInConference));
                callCard.setPrimaryName(conferenceName, false);
                callCard.setPhoneNumber(null, numberConferenceLabel);
                callCard.setPhoneNumberVisible(false, true);

                callCard.setSphere(sphere);

                final Drawable conferenceCallAvatarResource = this.context.getDrawable(2131231194);
                callCard.setDetailImage(conferenceCallAvatarResource);
                callCard.setDetailImageVisible(true);
                callCard.setPhoto(null);
                callCard.setContactDisplayInfo(primaryContact);
                updateSpamStatusVisibility();
                updateSecondaryDisplay();
                // The conference branch skips the contact-specific views and updateSpamStatus; the
                // secondary row is refreshed here because the method returns.
                return;
            } else {
                phone = this.currentCall.getAccountHandle();
            }

            if (phone == null) {
                return;
            }
            if (primaryContact != null) {
                new StringBuilder().append("Update primary display info for ").append(currentCall.getNumber())
                        .append(" callForAlias=").append(sphereId)
                        .append(" contact=").append(primaryContact.getNumber());
                // The contact's own name is used when present; otherwise CallLogLabels builds one
                // from the number and the blocked state for this account.
                String callStateLabel = getDisplayName(context,primaryContact,phone);
                // The call counts as identified when the contact is local or came from a directory
                // match.
                currentCall.setIdentified(primaryContact.isLocal() || primaryContact.isDirectoryMatch());
                if(!contactTracked) {
                    contactTracked = true;
                    DialerApp.getInstance().getAnalytics().trackEvent(
                            CallInfoProvider.isKnownNumber(context,primaryContact.getNumber())
                                    ? CoreEventTag.IS_CONTACT_FROM_ADDRESS_BOOK
                                    : CoreEventTag.IS_NOT_CONTACT_FROM_ADDRESS_BOOK);
                }
                final boolean hasChildNumber = !TextUtils.isEmpty(this.currentCall.getChildNumber());
                final boolean isForwarded = !TextUtils.isEmpty(this.currentCall.getForwardedNumber());
                final boolean shouldShowCallerPrompt = shouldShowCallerPrompt(this.currentCall);
                // The caller prompt is only handled for non-local contacts; for local ones it
                // stays hidden from the reset.
                if(!primaryContact.isLocal()){
                    if(shouldShowCallerPrompt) {
                        callCard.setInfoMessage(this.currentCall.getCallerPrompt());
                        callCard.setInfoMessageVisible(!TextUtils.isEmpty(this.currentCall.getCallerPrompt()));
                    } else {
                        callCard.setInfoMessageVisible(false);
                    }
                }
                PremiumNumberInfo premiumNumberInfo = primaryContact.getPremiumInfo();
                // Example: an incoming, non-corporate, extra-cost number gives false; the same
                // number on an outgoing call gives true.
                callCard.setAdditionalCostVisible(premiumNumberInfo != null &&
                        (premiumNumberInfo.isExtraCost() || premiumNumberInfo.isGreyOrGreen()) &&
                        (premiumNumberInfo.isCorporate() || !(currentCall.isIncoming())));
                String displayNumber = null;
                // Number line order: nothing while a caller prompt shows, then the formatted child
                // number, then the forwarded number, otherwise getDisplayNumber.
                if (shouldShowCallerPrompt) {
                    displayNumber = null;
                } else if (hasChildNumber) {
                    displayNumber = this.context.getString(2131886493,
                            currentCall.getChildNumber());
                } else if (isForwarded) {
                    displayNumber = this.currentCall.getForwardedNumber();
                } else {
                    displayNumber = getDisplayNumber(primaryContact);
                }
                callCard.setStatusIconVisible(isForwarded);
                updateHiddenNumberState();
                boolean nameIsNumber = false;
                // nameIsNumber is true when the resolved label equals the contact's number. The
                // name is then drawn as a number, and the local-time lookup parses the contact
                // number instead of the display number.
                if (callStateLabel != null) {
                    // Finalized name is either the number found in the contacts
                    // or the caller name or the caller number
                    nameIsNumber = callStateLabel.equals(primaryContact.getNumber());
                }
                this.currentCall.setDisplayName(callStateLabel);
                this.currentCall.setLookupKey(getLookupKey(primaryContact));

                callCard.setPrimaryName(callStateLabel, nameIsNumber);
                String stateLabel = null;
                // The sub-label is dropped whenever the number line carries a child number or a
                // caller prompt hides it.
                if(hasChildNumber || shouldShowCallerPrompt) {
                    stateLabel = null;
                } else {
                    stateLabel = primaryContact.getLabelName();
                }

                callCard.setPhoneNumber(displayNumber, stateLabel);
                callCard.setPhoneNumberVisible(!TextUtils.isEmpty(displayNumber),!TextUtils.isEmpty(stateLabel));
                final NumberInfoCache numberInfoCache = NumberInfoCache.getInstance(context);
                String countryIso = numberInfoCache.getCountryIso();
                PhoneNumber phoneNumber = numberInfoCache
                        .parseNumber(nameIsNumber ? primaryContact.getNumber() : displayNumber);
                final DateInfo localTime = DateTimeUtils
                        .getNumberDateInfo(phoneNumber, countryIso);
                // The local time is shown on every redraw where the zone differs. The two
                // analytics events below are sent at most once, guarded by localTimeTracked.
                boolean isLocalTime = localTime.isTimeZoneChanged(context);
                if(!localTimeTracked) {
                    localTimeTracked = true;
                    //track local time
                    if(isLocalTime) {
                        DialerApp.getInstance()
                                .getAnalytics()
                                .trackEvent(CoreEventTag.DISPLAY_LOCAL_TIME_IN_CALL);
                    }
                    if(localTime.isCountryChanged(context)) {
                        Bundle extras = new Bundle();
                        extras.putString("country_code",localTime.countryCode);
                        DialerApp.getInstance().getAnalytics().trackEvent(CoreEventTag.INTERNATIONAL_CALL,extras);
                    }
                }
                if (isLocalTime){
                    callCard.setLocalTime(localTime.timeZone.getID(), localTime.countryName);
                    callCard.setLocalTimeVisible(true);
                } else {
                    callCard.setLocalTimeVisible(false);
                }
                if (primaryContact.isConference()) {
                    callCard.setCallTypeLabel(this.context.getString(2131887074));
                    callCard.setCallTypeLabelVisible(true);
                } else {
                    callCard.setCallTypeLabelVisible(false);
                }
                // The extra indicator marks voicemail contacts.
                callCard.setExtraIndicatorVisible(primaryContact.isVoicemail());
                callCard.setPhoto(primaryContact.getPhotoDrawable());
                callCard.setSphere(sphere);
                if (primaryContact.isHidden()) {
                    final Drawable photo =
                            this.context.getDrawable(2131231240);
                    callCard.setDetailImage(photo);
                    callCard.setDetailImageVisible(true);
                } else {
                    callCard.setDetailImageVisible(false);
                }
                // Only the final branch below can set showAvatar: a loaded, non-hidden,
                // non-conference contact without a photo URI.
                boolean showAvatar = false;
                final ZalviDorEntry rde = primaryContact.getZalviDor();
                // The name is left out when it is only the number. The callbacks below write the
                // downloaded photo back into this same ZalviDorResult object.
                String displayName = nameIsNumber ? null : callStateLabel;
                String providerUrl =
                        rde!=null ? PictureLoader.getCategoryIfCrd(rde) : null;
                List<PhoneData> phoneNumbers = new ArrayList<>();
                phoneNumbers.add(new PhoneData(primaryContact.getNumber()));
                final ZalviDorResult zalviDorResult = new ZalviDorResult(
                    displayName,providerUrl, phoneNumbers, null, null, rde, primaryContact.isExternalProfile());
                callCard.setZalviDorResult(zalviDorResult);
                ExtraInfo extraInfo = primaryContact.getExtraInfo();
                if(extraInfo != null && !TextUtils.isEmpty(extraInfo.getExtraText())) {
                    callCard.setDetailLabelVisible(true);
                    callCard.setDetailLabel(extraInfo.getExtraText());
                }
                // A number that ExtraInfoCache reports as blocked shows the plugin view with no
                // photo. This check comes first, so the directory, voicemail and premium branches
                // are skipped for it.
                final PhoneNumber parsedNumber = numberInfoCache.parseNumber(primaryContact.getNumber());
                ExtraInfoCache extraInfoCache = ExtraInfoCache.getInstance();
                if(extraInfoCache.isBlocked(parsedNumber.getNormalizedNumber())) {
                    callCard.setPluginViewVisible(true);
                    callCard.showPluginView(parsedNumber.getNormalizedNumber(), this.currentCall.getState());
                    callCard.setPhoto(null);
                } else if (primaryContact.isDirectoryMatch() && !(primaryContact.isHidden())) {
                    callCard.setDetailImageVisible(true);
                    callCard.setDetailLabelVisible(true);
                    if(rde != null) {
                        callCard.setDetailImage(context.getDrawable(
                            PictureLoader.getPlaceholderResIdForInfo(rde)));
                        if (!PictureLoader.isLrd(rde)) {
                            callCard.loadZalviDorImage(zalviDorResult, addLocalPicture -> applyContactPicture(callCard, rde,
                                    addLocalPicture));
                        } else {
                            BitmapCallback asyncBitmapCallback = asyncBitmap -> applyDrawablePhoto(zalviDorResult,
                                    callCard, rde, asyncBitmap);
                            callCard.loadBitmap(rde.getMediumProfileImageUrl(), asyncBitmapCallback);
                        }
                        callCard.setDetailLabel(PictureLoader.getDisplayName(context,rde));
                    }
                    // The caller-id label comes only from the cached directory entry, and only for
                    // multi-service subscribers.
                    final String callerIdLabel = getCallerIdLabel();
                    if(!TextUtils.isEmpty(callerIdLabel)) {
                        callCard.setCallInfoLabel(callerIdLabel);
                        callCard.setCallInfoLabelVisible(true);
                        if(!callerIdTracked) {
                            callerIdTracked = true;
                            //caller id label displayed
                            DialerApp.getInstance()
                                    .getAnalytics()
                                    .trackEvent(CoreEventTag.CALLER_ID_DISPLAYED);
                        }
                    } else {
                        callCard.setCallInfoLabelVisible(false);
                    }
                    // A reverse directory entry carries no callback number, so the secondary label stays hidden.
                    String callBackNumber = null;

                    if (!TextUtils.isEmpty(callBackNumber)) {
                        callCard.setSecondaryLabelVisible(true);
                        callCard.setSecondaryLabel(callBackNumber);
                    } else {
                        callCard.setSecondaryLabelVisible(false);
                    }
                } else if (primaryContact.isVoicemail()){
                    callCard.setDetailImageVisible(false);
                    callCard.setDetailLabel(this.context.getString(2131886461));
                    callCard.setDetailLabelVisible(true);
                    callCard.setPhoto(null);
                    callCard.hideSpamViews();
                    callCard.setNaturalNumberHidden(true);
                } else if(premiumNumberInfo != null) {
                    if(premiumNumberInfo.isCorporate()) {
                        callCard.setDetailImageVisible(true);
                        callCard.setDetailImage(context.getDrawable(2131231232));
                        if(TextUtils.isEmpty(premiumNumberInfo.editor)) {
                            callCard.setDetailLabel(
                                context.getString(2131887429));
                            callCard.setDetailLabelVisible(true);
                        }
                    } else if(premiumNumberInfo.isReverseCharged()){
                        callCard.setDetailImageVisible(true);
                        callCard.setDetailImage(context.getDrawable(2131231205));
                        callCard.setDetailLabel(context.getString(2131887428));
                        callCard.setDetailLabelVisible(true);
                    } else if(premiumNumberInfo.isGreyOrGreen()){
                        callCard.setDetailLabel(context.getString(2131887434));
                        callCard.setDetailLabelVisible(true);
                    } else if(!TextUtils.isEmpty(premiumNumberInfo.editor)){
                        callCard.setDetailLabelVisible(true);
                        callCard.setDetailLabel(premiumNumberInfo.editor);
                    }
                    // The premium caller-id event is sent once, and only for incoming calls.
                    if(!premiumTracked && currentCall.isIncoming()) {
                        premiumTracked = true;
                        Analytics.getInstance().trackEvent(context,CoreEventTag.CALLER_ID_PREMIUM, AnalyticsExtras.create());
                    }

                } else if (primaryContact.isExternalProfile()) {
                    callCard.setDetailImageVisible(true);
                    callCard.setDetailImage(context.getDrawable(2131231191));
                    callCard.setDetailLabel(context.getString(2131886462));
                    callCard.setDetailLabelVisible(true);
                    // load associated image if any
                    Uri opPicture = primaryContact.getExternalProfile().getPhotoUri();
                    if(opPicture != null) {
                        BitmapCallback bitmapCallback = asyncBitmap -> applyUriPhoto(zalviDorResult,
                                callCard, asyncBitmap);
                        callCard.loadBitmap(opPicture.toString(), bitmapCallback);
                    }
                } else {
                    callCard.setCallInfoLabelVisible(false);
                    // A loaded contact without a photo URI gets an avatar below; an unloaded one
                    // gets a placeholder detail image.
                    if (primaryContact.isHidden() || this.currentCall.isConferenceCall()) {
                        // Nothing more to show.
                    } else if (!primaryContact.isLoaded()) {
                        callCard.setDetailImageVisible(true);
                        callCard.setDetailImage(context.getDrawable(2131231228));
                    } else {
                        callCard.setDetailImageVisible(false);
                        if (primaryContact.getPhotoUri() == null) {
                            showAvatar = true;
                        }
                    }
                }
                if(showAvatar) {
                    // With themed avatars (count above 0) the avatar fills the photo or sits in
                    // the detail image, depending on the sphere's full-screen setting. Otherwise
                    // the name initial is shown when one exists.
                    int avatarCount = ThemeUtils.getAvatarCount(sphereId);
                    if(avatarCount > 0) {
                        int avatarId = ThemeManager.getInstance().getThemeIdForSphere(sphereId);
                        if(ThemeUtils.isAvatarFullscreen(sphereId)){
                            callCard.setPhoto(ThemeUtils
                                    .getAvatarDrawable(context,avatarId,callStateLabel,avatarCount));
                        } else {
                            callCard.setDetailImage(ThemeUtils
                                    .getAvatarDrawable(context,avatarId,callStateLabel,avatarCount));
                            callCard.setDetailImageVisible(true);
                            callCard.setNameInitialVisible(false);
                        }
                    } else {
                        String nameInitial =
                                ContactUtils.getNameInitial(primaryContact);
                        if(!TextUtils.isEmpty(nameInitial)){
                            callCard.setNameInitial(nameInitial);
                            callCard.setNameInitialVisible(true);
                        } else {
                            callCard.setNameInitialVisible(false);
                        }
                    }
                } else{
                    callCard.setNameInitialVisible(false);
                }
                callCard.setContactDisplayInfo(primaryContact);
            } else {
                // No contact information yet: clear the fields.
                callCard.setPrimaryName(null, false);
                callCard.setPhoneNumber(null, null);
                callCard.setPhoneNumberVisible(false, false);
                callCard.setLocalTimeVisible(false);
                callCard.setCallTypeLabelVisible(false);
                callCard.setExtraIndicatorVisible(false);
                callCard.setPhoto(null);
                callCard.setSphere(sphere);
            }
            // Runs for both the contact and the no-contact branches; a non-conference call without
            // an account handle returned earlier and skips it.
            updateSpamStatus(userUnlocked);
        }
    }

    /**
     * Roaming warning. At state 10 it is hidden only when there is no secondary call. Otherwise
     * the cross-border flag is computed once, cached on the call with the network operator, and
     * reused on later passes.
     */
    private void updateAccountDisplay(CallCardView callCard,
            DialerCall call,
            DialerCall secondaryCall) {
        if (callCard == null || call == null) {
            return;
        }
        if (call.getState() == 10) {
            if(secondaryCall == null) {
                callCard.hideRoamingWarning();
            }
        } else {
            final Boolean isCrossBorderForFull = call.isCrossBorder();
            if(isCrossBorderForFull == null) {
                final PhoneAccountHandle phone = call.getAccountHandle();
                if(phone != null) {
                    final String networkOperator = PhoneNumberCountryUtils.getNetworkOperator(context, phone);
                    // The only caller passes currentCall as call, so these setters cache onto the
                    // same call whose isCrossBorder was read.
                    currentCall.setNetworkOperator(networkOperator);
                    final String callMcc = PhoneNumberCountryUtils.getSimMccString(context, phone);
                    final Boolean isCrossBorder = PhoneNumberCountryUtils.isCrossBorderMcc(context, callMcc, networkOperator);
                    currentCall.setCrossBorder(isCrossBorder);
                    showAccountLabel(callCard,isCrossBorder,networkOperator);
                }
            } else {
                showAccountLabel(callCard,isCrossBorderForFull,call.getNetworkOperator());
            }
        }
    }
    /**
     * Contact name when non-empty; otherwise a label built by CallLogLabels from the number and
     * the blocked state for the given account.
     */
    private String getDisplayName(Context context,ContactDisplayInfo contactDisplayInfo,
                                  PhoneAccountHandle phone) {
        String callStateLabel = contactDisplayInfo.getDisplayName();
        if(TextUtils.isEmpty(callStateLabel)) {
            callStateLabel = CallLogLabels.getDisplayName(context, contactDisplayInfo.getNumber(),
                    1,
                    contactDisplayInfo.getNumber(),
                    BlockedNumberCache.getInstance()
                            .isBlockedByPhoneAccount(phone, contactDisplayInfo.getNumber())).toString();
         }
        return callStateLabel;
    }
    /**
     * The label passed in is the network operator name.
     */
    private void showAccountLabel(CallCardView callCard,boolean isCrossBorder,String label) {
        if(isCrossBorder) {
            callCard.showRoamingWarning(label);
        } else {
            callCard.hideRoamingWarning();
        }
    }

    /**
     * Example: a contact named "Alice" returns its number for the number line; an unnamed contact
     * returns the ZalviDor city, or null without an entry.
     */
    private static String getDisplayNumber(final ContactDisplayInfo contactDisplayInfo) {
        return (TextUtils.isEmpty(contactDisplayInfo.getDisplayName()))
                ? (contactDisplayInfo.getZalviDor() != null ? contactDisplayInfo.getZalviDor().getCity() : null) :
                contactDisplayInfo.getNumber();
    }

    /**
     * Decides which of three spam views shows: the result card, the warning detail, or the report
     * feedback. It needs a bound view, a current call, an unlocked user and a loaded contact. The
     * branch follows contact kind: corporate premium, antispam-eligible, or last-call only.
     */
    private void updateSpamStatus(boolean userUnlocked) {
        final CallCardView callCard = (CallCardView) getUi();
        if(callCard == null || currentCall == null || !userUnlocked) {
            return;
        }
        if (primaryContact == null || !(primaryContact.isLoaded())) {
            return;
        }
        CallLogEntry lastCallLog = primaryContact.getCallerInfo();
        final SpamStatus spamStatus = primaryContact.getSpamStatus();
        final SpamTypeEnum spamType = spamStatus != null ? spamStatus.getSpamType() : null;
        // The message stays empty when there is no spam status or the call is in state 10; the
        // card and the banner tracking both test it.
        final String message = (spamStatus != null && (currentCall.getState() != 10)) ? SpamDisplay.getMessage(context,spamStatus) : "";
        boolean showSpamCard = false;
        final AbstractServiceConfig antispamConfig = MultiServiceManager.getInstance().antispamService;
        final boolean isServiceNumber = primaryContact.isPremium();
        final boolean isLocal = primaryContact.isLocal();
        final PremiumNumberInfo premiumNumberInfo = primaryContact.getPremiumInfo();
        final boolean inDirectory = primaryContact.isDirectoryMatch();
        final boolean isUnknown = primaryContact.isHiddenOrUnknown();
        boolean showSpamWarning = false;
        boolean showSpamFeedback = false;
        boolean spamLabelFromServer = true;
        // Hidden or unknown callers, unloaded contacts and user reporting answer 2 leave all three
        // views off.
        if (isUnknown || !primaryContact.isLoaded() ||
                (currentCall.getUserReportingAnswer() == 2)) {
            // No spam information for these calls.
        } else if (premiumNumberInfo != null && premiumNumberInfo.isCorporate()) {
            if (spamStatus != null && spamStatus.userChoice) {
                lastCallLog = null;
                spamLabelFromServer = false;
            } else {
                if (currentCall.getState() == 10) {
                    // Allow call back if possible.
                    showSpamFeedback = (this.secondaryCall == null)
                            && SendCorrespondentNumberManager.getInstance(this.context)
                            .isSendPhoneNumbersPermitted();
                    ((CallCardView) getUi())
                            .setAdditionalCostVisible(false);
                    lastCallLog = null;
                }
            }
            showSpamCard = lastCallLog != null || !TextUtils.isEmpty(message);
        } else if (antispamConfig != null && antispamConfig.isEnabled() && !isLocal
                && (!isServiceNumber || inDirectory)) {
            if (spamType == SpamTypeEnum.UNKNOWN || spamType == SpamTypeEnum.ERROR || spamType == SpamTypeEnum.NO_DATA) {
                new StringBuilder().append("No information on this number, the spam status is ").append(spamType);
                // With no spam data, the card shows while the call is ongoing or a secondary call
                // exists, if there is a last call or a message. After the call ends with no
                // secondary call, the report view is offered instead.
                if (secondaryCall != null || currentCall.getState() != 10) {
                    if (lastCallLog == null) {
                        new StringBuilder().append("No last call for it, we'll show only ").append(message)
                                .append(" if not empty");
                        showSpamCard = !TextUtils.isEmpty(message);
                    } else {
                        showSpamCard = true;
                    }
                } else {
                    showSpamFeedback =  SendCorrespondentNumberManager.getInstance(this.context).isSendPhoneNumbersPermitted();
                    lastCallLog = null;
                }
            } else if (spamStatus != null && spamStatus.userChoice) {
                lastCallLog = null;
                spamLabelFromServer = false;
                showSpamCard = true;
            } else {
                new StringBuilder().append("Spam status was given by the server ").append(spamStatus);
                if (secondaryCall != null || currentCall.getState() != 10) {
                    // Example: state 4, isSpam, no user choice, not in the directory gives the
                    // warning and no card; the same call in the directory gives the card.
                    if ((spamStatus != null) && spamStatus.isSpam) {
                        lastCallLog = null;
                        if (currentCall.getState() == 4
                        && !inDirectory) {
                            // Only a warning for a likely spam incoming call
                            showSpamWarning = !(spamStatus.userChoice);
                            new StringBuilder().append("Incoming call for unknown number: show spam details ")
                                    .append(showSpamWarning);
                            showSpamCard = !showSpamWarning;
                        } else {
                            showSpamCard = true;
                        }
                    } else {
                        if (lastCallLog == null) {
                            new StringBuilder().append("No last call for it, we'll show only ").append(message)
                                    .append(" if not empty");
                            showSpamCard = !TextUtils.isEmpty(message);
                        } else {
                            showSpamCard = true;
                        }
                    }
                } else {
                    showSpamFeedback = SendCorrespondentNumberManager.getInstance(this.context).isSendPhoneNumbersPermitted();
                    lastCallLog = null;
                }
            }
        } else {
            // Show only the last call info.
            showSpamCard = lastCallLog != null && (!isServiceNumber || inDirectory);
            new StringBuilder().append("We show only the last call log : ").append(showSpamCard);
        }
        // update spam view
        ((CallCardView) getUi()).setSpamResultVisible(showSpamCard);
        ((CallCardView) getUi()).setSpamDetailVisible(showSpamWarning);
        ((CallCardView) getUi()).setSpamReportVisible(showSpamFeedback);
        if(showSpamCard) {
            ((CallCardView) getUi()).showSpamResult(spamStatus,lastCallLog);
        }
        if (showSpamWarning) {
            ((CallCardView) getUi()).showSpamDetail(spamStatus);
        }
        // The banner event is sent once. A non-empty message needs a non-null spamStatus, so
        // getSpamType() is safe to call here.
        if(!spamBannerTracked && !TextUtils.isEmpty(message)) {
            spamBannerTracked = true;
            SpamTypeEnum spamTypeEnum = spamStatus.getSpamType();
            //Track spam tag shown
            //there are potentially different sources for spam status (backend vs user)
            if(spamLabelFromServer) {
                switch (spamTypeEnum) {
                    case TELEMARKETING:
                        DialerApp.getInstance().getAnalytics().trackEvent(
                                CoreEventTag.BANNER_TELEMARKETING_SERVER);
                        break;
                    case ACCEPTABLE:
                        DialerApp.getInstance().getAnalytics().trackEvent(
                                CoreEventTag.BANNER_ACCEPTABLE_SERVER);
                        break;
                    case SCAM:
                        DialerApp.getInstance().getAnalytics().trackEvent(
                                CoreEventTag.BANNER_MALICIOUS_SERVER);
                        break;
                    default:break;
                }
            } else {
                switch (spamTypeEnum) {
                    case TELEMARKETING:
                        DialerApp.getInstance().getAnalytics().trackEvent(
                                CoreEventTag.BANNER_TELEMARKETING_USER);
                        break;
                    case ACCEPTABLE:
                        DialerApp.getInstance().getAnalytics().trackEvent(
                                CoreEventTag.BANNER_ACCEPTABLE_USER);
                        break;
                    case SCAM:
                        DialerApp.getInstance().getAnalytics().trackEvent(
                                CoreEventTag.BANNER_MALICIOUS_USER);
                        break;
                    default:break;
                }
            }
        }
    }

    /**
     * Returns the reason-for-call text of the cached directory entry for the current number, or
     * null when not subscribed or nothing is cached.
     */
    private String getCallerIdLabel() {
        if(PictureLoader.isMultiServiceSubscribed()) {
            final NumberInfoCache numberInfoCache =
                    NumberInfoCache.getInstance(context);
            PhoneNumber phoneNumber =
                    numberInfoCache.parseNumber(this.currentCall.getNumber());
            ZalviDorEntry rde = numberInfoCache
                    .getCachedZalviDorInfo(phoneNumber);
            if(rde != null) {
                return rde.getReasonForCall();
            }
        }
        return null;
    }

    /**
     * Subscription address of the call's account. It gives null without a handle or account, and
     * an empty string when the account has no address.
     */
    private String getCallbackAddress() {
        final PhoneAccountHandle accountHandle = this.currentCall.getAccountHandle();
        if (accountHandle == null) {
            return null;
        }
        final PhoneAccount account =
                InCallPresenter.getInstance().getTelecomManager().getPhoneAccount(accountHandle);
        if (account == null) {
            return null;
        }
        return getUriAddress(account.getSubscriptionAddress());
    }

    /**
     * Hides every optional element of the primary card; callers then turn on only what the current
     * call needs.
     */
    private void resetPrimaryDisplay() {
        final CallCardView callCard = (CallCardView) getUi();

        if (callCard == null) {
            return;
        }
        callCard.setCallAccountVisible(false); // accountIcon
        callCard.setElapsedTimeVisible(false); // call duration
        callCard.setInfoMessageVisible(false); // CallerPrompt
        callCard.setDetailLabelVisible(false); // CallerLabel
        callCard.setDetailImageVisible(false); // PhotoIcon
        callCard.setTintedStatusIconVisible(false); // HiddenNumberState
        callCard.setStatusIconVisible(false); // Forwarded
        callCard.setExtraIndicatorVisible(false); // IS_VOICE_CALL
        callCard.setPhoneNumberVisible(false, false); // num label
        callCard.setCallTypeLabelVisible(false);
        callCard.setLocalTimeVisible(false); // isLocalTime
        callCard.setSpamResultVisible(false); // SPAM
        callCard.setAdditionalCostVisible(false); // Premium
        callCard.setNaturalNumberHidden(false); // hide natural language phone number
        callCard.setCallInfoLabelVisible(false); // reverse directory
        callCard.setSpamDetailVisible(false);
        callCard.setSpamReportVisible(false);
        callCard.setFirstActionVisible(false);
        callCard.setSecondActionVisible(false);
        callCard.setShortcutButtonEnabled(false);
        callCard.setNameInitialVisible(false);
        callCard.setPluginViewVisible(false);
    }

    /**
     * Runs from the handler after the delay. The view may have been unbound meanwhile, hence the
     * check.
     */
    private void showDelayedUpdate() {
        if (getUi() != null) {
            ((CallCardView) getUi()).setSnackbarVisible(true);
        }
    }

    /**
     * Callback of loadZalviDorImage: once a picture is added the placeholder detail image is
     * hidden; the first shown picture is tracked.
     */
    private void applyContactPicture(CallCardView callCard,
            ZalviDorEntry rde, boolean addLocalPicture) {
        callCard.setDetailImageVisible(!(addLocalPicture));
        if(addLocalPicture && !pictureShown) {
            trackPictureDisplay(rde.getProvider());
        }
    }

    /**
     * Last fallback for directory photos: shows the small image rounded to its own size. A null
     * bitmap leaves the placeholder in place.
     */
    private void applyBitmapPhoto(ZalviDorResult zalviDorResult,
                                          CallCardView callCard,ZalviDorEntry rde,
                                          Bitmap contactPhotoBitmap) {
        if(contactPhotoBitmap != null) {
            zalviDorResult.photo = contactPhotoBitmap;
            callCard.setDetailImageVisible(false);
            callCard.setPhoto(new BitmapDrawable(context.getResources(), AvatarDrawableFactory.roundBitmap(
                    contactPhotoBitmap,contactPhotoBitmap.getWidth(),contactPhotoBitmap.getHeight())));
            if(!pictureShown) {
                trackPictureDisplay(rde.getProvider());
            }
        }
    }

    /**
     * Shows the medium image when it loaded. On null it retries with the small image URL through
     * applyBitmapPhoto.
     */
    private void applyDrawablePhoto(ZalviDorResult zalviDorResult,CallCardView callCard, ZalviDorEntry rde,Bitmap contactPhotoBitmap) {
        if(contactPhotoBitmap != null) {
            zalviDorResult.photo = contactPhotoBitmap;
            callCard.setDetailImageVisible(false);
            callCard.setPhoto(new BitmapDrawable(context.getResources(),contactPhotoBitmap));
            if(!pictureShown) {
                trackPictureDisplay(rde.getProvider());
            }
        } else {
            BitmapCallback bitmapCallback = asyncBitmap -> applyBitmapPhoto(zalviDorResult,
                    callCard, rde, asyncBitmap);
            callCard.loadBitmap(rde.getSmallProfileImageUrl(), bitmapCallback);
        }
    }

    /**
     * External-profile photo; unlike the directory callbacks it neither hides the detail image nor
     * tracks a picture event.
     */
    private void applyUriPhoto(ZalviDorResult zalviDorResult,CallCardView callCard,Bitmap contactPhotoBitmap) {
        if(contactPhotoBitmap != null) {
            zalviDorResult.photo = contactPhotoBitmap;
            callCard.setPhoto(new BitmapDrawable(context.getResources(),contactPhotoBitmap));
        }
    }

    /**
     * Announces our state change via TalkBack for accessibility purposes
     */
    private void announceStateChange(final InCallPresenter$InCallState oldState,
            final InCallPresenter$InCallState newState) {
        if (this.context == null) {
            return;
        }
        final AccessibilityManager accessibilityManager
                = (AccessibilityManager) this.context.getSystemService(
                        Context.ACCESSIBILITY_SERVICE);

        if (!accessibilityManager.isEnabled()) {
            // Accessibility is disabled
            return;
        }

        // Only entering OUTGOING or INCOMING is announced. Example: INCALL to OUTGOING announces;
        // INCOMING to INCOMING does not.
        boolean isAccessibilityChange = (oldState != InCallPresenter$InCallState.OUTGOING)
                && newState == InCallPresenter$InCallState.OUTGOING;
        isAccessibilityChange |=
                (oldState != InCallPresenter$InCallState.INCOMING)
                        && (newState == InCallPresenter$InCallState.INCOMING);
        if (!isAccessibilityChange) {
            return;
        }

        if (getUi() == null) {
            // Not yet set up.
            return;
        }
        ((CallCardView) getUi()).sendAccessibilityAnnouncement();
    }

    /**
     * The hidden-number marker needs dialing (state 3), PROPERTY_HIGH_DEF_AUDIO and no forwarded
     * number. It requires a bound UI.
     */
    private void updateHiddenNumberState() {
        final boolean isHiddenNumberVisible = isDialingCall()
                && currentCall.hasProperty(Call.Details.PROPERTY_HIGH_DEF_AUDIO)
                && TextUtils.isEmpty(currentCall.getForwardedNumber());
        ((CallCardView) getUi()).setTintedStatusIconVisible(isHiddenNumberVisible);
    }

    /**
     * Lookups are skipped for null and conference calls; a conference keeps the placeholder built
     * from the call.
     */
    private void requestContactLookup(DialerCall call,boolean isPrimary) {
        if(call == null) {
            return;
        }
        if(!call.isConferenceCall()) {
            startContactLookup(call,isPrimary);
        }
    }

    /**
     * Applies a finished lookup. A loaded result cancels the pending snackbar runnable and hides
     * the snackbar. The result is applied only when its cache key matches the call now in that
     * slot, so results for a replaced call are dropped.
     */
    private void handleContactLookupResult(String cacheNumber,
                                   ContactDisplayInfo contactDisplayInfo,
                                   boolean isPrimary) {
        if (contactDisplayInfo.isLoaded()) {
            handler.removeCallbacksAndMessages(null);
            if (getUi() != null) {
                ((CallCardView) getUi()).setSnackbarVisible(false);
            }
        }
        boolean mapToSelectedCall = false;
        boolean userUnlocked = UserUnlockUtils.isUserUnlocked(context);
        if(isPrimary && (currentCall != null)
                && (cacheNumber.equals(ContactInfoCache.getCacheKey(currentCall)))) {
            mapToSelectedCall = true;
        } else if (!isPrimary && (secondaryCall != null)
                && (cacheNumber.equals(ContactInfoCache.getCacheKey(secondaryCall)))) {
            mapToSelectedCall = true;
        }
        // For primary results that match the current call, primaryContact and the spam status
        // are updated before the redraw below.
        if(isPrimary && mapToSelectedCall) {
            primaryContact = contactDisplayInfo;
            PremiumNumberInfo premiumNumberInfo = contactDisplayInfo.getPremiumInfo();
            // Same visibility rule as the additional-cost view in updatePrimaryDisplay: extra-cost
            // or grey or green, and corporate or outgoing.
            if(premiumNumberInfo != null &&
                    (getUi() != null) && (currentCall != null) &&
                    (premiumNumberInfo.isExtraCost() || premiumNumberInfo.isGreyOrGreen()) &&
                    (premiumNumberInfo.isCorporate() || !(currentCall.isIncoming()))){
                ((CallCardView) getUi()).setPremiumNumberInfo(premiumNumberInfo);
            }
            updateSpamStatus(userUnlocked);
        }
        if(mapToSelectedCall) {
            applyContactInfo(contactDisplayInfo,isPrimary,userUnlocked);
        }
    }

    /**
     * Photo-only refresh, applied only to the primary call and only when the cache key still
     * matches.
     */
    private void updateContactPhoto(String cacheNumber,ContactDisplayInfo contactDisplayInfo) {
        if(getUi() == null) {
            return;
        }
        if((currentCall != null) && (cacheNumber.equals(ContactInfoCache.getCacheKey(currentCall)))) {
            ((CallCardView) getUi()).setPhoto(contactDisplayInfo.getPhotoDrawable());
        }
    }

    /**
     * pictureShown is set before tracking; each caller checks it first, so one picture event goes
     * out per presenter.
     */
    private void trackPictureDisplay(String provider) {
        pictureShown = true;
        //track only first displayed call picture
        Bundle extras = new Bundle();
        extras.putString("picture_display_provider",provider);
        DialerApp.getInstance()
                .getAnalytics()
                .trackEvent(CoreEventTag.DIRECTORY_PICTURE_DISPLAY_CALL_SCREEN,extras);
    }

    /**
     * Shows the account label and icon. An alias sphere uses the first account of its sphere. The
     * label is hidden when there is no handle or label, for conferences, and at state 10. A null
     * icon result counts as an avatar.
     */
    private void updateAccountIcon(DialerCall call) {
        if(!PermissionUtils.hasCallPermissions(context)) {
            return;
        }
        PhoneAccountHandle handle = call.getAccountHandle();
        SphereManager2 sphereManager2 = SphereManager2.getInstance();
        String sphereId = call.getSphereId();
        if(SphereManager2.isAliasSphere(sphereId)){
            handle = (PhoneAccountHandle) sphereManager2.getSphereOrDefault(sphereId)
                    .getAccounts().get(0);
        }
        PhoneAccountHelper phoneAccountHelper = PhoneAccountHelper.getInstance();
        String label = phoneAccountHelper.getLabel(context, handle);
        if (handle == null || TextUtils.isEmpty(label) ||
                call.isConferenceCall() || call.getState() == 10) {
            ((CallCardView) getUi()).setCallAccountVisible(false);
        } else {
            Pair<Drawable,Boolean> resolveInfo =
                    phoneAccountHelper.resolveIcon(context, handle,sphereManager2.getSphereOrDefault(sphereId));
            Drawable drawable = (resolveInfo == null) ? null : resolveInfo.first;
            boolean isAvatar = (resolveInfo == null) ? true : resolveInfo.second;
            ((CallCardView) getUi()).setCallAccount(label,drawable,isAvatar);
            ((CallCardView) getUi()).setCallAccountVisible(true);
        }
    }
    /**
     * Builds the status line from state, disconnect cause, label and Wi-Fi property. The account
     * icon is refreshed on the same pass.
     */
    private void updateCallUi(DialerCall call) {
        final int state = call.getState();
        final DisconnectCause cause = call.getDisconnectCause();
        final String label = getCallLabel(call);
        updateAccountIcon(call);
        final Drawable drawable = getCallProviderIcon(call);
        boolean isWifi = call.hasProperty(Call.Details.PROPERTY_WIFI);
        final DisconnectCauseLabel disconnectCauseLabel =
                DisconnectCauseLabel.fromCause(this.context, state, cause, label, isWifi);
        ((CallCardView) getUi()).setCallState(disconnectCauseLabel, drawable);
    }

    /**
     * Emergency calls and calls in emergency callback mode show the account's subscription
     * address. Other calls take EXTRA_CALL_BACK_NUMBER from the status hints, if there are any.
     */
    @SuppressLint("missingPermission")
    private void updateCallbackNumber(PhoneAccountHandle phone) {
        final boolean isInEmergencyCallbackMode = this.currentCall.hasProperty(Call.Details.PROPERTY_EMERGENCY_CALLBACK_MODE);
        String callbackAddress = null;
        if(this.currentCall.isEmergencyCall() || isInEmergencyCallbackMode) {
            callbackAddress = getCallbackAddress();
        } else {
            final StatusHints statusHints = this.currentCall.getStatusHints();
            if(statusHints != null) {
                Bundle extras = statusHints.getExtras();
                if(extras != null) {
                    callbackAddress = extras.getString(
                            TelecomManager.EXTRA_CALL_BACK_NUMBER);
                }
            }
        }
        String lineNumber = null;
        if ((PermissionUtils.hasCallPermissions(this.context))
                && (InCallPresenter.getInstance().getInCallActivity() != null)) {
            final TelecomManager telecomManager = InCallPresenter.getInstance().getTelecomManager();
            final String line1Number = DeviceUtils.isAtLeastR()
                    && !PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_NUMBERS)
                    ? null
                    : telecomManager.getLine1Number(phone);
            if(isInEmergencyCallbackMode || (!PhoneNumberUtils.compare(callbackAddress, line1Number))) {
                lineNumber = callbackAddress;
            }
        } else {
            lineNumber = callbackAddress;
        }
        final CallCardView callCard = (CallCardView) getUi();

        if (callCard != null) {
            callCard.setCallbackNumber(
                lineNumber,
                this.currentCall.isEmergencyCall() || isInEmergencyCallbackMode,
                phone
            );
        }
    }

    /**
     * The state test reads currentCall, the prompt and capability tests read call; the only caller
     * passes currentCall. All four conditions must hold: state 4 or 5, non-empty prompt, reporting
     * answer 1, voicemail capability.
     */
    private boolean shouldShowCallerPrompt(DialerCall call) {
        if(call == null) {
            return false;
        }
        final boolean isIncomingOrWaiting = (currentCall.getState() == 4)
                || (currentCall.getState() == 5);
        return (isIncomingOrWaiting
                && !TextUtils.isEmpty(call.getCallerPrompt())
                && call.getUserReportingAnswer() == 1
                && call.hasVoicemailCapability());
    }

    /**
     * Hides the spam views and the natural-language number, when a view is bound.
     */
    void resetCallerInfo() {
        CallCardView callCard = (CallCardView) getUi();
        if (callCard != null) {
            callCard.hideSpamViews();
            callCard.setNaturalNumberHidden(true);
        }
    }

    void onShortcutClicked() {
        if (this.currentCall == null) {
            return;
        }
        new StringBuilder().append("endCallClicked() : disconnecting call ").append(this.currentCall);
        // Hanging up drops the call from the list, whose listeners clear currentCall at once.
        DialerCall call = this.currentCall;
        InCallPresenter.hangUpCall(call,CallList.getInstance());
        // For a conference with no secondary call the end-of-call view opens at once, with all
        // three flags false.
        if(call.isConferenceCall() && secondaryCall == null) {
            ((CallCardView) getUi()).showEndOfCall(false,false,false);
        }
    }

    /**
     * Secondary row: a conference shows its conference string and is swappable. A known contact
     * shows its name and is swappable with swap capability or state 8. Otherwise the row is
     * hidden, including while the lookup is pending.
     */
    void updateSecondaryDisplay() {
        final CallCardView callCard = (CallCardView) getUi();

        if (callCard == null) {
            return;
        }
        if (this.secondaryCall == null) {
            callCard.setSecondary(false, null, false, false);
            return;
        }
        if (this.secondaryCall.isConferenceCall()) {
            callCard.setSecondary(true, getConferenceString(this.secondaryCall), false, true);
        } else if(secondaryContact != null){
            new StringBuilder().append("updateSecondaryDisplayInfo() ").append(secondaryContact);
            String callStateLabel =
                    getDisplayName(context,secondaryContact,this.secondaryCall.getAccountHandle());
            boolean nameIsNumber = (callStateLabel != null) &&
                    (callStateLabel.equals(secondaryContact.getNumber()));
            callCard.setSecondary(true,callStateLabel,nameIsNumber,
                    this.secondaryCall.can(Call.Details.CAPABILITY_SWAP_CONFERENCE) ||
                            (this.secondaryCall.getState() == 8));
        } else {
            callCard.setSecondary(false, null, false, false);
        }
    }


    /**
     * Creates an empty contact when none exists, so spam info arriving before a lookup is not
     * lost.
     */
    public void setSpamInfo(SpamStatus spamStatus,boolean userUnlocked) {
        if (primaryContact == null) {
            primaryContact = new ContactDisplayInfo();
        }
        primaryContact.applySpamStatus(spamStatus);
        updateSpamStatus(userUnlocked);
    }


    public void init(Context context) {
        // Preconditions.checkNotNull throws for a null context.
        this.context = Preconditions.checkNotNull(context);

        CallList callList = CallList.getInstance();
        // The first call gets a listener and a lookup, or for a conference the no-contact path;
        // drawing happens only if a view is already bound.
        DialerCall call = callList.getFirstCall();
        if (call != null) {
            this.currentCall = call;
            CallList.getInstance().addListener(call.getId(), this);
            if (!call.isConferenceCall()) {
                startContactLookup(call, true);
            } else {
                applyContactInfo(null, true, UserUnlockUtils.isUserUnlocked(context));
            }
        }
        // A null old state forces a full pass; it returns at once when no view is bound yet.
        onCallStateChanged(null, InCallPresenter.getInstance().getState(), CallList.getInstance());
    }

    /**
     * Ended means no current call, or state 9 or 10.
     */
    boolean isCallEnded(){
        return ((currentCall == null) || (currentCall.getState() == 9)
                || currentCall.getState() == 10);
    }

    @Override
    public void onCallerIdChanged(DialerCall caller, String primary, String alias, boolean primaryChanged,
            boolean aliasChanged, boolean userUnlocked) {
        // Only the current call is handled. On a caller or alias change the contact is rebuilt,
        // redrawn and looked up again; the sphere is updated in either case.
        if (currentCall != null && (currentCall.getId().equals(caller.getId()))) {
            if(primaryChanged || aliasChanged) {
                new StringBuilder().append("onSphereIdChange  sphere=").append(alias)
                        .append(" callerChanged=").append(primaryChanged)
                        .append(" number=").append(currentCall.getNumber())
                        .append(" clickToCall=").append(aliasChanged);
                primaryContact = ContactInfoCache.buildInfo(context, currentCall);
                applyContactInfo(primaryContact, true, userUnlocked);
                requestContactLookup(currentCall,true);
            }
            ((CallCardView) getUi()).updateSphere(primaryContact,aliasChanged);
        }
    }

    void onFirstActionClicked() {
        if (this.currentCall == null) {
            return;
        }
        new StringBuilder().append("manageConferenceClicked() : ").append(this.currentCall);
        // The manager opens only when an in-call activity exists; the analytics event is sent only
        // then.
        InCallActivity inCallActivity = InCallPresenter.getInstance().getInCallActivity();
        if (inCallActivity != null) {
            inCallActivity.showConferenceCallManager(true);
            DialerApp.getInstance()
                    .getAnalytics()
                    .trackEvent(CoreEventTag.CONFERENCE_CALL_MANAGE,AnalyticsExtras.withSphere(currentCall.getSphereId()));
        }
    }

    @Override
    public void onCallDetails(DialerCall call, Call.Details details) {
        // Every details change redraws the state line and callback number and refreshes the
        // manage-conference button.
        refreshCallDisplay();
        updateSpamStatusVisibility();
        // The merge button is recomputed only when CAPABILITY_MERGE_CONFERENCE in the new details
        // differs from what the call reports.
        if (call.can(Call.Details.CAPABILITY_MERGE_CONFERENCE) != Call.Details.can(details.getCallCapabilities(), Call.Details.CAPABILITY_MERGE_CONFERENCE)) {
            updateMergeButton();
        }

    }

    @Override
    public void onCallerInfoRefresh(boolean userUnlocked) {
        if (currentCall == null) {
            return;
        }
        updatePrimaryDisplay(userUnlocked);
    }

    @Override
    public void onCallStateChanged(InCallPresenter$InCallState oldState, InCallPresenter$InCallState newState,
            CallList callList) {
        new StringBuilder().append("onStateChange() ").append(newState);
        final CallCardView callCard = (CallCardView) getUi();
        if (callCard == null) {
            return;
        }
        int primaryCallState = 0;
        DialerCall primary = null;
        final DialerCall secondary;
        // INCOMING: the incoming call is primary, there is no secondary, and the duration is
        // hidden.
        if (newState == InCallPresenter$InCallState.INCOMING) {
            primary = callList.getIncomingCall();
            if (primary == null) {
                return;
            }
            callCard.setElapsedTimeVisible(false);
            secondary = null;
        } else if ((newState == InCallPresenter$InCallState.PENDING_OUTGOING)
                || (newState == InCallPresenter$InCallState.OUTGOING)) {
            primary = callList.getOutgoingCall();
            if (primary == null) {
                primary = callList.getPendingOutgoingCall();
            }
            if (primary == null) {
                return;
            }
            secondary = pickPrimaryCall(callList, (DialerCall) null, true);
            callCard.setElapsedTime(0L);
            callCard.setElapsedTimeVisible(false);
        } else if (newState == InCallPresenter$InCallState.INCALL) {
            primary = pickPrimaryCall(callList, (DialerCall) null, false);
            // The secondary excludes the primary, except through the final fallback of
            // pickPrimaryCall, which is not filtered.
            secondary = pickPrimaryCall(callList, primary, true);
        } else {
            // Any other state leaves primary null, so currentCall is cleared below.
            secondary = null;
        }
        if (primary != null) {
            primaryCallState = primary.getInstanceId();
        }
        int secondaryCallState = 0;
        if (secondary != null) {
            secondaryCallState = secondary.getInstanceId();
        }
        // A call counts as changed unless both id and number match. Example: same id with a newly
        // filled-in number counts as changed.
        boolean primaryChanged = !(DialerCall.isSameId(this.currentCall, primary)
                && DialerCall.isSameNumber(this.currentCall, primary));
        boolean secondaryChanged = !(DialerCall.isSameId(this.secondaryCall, secondary)
                && DialerCall.isSameNumber(this.secondaryCall, secondary));
        // Returns when calls, instance ids, old and new states and the primary's call state all
        // match the last processed pass.
        if(!primaryChanged && !secondaryChanged && (primaryCallId == primaryCallState) && (secondaryCallId == secondaryCallState) && previousState == oldState && this.currentState == newState && (this.currentCallState == (primary == null ? 0 : primary.getState()))){
            return;
        }
        primaryCallId = primaryCallState;
        secondaryCallId = secondaryCallState;
        previousState = oldState;
        currentCallState = (primary == null) ? 0 : primary.getState();
        this.currentState = newState;

        secondaryCall = secondary;
        DialerCall previousPrimary = this.currentCall;
        this.currentCall = primary;

        boolean userUnlocked = UserUnlockUtils.isUserUnlocked(context);
        // The shortcut button works only in INCALL with no secondary call.
        callCard.setShortcutButtonEnabled((this.currentState == InCallPresenter$InCallState.INCALL)
                && (this.secondaryCall == null));
        // Refresh the primary call information when the call or its conference state changed.
        if (this.currentCall != null && (primaryChanged || callCard.isFirstActionVisible() != isConferenceActive())) {
            // Normal path: moves the per-call listener from the old primary to the new one, then
            // redraws from a placeholder and starts a lookup.
            if(!useLocalContact) {
                if (previousPrimary != null) {
                    callList.removeListener(previousPrimary.getId(), this);
                }
                callList.addListener(this.currentCall.getId(), this);
                primaryContact = ContactInfoCache.buildInfo(context, currentCall);
                updatePrimaryDisplay(userUnlocked);
                requestContactLookup(currentCall, true);
            } else {
                // Local contact information only
                ContactInfo infoDirect = new ContactInfo(currentCall.getNumber());
                infoDirect.flagged = false;
                // Local-only path: built from the number with flagged false, no lookup, and no
                // listener move.
                primaryContact = new ContactDisplayInfo(context,infoDirect);
                updatePrimaryDisplay(userUnlocked);
            }
        }
        boolean isConferenceCall =
                (this.currentCall != null && this.currentCall.isConferenceCall());
        // Conferences are redrawn on every pass that gets past the early return, so child count
        // and names stay current.
        if (isConferenceCall) {
            updatePrimaryDisplay(userUnlocked);
        }
        refreshContactIfNeeded();
        // Runs only when the primary call went away. It keeps previousPrimary.isIncoming() in
        // wasPremiumCall and keeps the old account handle, which isIncomingCall() and
        // getAccountHandle() return after the call has ended. It also drops this
        // presenter's listener from the old call.
        if (previousPrimary != null && currentCall == null) {
            wasPremiumCall = previousPrimary.isIncoming();
            lastPhoneAccountHandle = previousPrimary.getAccountHandle();
            callList.removeListener(previousPrimary.getId(), this);
        }
        // The secondary contact is cleared when there is no secondary call, and rebuilt and looked
        // up only when that call changed.
        if (secondaryCall == null) {
            secondaryContact = null;
        } else if (secondaryChanged) {
            secondaryContact = ContactInfoCache.buildInfo(context, secondaryCall);
            requestContactLookup(secondaryCall, false);
        }
        updateSecondaryDisplay();
        if (isDialingCall()) {
            callDurationTimer.start(1000L);
        } else {
            callDurationTimer.stop();
        }
        updateSpamStatus(userUnlocked);
        updateSpamStatusVisibility();
        updateMergeButton();
        // State 2 stands in when there is no call; isCallActionSupported still returns false
        // because it tests currentCall first.
        int currentPrimeState = ((currentCall != null) ? currentCall.getState() : 2);
        callCard.setCallButtonsEnabled(isCallActionSupported(currentCall,currentPrimeState));
        if(primaryContact != null) {
            final NumberInfoCache numberInfoCache =
                    NumberInfoCache.getInstance(context);
            final PhoneNumber phoneNumber =
                    numberInfoCache.parseNumber(primaryContact.getNumber());
            callCard.updatePluginView(primaryContact,
                phoneNumber.getNormalizedNumber(),
                currentPrimeState
            );
        }
        announceStateChange(oldState, newState);
        // previousCallState is updated further down, so here it still holds the state from the
        // prior pass. The button shows only for a 4-to-10 change with no secondary call.
        boolean shouldShowEndCallButton = secondaryCall == null && (currentCall != null) && (currentCall.getState() == 10) && (previousCallState == 4);
        boolean shouldShowPending = false;
        // Pending post-call view: outgoing call ended within 5000 ms of its connect time with
        // post-call enabled for its sphere. Example: connected at 100000, now 103500 gives 3500,
        // which qualifies.
        if (secondaryCall == null
                && (currentCall != null)
                && !currentCall.isIncoming()
                && (currentCall.getState() == 10)) {
            String sphereId = currentCall.getSphereId();
            final SphereManager2 sphereManager2 = SphereManager2.getInstance();
            final Sphere sphere = sphereManager2.getSphereOrDefault(sphereId);
            long callCurrentCharge = System.currentTimeMillis() - currentCall.getConnectTimeMillis();
            shouldShowPending = sphere.isPostCallEnabled() && (callCurrentCharge < 5000L)
                    && !isVoicemailContact()
                    && !isPrimaryContactRinging()
                    && !isPrimaryContactAnonymous();
        }
        ZalviDorEntry zalviDorEntry = null;
        if(currentCall != null) {
            previousCallState = currentCall.getState();
            updateCallUi(currentCall);
            if(primaryContact != null) {
                zalviDorEntry = primaryContact.getZalviDor();
            }
        }
        // Counts as premium when the contact's ZalviDor entry has a non-empty category.
        final boolean isPremiumNumber =
                (zalviDorEntry != null) &&
                        !TextUtils.isEmpty(zalviDorEntry.getCategory());
        // The end-call view wins; otherwise shouldShowPendingOutgoing needs state 10, no secondary
        // call and an unlocked user.
        if(shouldShowEndCallButton) {
            callCard.showEndOfCall(false,isPremiumNumber, false);
        } else if (shouldShowPendingOutgoing(currentPrimeState, secondaryCall, userUnlocked)) {
            callCard.showEndOfCall(true,isPremiumNumber, shouldShowPending);
        }
        updateAccountDisplay(callCard,currentCall,secondaryCall);
        if(currentCall != null) {
            // State 3 shows the caller-id card, or the info view if the state read again is
            // already 10; state 10 shows the info view.
            if(currentPrimeState == 3){
                if(currentCall.getState() == 10){
                    callCard.showCallerIdInfo(currentCall.getId());
                } else{
                    callCard.showCallerIdCard(currentCall.getId(),currentCall.getSphereId(),currentCall.getNumber(),
                            isConferenceCall,userUnlocked);
                }
            } else if(currentPrimeState == 10) {
                callCard.showCallerIdInfo(currentCall.getId());
            }
        }
    }



    void onSecondActionClicked(){
        if (this.currentCall == null) {
            return;
        }
        DialerApp.getInstance()
                .getAnalytics()
                .trackEvent(CoreEventTag.MERGE_CONFERENCE, AnalyticsExtras.withSphere(currentCall.getSphereId()));
        new StringBuilder().append("mergeToConferenceClicked() : ").append(this.currentCall);
        // The merge request goes through CallButtonController with the current call's id, after
        // the analytics event.
        String callId = this.currentCall.getId();
        CallButtonController.getInstance().mergeToConference(callId);
    }

    @Override
    public void onPrimaryDisplayUpdate(boolean userUnlocked) {
        if (currentCall == null) {
            return;
        }
        updatePrimaryDisplay(userUnlocked);
    }

    @Override
    public void onCallDisconnectChanged(DialerCall call,boolean userUnlocked) {
        // Only conference calls are redrawn on a disconnect change, since their child count shows
        // on the card.
        if(call != null && call.isConferenceCall()) {
            updatePrimaryDisplay(userUnlocked);
        }
    }

    /**
     * Binds the view and redraws when a contact exists or the call is a conference. The three
     * listeners are added after that first draw, so their callbacks find a bound view.
     */
    public void onUiReady(CallCardView ui) {
        super.onBindView(ui);
        ui.hideRoamingWarning();
        if(primaryContact == null) {
            if (currentCall != null && currentCall.isConferenceCall()) {
                updatePrimaryDisplay(UserUnlockUtils.isUserUnlocked(context));
            }
        } else {
            updatePrimaryDisplay(UserUnlockUtils.isUserUnlocked(context));
        }
        InCallPresenter.getInstance().addStateListener(this);
        InCallPresenter.getInstance().addCallListener(this);
        InCallPresenter.getInstance().addUiListener(this);
    }

    /**
     * Unbinds, unregisters all listeners and clears call and contact state. The one-shot analytics
     * flags and useLocalContact are kept.
     */
    public void onViewDetached(CallCardView ui) {
        super.onUnbindView(ui);
        InCallPresenter.getInstance().removeStateListener(this);
        InCallPresenter.getInstance().removeCallListener(this);
        InCallPresenter.getInstance().removeUiListener(this);
        if(currentCall != null) {
            CallList.getInstance().removeListener(currentCall.getId(), this);
        }
        currentCall =null;
        primaryContact = null;
        secondaryContact = null;
        lastPhoneAccountHandle = null;
    }

    void onSecondaryInfoClicked() {
        if (secondaryCall == null) {
            return;
        }
        new StringBuilder().append("Swapping call to foreground: ").append(secondaryCall);
        // Swaps by the secondary call's id; the analytics event follows the request.
        CallButtonController.getInstance().swapCalls(secondaryCall.getId());
        DialerApp.getInstance().getAnalytics().trackEvent(CoreEventTag.CALLS_SWAP);
    }

    /**
     * Static entry points that let other classes pass lookup and photo results to this presenter's
     * private handlers.
     */
    static void forwardContactLookup(PrimaryCallPresenter presenter,String number,ContactDisplayInfo contactDisplayInfo,boolean isPrimary) {
        presenter.handleContactLookupResult(number,contactDisplayInfo,isPrimary);
    }

    static void forwardContactPhotoUpdate(PrimaryCallPresenter presenter,String number,ContactDisplayInfo contactDisplayInfo) {
        presenter.updateContactPhoto(number,contactDisplayInfo);
    }

    /********************************************************************************************
     ************************************ Util Methods *******************************************
     ********************************************************************************************/

    @SuppressLint("missingPermission")
    private String getSphereDisplayName(DialerCall call) {
        return SphereManager2.getInstance().getSphereOrDefault(call.getSphereId()).getLabel();
    }

    /**
     * Example: a tel URI with number 5551234 gives "5551234"; a null URI gives an empty string.
     */
    private String getUriAddress(final Uri uri) {
        return (uri == null) ? "" : uri.getSchemeSpecificPart();
    }

    /**
     * Looks at currentCall: it must be dialing and carry a non-empty gateway info.
     */
    private boolean hasGatewayProvider() {
        return (this.currentCall != null)
                && CallStateNames.isDialing(this.currentCall.getState())
                && (this.currentCall.getGatewayInfo() != null)
                && !this.currentCall.getGatewayInfo().isEmpty();
    }

    /**
     * State 3 drives the duration timer, the elapsed-time update and the hidden-number marker.
     */
    private boolean isDialingCall() {
        return (currentCall != null) && (currentCall.getState() == 3);
    }

    /**
     * Sets the first action, manage conference, from isConferenceActive.
     */
    private void updateSpamStatusVisibility() {
        ((CallCardView) getUi()).setFirstActionVisible(isConferenceActive());
    }

    private void updateMergeButton() {
        ((CallCardView) getUi()).setSecondActionVisible(shouldShowMergeToConference());
    }

    /**
     * The state must be a connection state or 9, and never 4. Example: state 4 gives false even
     * when it counts as a connection state.
     */
    private boolean isCallActionSupported(DialerCall currentCall,int state) {
        return (currentCall != null) &&
            (CallStateNames.isConnectionState(state) || (state == 9)) &&
                (state != 4);
    }
    private boolean shouldShowPendingOutgoing(int primaryCallState, DialerCall secondaryCall,boolean userUnlocked) {
        return secondaryCall == null
                && primaryCallState == 10
                && userUnlocked;
    }
    /**
     * Kept after the call is gone so the account can still be read once currentCall is null.
     */
    PhoneAccountHandle getAccountHandle() {
        return lastPhoneAccountHandle;
    }
    /**
     * The lookup key is the segment after "lookup" in a contact lookup URI; other callers have none.
     */
    static String getLookupKey(ContactDisplayInfo contactDisplayInfo) {
        Uri uri = contactDisplayInfo.getContactUri();
        // Example: path segments contacts, lookup, KEY, 12 give KEY; a URI with two or fewer
        // segments gives null.
        return uri != null && uri.getPathSegments().size() > 2 ? uri.getPathSegments().get(2) : null;
    }

    ContactDisplayInfo getCallerInfo() {
        return primaryContact;
    }
    /**
     * Returns the flag saved when the previous primary call went away.
     */
    boolean isIncomingCall() {
        return wasPremiumCall;
    }
    boolean isPrimaryContactUnknown() {
        return primaryContact != null && primaryContact.isHiddenOrUnknown();
    }
    boolean isVoicemailContact() {
        return primaryContact != null && primaryContact.isVoicemail();
    }
    boolean isPrimaryContactPending() {
        return primaryContact != null && !primaryContact.isLoaded();
    }
    /**
     * True only with a contact and a current call in state 4.
     */
    boolean isPrimaryContactRinging() {
        return primaryContact != null && (currentCall != null && currentCall.getState() == 4);
    }
    boolean isPrimaryContactAnonymous() {
        return primaryContact != null && primaryContact.isHidden();
    }

    /**
     * Ignores the call argument and runs a full pass; the early return in onCallStateChanged
     * absorbs repeats.
     */
    @Override
    public void onCallListChange(InCallPresenter$InCallState oldState, InCallPresenter$InCallState newState,
            DialerCall call) {
        onCallStateChanged(oldState,newState, CallList.getInstance());
    }

    void onDialogDismissed() {
        InCallPresenter.getInstance().cleanupIfNoCalls();
    }
    @Override
    public void onBindView(CallViewBase customCallCard) {
        onUiReady((CallCardView)customCallCard);
    }
    @Override
    public void onUnbindView(CallViewBase customCallCard) {
        onViewDetached((CallCardView)customCallCard);
    }
    /**
     * One-way switch; nothing in this class turns it off again.
     */
    public void enableLocalContact() {
        useLocalContact = true;
    }

    /**
     * Same test as isDialingCall: state 3.
     */
    boolean isCallActive() {
        return currentCall != null && currentCall.getState() == 3;
    }

    /**
     * State 8; updateSecondaryDisplay uses the same value to allow swapping.
     */
    boolean isCallOnHold() {
        return currentCall != null && currentCall.getState() == 8;
    }

    /**
     * The cost is shown apart while a second call is on the card.
     */
    boolean useSecondaryCostView() {
        return secondaryCall != null;
    }
}
