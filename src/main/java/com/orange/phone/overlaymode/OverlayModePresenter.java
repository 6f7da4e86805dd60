package com.orange.phone.overlaymode;

import spam.SpamServerClient;
import spam.SpamStatus;

import caller.photo.ContactDisplayInfo;
import caller.photo.ContactInfoCache;
import caller.photo.ContactInfoObserver;

import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;

import app.picture.ZalviDorEntry;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orange.phone.analytics.OverlayBannerEventTag;
import com.orange.phone.endcall.EndCallManager$RejectCause;
import com.orange.phone.endcall.EndCallReporter;
import com.orange.phone.premiumnumber.PremiumNumberInfo;
import com.orange.phone.settings.SendCorrespondentNumberManager;
import com.orange.phone.settings.multiservice.AbstractServiceConfig;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.spam.SpamTypeEnum;
import com.orange.phone.util.CallLogEntry;
import com.orange.phone.util.PhoneNumberCountryUtils;
import com.orange.phone.util.SimInfo;

/**
 * Singleton that turns call-state callbacks into overlay banner updates. It tracks one call at a
 * time: each new call overwrites the number, state, flags and timestamps.
 */
public class OverlayModePresenter implements PhoneCallListener {

    private static final String TAG = "k";
    private static OverlayModePresenter instance;
    /**
     * One shared listener is registered for every lookup, so results for any number come back
     * through the same callback object.
     */
    private final ContactInfoObserver contactLookupListener = new ContactInfoCallback(this);
    private final OverlayViewManager viewManager;
    private final OverlayDependencies dependencies;
    private final OverlayActionHandler actions;
    private final OverlayModeResources resources;
    /**
     * Set from outside through setContactInfo and null until a lookup result arrives. That is why
     * the action handlers fall back to phoneNumber.
     */
    private ContactDisplayInfo contactInfo;
    /**
     * Null after releaseView, so the next event of any state counts as a change and is handled.
     */
    private OverlayModeState overlayState;
    private OverlayDisplay display;
    /**
     * Number of the last handled event. It is updated only when showOverlayView acts on a change;
     * releaseView leaves it as is.
     */
    private String phoneNumber;
    private String userNumber;
    private boolean isUserNumber;
    /**
     * startTime is set when a call starts, offHookTime when it goes off hook, and endTime when it
     * ends. The end-of-call report uses their differences: start 1000, off hook 4000 and end 64000
     * give 60000 ms in call and 3000 ms before answer.
     */
    private long startTime;
    private long endTime;
    private long offHookTime;
    private boolean outgoingCall;
    private OverlayHandler handler;

    /**
     * Private: instances come only from getInstance. The view manager keeps the application
     * context, not the one passed here.
     */
    private OverlayModePresenter(
            @NonNull Context context,
            @NonNull OverlayDependencies dependencies,
            @NonNull OverlayModeResources resources) {
        this.viewManager = new OverlayViewManager(context);
        this.dependencies = dependencies;
        this.actions = dependencies.getActions();
        this.resources = resources;
    }

    /**
     * Binds premium information to the View.
     *
     * @param display the current [OverlayDisplay]
     * @param context context to be used to access resources
     * @param info the premium number information
     *
     * @param showCategory if the premium category should be shown
     */
    private void bindPremiumInfo(
            @NonNull OverlayDisplay display,
            @NonNull Context context,
            @Nullable PremiumNumberInfo info,
            boolean showCategory) {
        // A null info hides the premium area and also leaves the label untouched.
        if (info == null) {
            display.hidePremiumInfo();
            return;
        }
        // The branch order sets the priority: satellite, then e-call, then extra cost, then
        // category. A number matching none of them, with showCategory false or an empty category,
        // keeps whatever label was already shown.
        if (info.isSatelliteNumber()) {
            if (TextUtils.isEmpty(info.category)) {
                display.showLabel(resources.getSummaryResId(), null, null);
            } else {
                String disabledLabel = context.getString(resources.getDisabledMessageResId());
                display.showLabel(resources.getSummaryResId(), disabledLabel, null);
            }
        } else if (info.isEcall()) {
            String callType = context.getString(resources.getLabelResId());
            display.showLabel(resources.getStateResId(), callType, null);
        } else if (info.isExtraCost()) {
            display.showLabel(-1, context.getString(resources.getIconResId()), null);
        } else if (showCategory && !TextUtils.isEmpty(info.category)) {
            display.showLabel(0, info.category, null);
        }

        // The premium details panel appears only on outgoing calls; incoming calls get at most the
        // label.
        if (outgoingCall) {
            display.showPremiumInfo(info);
        }
    }

    /**
     * Shows the spam status of the number in the View if relevant data exists,
     * otherwise shows the last call log.
     *
     * @param display the current [OverlayDisplay]
     * @param context context to be used to access resources
     * @param contactInfo [ContactDisplayInfo] associated to the number
     */
    private void showSpamStatusOrLastCall(
            @NonNull OverlayDisplay display,
            @NonNull Context context,
            @NonNull ContactDisplayInfo contactInfo) {
        // Every flag defaults to false, so conference and hidden numbers end with the spam status,
        // last call and spam label sections all hidden.
        CallLogEntry lastCallLogEntry = null;
        boolean showLastCallLog = false;
        boolean showSpamStatus = false;
        boolean showSpamError = false;
        boolean showReportDialog = false;
        CallLogEntry spamCallLogEntry = contactInfo.getCallerInfo();

        SpamStatus spamStatus = contactInfo.getSpamStatus();
        SpamTypeEnum spamType = null;
        // Stays empty when there is no spam status, so showSpamError stays false in the
        // no-information branch.
        String label = "";
        if (spamStatus != null) {
            spamType = spamStatus.getSpamType();
            label = display.getSpamLabel(spamStatus);
        }

        AbstractServiceConfig antispam = MultiServiceManager.getInstance().antispamService;
        // Spam info is only used when the antispam service is enabled and the contact has no details
        if (contactInfo.isConference() || contactInfo.isHidden()) {
            // conference call or hidden number: do nothing
        } else if (antispam != null && antispam.isEnabled() && !contactInfo.hasAnyDetail()) {
            // UNKNOWN, ERROR and NO_DATA mean no usable answer. A null spamType (no status at all)
            // is not among them: it falls into the else branch, where the null checks lead to the
            // last call being shown.
            if (spamType == SpamTypeEnum.UNKNOWN
                    || spamType == SpamTypeEnum.ERROR
                    || spamType == SpamTypeEnum.NO_DATA) {
                // No information on this number
                new StringBuilder()
                        .append("No information on this number, the spam status is ")
                        .append(spamType);
                // Without a prior call, the spam label is the only thing left to show. With one,
                // the last call is shown instead.
                if (spamCallLogEntry == null) {
                    // no last call for this number: only the spam label is shown, if not empty
                    new StringBuilder()
                            .append("No last call for it, we'll show only ")
                            .append(label)
                            .append(" if not empty");
                    showSpamStatus = false;
                    showSpamError = !TextUtils.isEmpty(label);
                } else {
                    // we have a last call in the call log to display
                    showLastCallLog = true;
                }
                // Only UNKNOWN sends a banner event; ERROR and NO_DATA log nothing.
                if (spamType == SpamTypeEnum.UNKNOWN) {
                    actions.logBannerEvent(
                            context,
                            OverlayBannerEventTag.BANNER_WITH_NO_REPORT_DISPLAYED);
                }
            } else {
                // we have spam information
                if (spamStatus != null && spamStatus.userChoice) {
                    // a user choice is stored
                    showSpamStatus = true;
                    switch (spamStatus.getSpamType()) {
                        case SCAM:
                            actions.logBannerEvent(
                                    context,
                                    OverlayBannerEventTag
                                            .BANNER_WITH_MALICIOUS_BY_USER_DISPLAYED);
                            break;
                        case ACCEPTABLE:
                            actions.logBannerEvent(
                                    context,
                                    OverlayBannerEventTag
                                            .BANNER_WITH_APPROVED_BY_USER_DISPLAYED);
                            break;
                        case TELEMARKETING:
                            actions.logBannerEvent(
                                    context,
                                    OverlayBannerEventTag
                                            .BANNER_WITH_TELEMARKETING_BY_USER_DISPLAYED);
                            break;
                        default:
                            break;
                    }

                } else if (spamStatus != null && spamStatus.isSpam) {
                    // the number is reported as spam by the community, we show the spam status
                    showReportDialog = !outgoingCall && !spamStatus.hasOfflineStatus();
                    showSpamStatus = true;
                    // Only these three types send an analytics event; other spam types are still
                    // shown.
                    switch (spamStatus.getSpamType()) {
                        case SCAM:
                            actions.logBannerEvent(
                                    context,
                                    OverlayBannerEventTag
                                            .BANNER_WITH_MALICIOUS_BY_COMMUNITY_DISPLAYED);
                            break;
                        case ACCEPTABLE:
                            actions.logBannerEvent(
                                    context,
                                    OverlayBannerEventTag
                                            .BANNER_WITH_APPROVED_BY_COMMUNITY_DISPLAYED);
                            break;
                        case TELEMARKETING:
                            actions.logBannerEvent(
                                    context,
                                    OverlayBannerEventTag
                                            .BANNER_WITH_TELEMARKETING_BY_COMMUNITY_DISPLAYED);
                            break;
                        default:
                            break;
                    }
                } else {
                    // not enough information on that number as a spam --> we show the last call
                    // log in the call details
                    showLastCallLog = spamCallLogEntry != null;
                }
            }
        } else {
            // antispam service unavailable or disabled, or the contact has details:
            // only the last call may be shown
            showLastCallLog = spamCallLogEntry != null && !contactInfo.hasAnyDetail();

            new StringBuilder()
                    .append("We show only the last call log : ")
                    .append(showLastCallLog);
        }

        // Common UI : for spam status, call logs etc...
        if (showSpamStatus) {
            display.showSpamStatus(contactInfo.getNumber(), spamStatus);
        }
        // showSpamError and showSpamStatus are never both true: the first is set only in the
        // no-information branch, the second only when spam data exists.
        if (showSpamError) {
            if (SpamTypeEnum.UNKNOWN.equals(spamType)) {
                display.showUnknownSpamStatus();
            } else if (SpamTypeEnum.ERROR.equals(spamType)) {
                display.showSpamError();
            }
        } else {
            display.hideSpamStatus();
        }

        if (showLastCallLog) {
            lastCallLogEntry = spamCallLogEntry;
            new StringBuilder()
                    .append("showSpamStatusOrLastCall lastCallLogEntry=")
                    .append(lastCallLogEntry)
                    .append(" spamStatus=")
                    .append(spamStatus);

            display.showLastCallLog(lastCallLogEntry);
        } else {
            display.hideLastCallLog();
        }

        // When no report dialog is shown, the spam label is hidden instead.
        if (showReportDialog) {
            display.showReportDialog(spamStatus);
        } else {
            display.hideSpamLabel();
        }
    }

    /**
     * Shows the view when a call state changes if necessary.
     *
     * @param context context to be used to access resources
     * @param phoneNumber the phone number associated to the call
     * @param newState the new call state
     * @param args Optional arguments
     */
    private synchronized void showOverlayView(
            @NonNull Context context,
            @NonNull String phoneNumber,
            @NonNull OverlayModeState newState,
            @Nullable Object... args) {
        // The view is fetched first, so the overlay window is created and attached even for an
        // event that turns out to be no change.
        OverlayDisplay display = getView(context);
        // this.phoneNumber is null before the first event, and equals then returns false, so the
        // first event always counts as a change.
        boolean phoneHasChanged = !phoneNumber.equals(this.phoneNumber);
        boolean stateHasChanged = newState != overlayState;

        new StringBuilder()
                .append("showOverlayView phone=")
                .append(phoneNumber)
                .append(" state=")
                .append(newState)
                .append(" phoneHasChanged=")
                .append(phoneHasChanged)
                .append(" stateHasChanged=")
                .append(stateHasChanged);
        // Show if the state of the call has changed OR if the phone number has changed.
        if (stateHasChanged || phoneHasChanged) {
            switch (newState) {
                // Pending handler messages from the previous call are dropped, so none is
                // delivered during this one.
                case INCOMING_START:
                    outgoingCall = false;
                    loadContactInfo(context, phoneNumber);
                    display.resetSections();
                    getHandler(display).removeCallbacksAndMessages(null);
                    break;
                case OUTGOING_START:
                    outgoingCall = true;
                    loadContactInfo(context, phoneNumber);
                    display.resetSections();
                    getHandler(display).removeCallbacksAndMessages(null);
                    break;
                // An answered incoming call empties the banner but keeps the window attached.
                case INCOMING_OFF_HOOK:
                    display.clearView();
                    break;
                case OUTGOING_STOP:
                case INCOMING_STOP:
                    // Local copy of the field, read once for the whole report.
                    boolean outgoingCall = this.outgoingCall;
                    PhoneNumber parsedNumber =
                            NumberInfoCache.getInstance(context)
                                    .parseNumber(this.phoneNumber);
                    // The report uses the stored number, not the one passed in. For incoming calls
                    // the time before answer is offHookTime - startTime, e.g. 3000 ms for a call
                    // answered 3 s after it rang. Outgoing calls send a fixed value instead.
                    EndCallReporter.sendEndOfCallReport(
                            context,
                            false,
                            this.phoneNumber,
                            startTime,
                            endTime - offHookTime,
                            outgoingCall ? -42L
                                    : offHookTime - startTime,
                            !outgoingCall,
                            -42,
                            EndCallManager$RejectCause.NO_AUTOMATIC_REJECTION,
                            dependencies.getEndCallMode(),
                            SendCorrespondentNumberManager.getInstance(context)
                                    .isSendPhoneNumbersPermitted(),
                            SimInfo.fromHandle(context, null),
                            NumberInfoCache.getInstance(context)
                                    .getSpamStatusFromCache(parsedNumber));
                    // A stop for a different number still sends the report but leaves the banner
                    // and its timer alone.
                    if (!phoneHasChanged) {
                        dismissIfUnneeded(display);
                        // dismissIfUnneeded may already have cleared the handler through
                        // dismissOverlay; getHandler then creates a new one bound to the display.
                        if (handler != null) {
                            // Reset the pending timeout
                            handler.removeCallbacksAndMessages(null);
                            // Restarts the 5000 ms delay from now, replacing any delay started
                            // earlier.
                            handler.sendEmptyMessageDelayed(42, 5000L);
                        } else {
                            getHandler(display)
                                    .sendEmptyMessageDelayed(42, 5000L);
                        }
                    }
                    break;
                case NEW_MISSED_CALL:
                    loadContactInfo(context, phoneNumber);
                    // args[0] must be the long date passed by onNewMissedCall. An empty array or a
                    // non-Long value throws at this cast.
                    display.showMissedCall(phoneNumber, (long) args[0]);
                    break;
                case NO_NEW_MISSED_CALL:
                    dismissOverlay();
                    break;
            }
            // Stored after the switch, so in the dismiss and stop cases this overwrites the null
            // that releaseView left in overlayState.
            overlayState = newState;
            this.phoneNumber = phoneNumber;
        }
    }

    /** Releases the view (and layout parameters). */
    private void releaseView() {
        // Dropping display and state makes the next event build a fresh view and count as a state
        // change. The handler, contact info and number are kept.
        viewManager.removeView();

        this.display = null;
        overlayState = null;
    }

    /**
     * Binds contact information to the display.
     *
     * @param display the current [OverlayDisplay]
     * @param context context to be used to access resources
     * @param contactInfo the contact display information to bind
     */
    private void bindContactInfo(
            @NonNull OverlayDisplay display,
            @NonNull Context context,
            @NonNull ContactDisplayInfo contactInfo) {

        String number = contactInfo.getNumber();
        boolean isExchangeContact = contactInfo.isExternalProfile();
        // Local contacts and voicemail are hidden, unless the contact comes from an external
        // profile or the cross-border flag is set.
        boolean showContactInfo =
                (!contactInfo.isLocal() && !contactInfo.isVoicemail())
                        || isExchangeContact
                        || this.isUserNumber;
        boolean isEmergency = contactInfo.isEmergency();
        // Called before the early return, so the dependencies get the data even when no banner is
        // shown.
        dependencies.bindContactInfo(
                context,
                number,
                outgoingCall,
                showContactInfo,
                contactInfo.getLabelName(),
                contactInfo.isVoicemail(),
                userNumber);

        // Local contact: the banner is emptied but the window stays attached.
        if (!showContactInfo) {
            new StringBuilder().append("bindContactInfo do not show for local contact ").append(number);
            display.clearView();
            return;
        }

        new StringBuilder().append("bindContactInfo  contactInfo=").append(contactInfo);
        display.showCallerInfoSection();
        display.bindContact(contactInfo);

        if (outgoingCall) {
            // For outgoing calls, post a delayed message after 10s
            getHandler(display).sendEmptyMessageDelayed(43, 10000L);
        }

        if (isUserNumber) {
            display.showLocalNumber(userNumber);
        }

        // Show the name and the number.
        final String phoneNumber = contactInfo.getNumber();
        final String associatedName = contactInfo.getDisplayName();
        new StringBuilder()
                .append("showDisplayName phoneNumber=")
                .append(phoneNumber)
                .append(" associatedName=")
                .append(associatedName)
                .append(" emergency=")
                .append(isEmergency);

        display.showDisplayName(phoneNumber, associatedName, isEmergency);

        // Reverse lookup directory has a lower priority than external database, but higher than
        // premium number info
        ZalviDorEntry zalviDor = contactInfo.getZalviDor();
        PremiumNumberInfo premiumInfo = contactInfo.getPremiumInfo();

        // Label priority: emergency, then external profile, then reverse directory, then premium
        // info alone. Emergency numbers get only the number as label, with no premium info and no
        // analytics event.
        if (isEmergency) {
            display.showLabel(0, phoneNumber, null);
        } else if (isExchangeContact) {
            String exchangeName = context.getString(this.resources.getErrorResId());
            display.showLabel(this.resources.getEnabledMessageResId(), exchangeName, phoneNumber);

            // We can have offline identification and Exchange info
            bindPremiumInfo(display, context, premiumInfo, true);
            actions.logBannerEvent(
                    context,
                    OverlayBannerEventTag
                            .BANNER_WITH_CALLER_ID_DISPLAYED_FROM_EXCHANGE_OR_OTHER_EXTERNAL_DIRECTORY);
        } else if (zalviDor != null) {
            // reverse directory label
            display.showZalviDor(context, zalviDor);

            // we have reverse directory: try to display premium info
            bindPremiumInfo(display, context, premiumInfo, false);
            actions.logBannerEvent(
                    context,
                    OverlayBannerEventTag.BANNER_WITH_REVERSE_DIRECTORY_DISPLAYED);
        } else if (premiumInfo != null) {
            // we don't have any better naming: display premium info
            bindPremiumInfo(display, context, premiumInfo, true);
        } else {
            // hide premium info and caller label
            display.hidePremiumInfo();
            display.hideCallerLabel();
        }

        display.setEmergency(contactInfo.getNumber(), isEmergency);

        // The spam and last-call sections are bound last, after the caller section is visible.
        showSpamStatusOrLastCall(display, context, contactInfo);
    }

    /**
     * Creates the view.
     *
     * @param context context to be used to access resources
     * @return the [OverlayDisplay] associated to the view
     */
    private OverlayDisplay createView(@NonNull Context context) {
        // Assigns the field itself, so getView stores the same object again. showView detaches any
        // previously attached view first.
        display = dependencies.createView(context, this);
        viewManager.showView(display);
        return display;
    }

    /**
     * Returns the view (and creates it if necessary).
     *
     * @param context context to be used to access resources
     * @return the [OverlayDisplay] associated to the view
     */
    private OverlayDisplay getView(@NonNull Context context) {
        // Created lazily; a view released by dismissOverlay or reset is rebuilt by the next event.
        if (display == null) {
            this.display = createView(context);
        }
        return display;
    }

    /** Dismisses the view and stops the pending messages. */
    private void dismissOverlay() {
        // Local copies keep each null check and its calls on the same object. Calling this again
        // after a dismiss does nothing.
        OverlayDisplay display = this.display;
        if (display != null) {
            display.clearView();
            releaseView();
        }

        // The handler is discarded too, so getHandler builds a new one for the next call.
        OverlayHandler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }

    /**
     * Dismisses the view if contact info is unnecessary.
     *
     * @param display the current [OverlayDisplay]
     */
    private void dismissIfUnneeded(@NonNull OverlayDisplay display) {
        ContactDisplayInfo contactInfo = this.contactInfo;
        // Without a lookup result there is nothing to offer, so the overlay closes.
        if (contactInfo == null) {
            dismissOverlay();
            return;
        }

        // Known caller, voicemail, emergency number or conference call: nothing more to show.
        if ((contactInfo.hasAnyDetail() && !contactInfo.isPremiumUnregistered())
                || contactInfo.isVoicemail()
                || contactInfo.isEmergency()
                || contactInfo.isConference()) {

            new StringBuilder()
                    .append("The caller is either known or a special number or a conference call: directly dismiss")
                    .append(contactInfo.getDisplayName());
            dismissOverlay();
            return;
        }

        AbstractServiceConfig antispam = MultiServiceManager.getInstance().antispamService;
        Context context = display.getContext();
        // The number banner needs the antispam service enabled and permission to send phone
        // numbers; otherwise the overlay closes.
        if (antispam == null
                || !antispam.isEnabled()
                || !SendCorrespondentNumberManager.getInstance(context)
                .isSendPhoneNumbersPermitted()) {

            // antispam disabled or cannot be used (send phone number forbidden)
            dismissOverlay();
            return;
        }

        SpamStatus spamStatus = contactInfo.getSpamStatus();
        // A number the user has already classified is not offered again.
        if (spamStatus == null || !spamStatus.userChoice) {
            // no spam status chosen by the user: show the number banner
            display.showNumberBanner(contactInfo.getNumber());
        } else {
            // we have a spam status provided by a user choice
            dismissOverlay();
        }
    }

    /**
     * In charge of dismissing the view when the view parameters change.
     *
     * @param display the current [OverlayDisplay]
     */
    private OverlayHandler getHandler(@NonNull OverlayDisplay display) {
        // Always rebinds to the given display, because the display is recreated after each release
        // while the handler may survive.
        if (handler == null) {
            handler = new OverlayHandler(this);
        }
        OverlayHandler.bind(handler, display);
        return handler;
    }

    /**
     * Returns the single instance.
     *
     * @param context context to be used to access resources
     * @param dependencies contains external dependencies
     * @param resources contains all resources shown on the view
     * @return the only instance
     */
    public static OverlayModePresenter getInstance(
            @NonNull Context context,
            @NonNull OverlayDependencies dependencies,
            @NonNull OverlayModeResources resources) {
        // Not synchronized. Once the instance exists, the context, dependencies and resources
        // passed to later calls are ignored.
        if (instance == null) {
            instance = new OverlayModePresenter(context, dependencies, resources);
        }
        return instance;
    }

    private void loadContactInfo(@NonNull Context context, @NonNull String phoneNumber) {
        ContactInfoCache cache = ContactInfoCache.getInstance(context);

        final OverlayCallDetails contactRequest = new OverlayCallDetails(phoneNumber);

        // userNumber holds the value from getMccFromOperator, not a phone number. isUserNumber
        // compares it with getOperatorMcc.
        userNumber = PhoneNumberCountryUtils.getMccFromOperator(context);

        // The lookup result comes back through contactLookupListener; until then contactInfo still
        // refers to the previous lookup.
        cache.addListener(contactRequest, contactLookupListener);

        // Set flag for cross border scenario
        isUserNumber =
                PhoneNumberCountryUtils.isCrossBorderMcc(
                        context,
                        PhoneNumberCountryUtils.getOperatorMcc(context),
                        userNumber);
    }

    public void onDismissClick(@NonNull Context context) {
        // Falls back to the raw call number until contact info is loaded. Nothing is logged when
        // both are null.
        String number =
                contactInfo != null ? contactInfo.getNumber() : phoneNumber;
        if (number != null) {
            actions.logDismiss(context, number);
        }
        dismissOverlay();
    }

    public void reportSpam(@NonNull Context context, @NonNull SpamTypeEnum spamType) {
        new StringBuilder().append("onReportSpam spamType=").append(spamType);
        // contactInfo and display are used without null checks, so this is valid only while a
        // banner with loaded contact info is shown.
        String number = contactInfo.getNumber();
        PhoneNumber phoneNumber = NumberInfoCache.getInstance(context).parseNumber(number);
        // The server report is skipped when the number cannot be normalized, but the display
        // update and the local log still run.
        if (!TextUtils.isEmpty(phoneNumber.getNormalizedNumber())) {
            String analyticsString =
                    outgoingCall
                            ? "FROM_OUTGOING_CALL"
                            : "FROM_INCOMING_CALL";

            SpamServerClient.reportSpamAsync(
                    context,
                    phoneNumber,
                    true,
                    spamType,
                    new SimInfo(context),
                    analyticsString);
            actions.logBannerEvent(context, OverlayBannerEventTag.BANNER_WITH_PHONE_NUMBER_REPORTED);
        }
        if (!TextUtils.isEmpty(number)) {
            display.updateSpamType(number, spamType);
        }
        actions.logSpamReport(context, spamType, number);
    }

    public void onOpenCallDetails(@NonNull Context context) {
        String analyticsPhone =
                contactInfo != null ? contactInfo.getNumber() : phoneNumber;
        actions.logCallDetailsOpened(context, analyticsPhone);
        dismissOverlay();
    }

    @Override
    public void onIncomingCallStarted(@NonNull Context context, @NonNull String phoneNumber) {
        // Set before the view update, so the end-of-call report has the start time.
        startTime = System.currentTimeMillis();
        new StringBuilder().append("Incoming call started ").append(startTime).append(" : ").append(phoneNumber);
        showOverlayView(context, phoneNumber, OverlayModeState.INCOMING_START);
    }

    @Override
    public void onOutgoingCallOffHook(@NonNull Context context, @NonNull String phoneNumber) {
        offHookTime = System.currentTimeMillis();
        new StringBuilder().append("Outgoing call off hook ").append(offHookTime).append(" : ").append(phoneNumber);
        showOverlayView(context, phoneNumber, OverlayModeState.OUTGOING_START);
    }

    @Override
    public void onIncomingCallOffHook(@NonNull Context context, @NonNull String phoneNumber) {
        offHookTime = System.currentTimeMillis();
        new StringBuilder().append("Incoming call off hook ").append(offHookTime);
        showOverlayView(context, phoneNumber, OverlayModeState.INCOMING_OFF_HOOK);
    }

    @Override
    public void onOutgoingCallStarted(@NonNull Context context, @NonNull String phoneNumber) {
        startTime = System.currentTimeMillis();
        new StringBuilder().append("Outgoing call started ").append(startTime).append(" : ").append(phoneNumber);
        showOverlayView(context, phoneNumber, OverlayModeState.OUTGOING_START);
    }

    @Override
    public void onIncomingCallEnded(@NonNull Context context, @NonNull String phoneNumber) {
        // Set before INCOMING_STOP is handled, where the report reads it.
        endTime = System.currentTimeMillis();
        new StringBuilder().append("Incoming call ended ").append(endTime).append(": ").append(phoneNumber);
        actions.logCallEnded(context, phoneNumber);
        showOverlayView(context, phoneNumber, OverlayModeState.INCOMING_STOP);
    }

    /**
     * The receiver handles an unanswered call itself, through the call log's missed calls
     * (onNewMissedCall or onNoNewMissedCall), so nothing is done here.
     */
    @Override
    public void onIncomingCallNotAnswered(@NonNull Context context, @NonNull String phoneNumber) {
    }

    @Override
    public void onOutgoingCallEnded(@NonNull Context context, @NonNull String phoneNumber) {
        endTime = System.currentTimeMillis();
        new StringBuilder().append("Outgoing call ended ").append(endTime).append(" : ").append(phoneNumber);
        actions.logCallEnded(context, phoneNumber);
        showOverlayView(context, phoneNumber, OverlayModeState.OUTGOING_STOP);
    }

    public void onCreateContact(@NonNull Context context) {
        String number =
                this.contactInfo != null
                        ? this.contactInfo.getNumber()
                        : this.phoneNumber;
        String label =
                this.contactInfo != null ? this.contactInfo.getExtraLabel() : null;
        actions.logCreateContact(context, number, label);
        dismissOverlay();
    }

    public void onViewContact(@NonNull Context context) {
        String analyticsPhone =
                this.contactInfo != null
                        ? this.contactInfo.getNumber()
                        : this.phoneNumber;
        actions.logViewContact(context, analyticsPhone);
        dismissOverlay();
    }

    public void onOpenApp(@NonNull Context context) {
        // reset only removes the view; the handler and its pending messages are kept.
        reset();
        actions.logOpenApp(context);
        actions.logBannerEvent(
                context,
                OverlayBannerEventTag.BANNER_APPLICATION_LAUNCHED_FROM_OVERLAY);
    }

    /** Resets the state of the instance between two calls by removing the view. */
    public void reset() {
        releaseView();
    }

    public void onNewMissedCall(
            @NonNull Context context, @NonNull String phoneNumber, long date) {
        showOverlayView(context, phoneNumber, OverlayModeState.NEW_MISSED_CALL, date);
    }

    public void onNoNewMissedCall(@NonNull Context context, @NonNull String phoneNumber) {
        showOverlayView(context, phoneNumber, OverlayModeState.NO_NEW_MISSED_CALL);
    }

    /** Accessors for the other classes of this package. */
    @Nullable
    static OverlayDisplay getCallView(OverlayModePresenter presenter) {
        // Null whenever no overlay is attached.
        return presenter.display;
    }

    static void setContactInfo(OverlayModePresenter presenter, ContactDisplayInfo contactInfo) {
        presenter.contactInfo = contactInfo;
    }

    static void bindContactInfo(
            OverlayModePresenter presenter,
            OverlayDisplay display,
            Context context,
            ContactDisplayInfo contactInfo) {
        presenter.bindContactInfo(display, context, contactInfo);
    }

    static void stopOverlay(OverlayModePresenter presenter) {
        presenter.dismissOverlay();
    }

    @NonNull
    static String getTag() {
        return TAG;
    }
}
