/*
 * Keeps a single presenter that drives the in-call screen from call-list changes.
 * `onCallListChange` and `notifyIncomingCall` work out a state from the `CallList`, let
 * `updateUiState` start the activity, account selection or a delayed hide, then commit the state
 * and tell the registered listeners. `setUp` must run first; it wires the notifier, audio
 * controller, caches and call list. `attemptCleanup` frees them only once no activity is
 * registered, `tearDown` has cleared `configured`, and the state is `NO_CALLS`. On disconnect it
 * reports analytics and shows at most one post-call dialog. Incoming calls are either re-rejected,
 * notified directly, or handed to `IncomingCallBlocker`.
 */
package com.orange.incallui;

import app.ratings.RatingPreferences;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.telecom.Call;
import android.telecom.DisconnectCause;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.view.Window;

import com.google.common.base.Preconditions;

import app.picture.PictureLoader;
import app.picture.ZalviDorEntry;
import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;
import app.notification.NotificationBeepIssue;
import app.telecom.PhoneAccountUtils;
import caller.photo.ContactDisplayInfo;
import caller.photo.ContactInfoCache;
import com.orange.incallui.rating.LrdEndCallSurveyActivity;
import com.orange.phone.DialerApp;
import com.orange.phone.DialerApplication;
import com.orange.phone.R;
import com.orange.phone.account.SelectAccountActivity;
import com.orange.phone.account.SelectAccountDialogFragment$SelectAccountListenerImpl;
import com.orange.phone.analytics.AbstractAnalytics;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventExtraTag;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.calllog.CallerNameHelper;
import com.orange.phone.calllog.CallLogListener;
import com.orange.phone.calllog.CallLogQueryHandler;
import com.orange.phone.emergency.EmergencyNumbers;
import com.orange.phone.endcall.EndCallManager$Mode;
import com.orange.phone.endcall.EndCallReporter;
import com.orange.phone.settings.DefaultAppProblemManager;
import com.orange.phone.settings.DiallerTimers;
import com.orange.phone.settings.DialerPreferences;
import com.orange.phone.settings.SendCorrespondentNumberManager;
import com.orange.phone.settings.UserSettings;
import com.orange.phone.settings.multiservice.AbstractServiceConfig;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.settings.rating.RatingActivity;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.suggestedcalls.CallReminderManager;
import com.orange.phone.util.BlockedNumberCache;
import com.orange.phone.util.ColorUtils;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.PermissionUtils;
import com.orange.incallui.widget.MelveLiaButtonService;
import com.orange.phone.util.PhoneNumberCountryUtils;
import com.orange.phone.util.SimInfo;
import com.orange.phone.util.UserUnlockUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import spam.SpamStatus;
import externalprofile.ExternalProfileInfo;
import externalprofile.ProfileExtras;
import tracking.AnalyticsExtras;
import device.DeviceCapabilities;
import usage.CallUsageTracker;
import postcall.PostCallPromptChecker;
import postcall.PostCallPromptLauncher;

/**
 * Presenter for the Incall UI.
 */
public class InCallPresenter implements CallListListener2, TelecomManagerProvider {

    /**
     * Shared fallback for `hasNoValidAccounts` when a call has no intent extras, so the account
     * lookup finds no list instead of dereferencing null.
     */
    private static final Bundle emptyBundle = new Bundle();
    /**
     * Created lazily by `getInstance` under the class lock; there is no reset, so the presenter
     * lives as long as the process.
     */
    private static InCallPresenter instance;
    /**
     * Listeners notified of every in-call state change.
     */
    private final Set stateListeners = Collections.newSetFromMap(
            new ConcurrentHashMap<>(8, 0.9f, 1));
    /**
     * A copy-on-write list, so `notifyIncomingCall` iterates a snapshot while listeners add or
     * remove themselves. Unlike the sets, it keeps duplicates, which is why `setUp` removes
     * `callAudioState` before adding it.
     */
    private final List callListeners = new CopyOnWriteArrayList();
    /**
     * Used for holding references to ui listeners
     */
    private final Set uiListeners = Collections.newSetFromMap(
            new ConcurrentHashMap<>(8, 0.9f, 1));
    /**
     * Receives the boolean passed to `notifyProximityStateChanged`.
     */
    private final Set sessionListeners = Collections.newSetFromMap(
            new ConcurrentHashMap<>(8, 0.9f, 1));
    /**
     * Filled by `addDismissedNumber`, with null stored as "". A number found here sends the next
     * incoming call from it down the blocker path in `onIncomingCall`, and one entry is removed
     * there.
     */
    private final List dismissedNumbers = new ArrayList<>();
    /**
     * Maps a number to the wall-clock time in milliseconds when `recordRejectedNumber` saw it.
     * `onIncomingCall` removes the entry when it reads it, so each record is used at most once.
     */
    private final HashMap recentRejectedCalls = new HashMap<>();
    /**
     * Created in the constructor, so it posts to the looper of the thread that first calls
     * `getInstance`.
     */
    private final Handler handler = new Handler();
    private final Set indicatorListeners = Collections.newSetFromMap(
            new ConcurrentHashMap<>(8, 0.9f, 1));
    /**
     * Listener object handed to the account selection dialog; it is built around this presenter.
     */
    public final SelectAccountDialogFragment$SelectAccountListenerImpl accountSelectListener = new InCallPresenterOutgoingListener(this);
    /**
     * Posted by `scheduleHideUi` and removed by `cancelHideCallback`. Because scheduling always
     * cancels first, at most one hide is pending.
     */
    private final Runnable hideUiRunnable = new FinishActivityRunnable(this);
    /**
     * Registered on each telecom call in `onCallAdded` and unregistered in `updateCallLog`.
     */
    private final Call.Callback telecomCallCallback = new TelecomCallCallback(this);
    /**
     * Passed to the `CallLogQueryHandler` that `setUp` builds for the `MissedCallsReadListener`.
     */
    private final CallLogListener callLogListener = new CallLogFetchCallback(this);
    /**
     * The call list and the collaborators below are set by `setUp` and nulled by `attemptCleanup`.
     * Methods that use them without a null check need `setUp` to have run.
     */
    private CallList callList;
    private NumberInfoCache contactCache;
    private InCallActivity inCallActivity;
    private StatusBarNotifier statusBarNotifier;
    private AudioController sensorManager;
    private CallStateProvider proximityHelper;
    private ContactInfoCache callerInfoManager;
    private MissedCallsReadListener callNotifier;
    /**
     * Last committed state. `setBoundAndWaitingForOutgoingCall` may also move it from `NO_CALLS`
     * to `OUTGOING` before any call exists.
     */
    private InCallPresenter$InCallState state = InCallPresenter$InCallState.NO_CALLS;
    /**
     * True from `setUp` until `tearDown`. While true, cleanup is blocked, and a repeated `setUp`
     * only checks its arguments.
     */
    private boolean configured = false;
    /**
     * Set by `silenceRinger` and cleared by `registerActivity`; read by helper classes through
     * `isUiCancelled`.
     */
    private boolean uiCancelled = false;
    /**
     * Registered by `setUp` as both a call listener and an indicator listener. Being final, it
     * survives `attemptCleanup`.
     */
    private final AnswerPresenter callAudioState = new AnswerPresenter();
    /**
     * Fetched lazily by `getTelecomManager`.
     */
    private TelecomManager telecomManager;
    /**
     * True once the current call has been connected.
     */
    private boolean connected = false;
    /**
     * Set by `handleOutgoingCallIntent` and cleared by `onCallAdded`. While set, an empty call
     * list still yields `OUTGOING` in `getPotentialState`.
     */
    private boolean boundAndWaitingForOutgoingCall;
    /**
     * True while the current call is an incoming one.
     */
    private boolean incomingCall = false;
    /**
     * True if the added call has a hidden or blocked number
     */
    private boolean missedCall = false;
    /**
     * True if the number of the added call is a known one
     */
    private boolean emergencyFlag = false;
    /**
     * True if UI timeout expired
     */
    private boolean uiTimedOut = false;

    /**
     * Only `getInstance` constructs the presenter.
     */
    private InCallPresenter() {
    }

    /**
     * Shows the call only when the UI is not already started, the state is not `NO_CALLS` and a
     * current call exists. The full activity opens for a call that is not on hold when the
     * floating button is off, or for an incoming call. Otherwise, with the button enabled, the
     * floating button is used. For example, with the button enabled and an outgoing call,
     * `incomingCall` is false, so the button appears. A call on hold with the button disabled
     * shows nothing.
     */
    private void maybeShowInCallUi(boolean checkAutomaticallyAnswered) {
        // Nothing to show without a call list
        if (callList == null) {
            return;
        }

        final DialerCall call = callList.getCurrentCall();

        // Show the UI only if it is not already up
        if (!isInCallReady() && state != InCallPresenter$InCallState.NO_CALLS && call != null && !call.isOnHoldFlag()
                && (!UserSettings.getInstance().isMelveLiaButtonEnabled() || incomingCall)) {
            startInCallActivity(checkAutomaticallyAnswered, false);
        } else if (!isInCallReady() && state != InCallPresenter$InCallState.NO_CALLS && call != null
                && UserSettings.getInstance().isMelveLiaButtonEnabled()) {
            // The second branch does not test the hold flag, so a held call still gets the
            // floating button when it is enabled.
            startFloatingCallButton(call);
        }
    }

    /**
     * The floating call button stands in for the activity; tapping it opens the call screen.
     */
    private void startFloatingCallButton(DialerCall call) {
        final Context context = DialerApp.getInstance().getContext();
        // Without overlay permission nothing is shown at all; the activity is not started as a
        // fallback.
        if (PermissionUtils.canDrawOverlays(context)) {
            PendingIntent openCall = PendingIntent.getActivity(context, 0,
                    InCallActivity.createIntent(context, false, false), PendingIntent.FLAG_IMMUTABLE);
            // The service receives the pending intent that opens the call screen and the sphere id
            // of the call to display.
            context.startService(new Intent(context, MelveLiaButtonService.class)
                    .putExtra("pendingIntent", openCall).putExtra("sphereIntent", call.getSphereId()));
        }
    }

    private void silenceRinger() {
        // The flag is set even when there is no call list or no call waiting for an account.
        uiCancelled = true;
        if (callList != null) {
            final DialerCall call = callList.getWaitingForAccountCall();
            if (call != null) {
                final String callId = call.getId();
                CallButtonController.getInstance().stopRinging(callId);
            }
        }
    }

    /**
     * Registers a non-null activity or unregisters with null. A newly registered activity, where
     * none was held before, reruns `onCallListChange` so the screen catches up with the current
     * calls. Unregistering excludes the old activity from recents and then tries cleanup.
     */
    private void setInCallActivity(InCallActivity inCallActivity) {
        // If true, clean up logic will run at the end of the method.
        boolean doCleanup = false;
        boolean isNewActivity = false;

        if (inCallActivity != null) {
            if (this.inCallActivity == null) {
                isNewActivity = true;
            }
            this.inCallActivity = inCallActivity;

            // The activity appears in recents while it holds a call; `hideInCallUi` and
            // unregistering set it back to excluded.
            this.inCallActivity.setExcludeFromRecents(false);
            // Show the disconnect message of a disconnected call, if any
            if (callList != null && callList.getDisconnectedCall() != null) {
                handleDisconnected(callList.getDisconnectedCall());
            }

            // A screen opened after all calls ended is finished at once. The return skips the
            // catch-up `onCallListChange`, so no listener is notified.
            if (state == InCallPresenter$InCallState.NO_CALLS) {
                // The new InCallActivity has no call left to show.
                finishInCallUi();
                return;
            }
        } else {
            if (this.inCallActivity != null) {
                this.inCallActivity.setExcludeFromRecents(true);
            }
            this.inCallActivity = null;
            doCleanup = true;
        }

        if (isNewActivity) {
            onCallListChange(callList);
        }

        if (doCleanup) {
            attemptCleanup();
        }
    }

    /**
     * Only runs when the antispam service is configured and enabled, and the parsed number is not
     * empty. It then asks asynchronously for a fresh spam status. It uses `contactCache`, which is
     * set by `setUp`.
     */
    private void sendUnknownCallNotification(Context context, DialerCall call) {
        final AbstractServiceConfig serviceConfig = MultiServiceManager.getInstance().antispamService;
        if (serviceConfig != null && serviceConfig.isEnabled()) {
            final PhoneNumber parsePhoneNumber = contactCache.parseNumber(call.getNumber());
            if (!TextUtils.isEmpty(parsePhoneNumber.getNumber())) {
                NumberInfoCache.getInstance(context).getFreshSpamStatusAsynchronously(
                        SendCorrespondentNumberManager.getInstance(DialerApp.getInstance().getContext()).isSendPhoneNumbersPermitted(),
                        parsePhoneNumber, null, SimInfo.fromHandle(context, call.getAccountHandle2()), true, true);
            }
        }
    }

    /*
     * Hang up specified call
     */
    public static void hangUpCall(DialerCall call, CallList callList) {
        // The local state change and removal from the list are skipped only when both
        // `DeviceUtils` checks pass, the device check and API level R or higher. On those devices
        // the method only stops ringing.
        if (!DeviceUtils.isSamsungDevice() || !DeviceUtils.isAtLeastR()) {
            call.setState(9);
            callList.removeCall(call);
        }
        // Runs on every path, so ringing stops even when the call stays in the list.
        CallButtonController.getInstance().stopRinging(call.getId());
    }

    /**
     * Checks if the in-call UI is visible (i.e InCallActivity and CallCardFragment are in the
     * foreground.)
     *
     * @return {@code true} if the in-call UI is visible.
     */
    private boolean isInCallVisible() {
        // False when either the activity or its call card fragment is missing.
        if (inCallActivity == null || inCallActivity.getCallCardFragment() == null)
            return false;
        else
            return inCallActivity.getCallCardFragment().isVisible();
    }

    /**
     * Prefers the outgoing call and falls back to the latest call; returns null when there is no
     * call list.
     */
    private DialerCall getPrimaryCall() {
        if (callList == null) {
            if (statusBarNotifier == null)
                StatusBarNotifier.dismissNotification();
            return null;
        }

        DialerCall retval = callList.getOutgoingCall();
        if (retval == null)
            retval = callList.getLatestCall();

        return retval;
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized InCallPresenter getInstance() {
        if (instance == null) {
            instance = new InCallPresenter();
        }
        return instance;
    }

    /**
     * Checks states in a fixed order: incoming, waiting for account, pending outgoing, outgoing,
     * then in-call for any active, held, disconnected or disconnecting call. For example, an
     * incoming call next to an active one gives `INCOMING`, so call waiting shows the answer UI. A
     * list holding only a disconnected call still gives `INCALL`, so its disconnect message can be
     * shown. It also latches `incomingCall` and `connected` as side effects.
     */
    private InCallPresenter$InCallState getPotentialState(CallList callList) {
        InCallPresenter$InCallState newState = InCallPresenter$InCallState.NO_CALLS;

        if (callList == null) {
            return newState;
        }

        DialerCall incomingCall = callList.getIncomingCall();
        if (incomingCall != null) {
            newState = InCallPresenter$InCallState.INCOMING;
            if (!this.incomingCall)
                this.incomingCall = true;
        } else if (callList.getWaitingForAccountCall() != null) {
            newState = InCallPresenter$InCallState.WAITING_FOR_ACCOUNT;
        } else if (callList.getPendingOutgoingCall() != null) {
            newState = InCallPresenter$InCallState.PENDING_OUTGOING;
        } else if (callList.getOutgoingCall() != null) {
            newState = InCallPresenter$InCallState.OUTGOING;
        } else if (callList.getActiveCall() != null || callList.getHeldCall() != null
                || callList.getDisconnectedCall() != null || callList.getDisconnectingCall() != null) {
            newState = InCallPresenter$InCallState.INCALL;

            // `connected` only becomes true here, when an active or held call exists, and is only
            // reset in `updateCallLog`. It therefore stays true across a disconnect until the call
            // log update.
            if (!connected) {
                if ((callList.getActiveCall() != null || callList.getHeldCall() != null)) {
                    connected = true;
                }
            }
        }

        // Still waiting for an outgoing call to be added
        if (newState == InCallPresenter$InCallState.NO_CALLS && boundAndWaitingForOutgoingCall) {
            return InCallPresenter$InCallState.OUTGOING;
        }

        new StringBuilder()
                .append("getPotentialStateFromCallList() : state=")
                .append(newState)
                .append(" connected=")
                .append(connected);

        return newState;
    }

    /**
     * Applies the chosen account to the call that is waiting for one. A null handle is still
     * passed to the controller, but then no sphere is set and nothing is tracked. The UI is
     * offered again in both cases.
     */
    private void selectPhoneAccount(PhoneAccountHandle phoneAccountHandle) {
        if (callList != null) {
            final DialerCall call = callList.getWaitingForAccountCall();
            if (call != null) {
                final String callId = call.getId();
                CallButtonController.getInstance().setAccountHandle(callId, phoneAccountHandle, false);
                if (phoneAccountHandle != null) {
                    final String sphereId = SphereManager2.getInstance().getSphereForAccount(phoneAccountHandle).getSphereId();
                    call.setSphereOverride(sphereId);
                    // The known-number check and the analytics event run in the background, not on
                    // the caller's thread.
                    DialerApplication.getInstance().runInBackground(() -> trackUnknownOutgoingCall(call, sphereId));
                }
                maybeShowInCallUi(false);
            }
        }
    }

    private boolean isActivityValid() {
        // An activity that is finishing or destroyed counts as absent for every UI decision.
        return inCallActivity != null && !inCallActivity.isDestroyed() &&
                !inCallActivity.isFinishing();
    }

    /**
     * Returns false for a null or emergency call. It returns true only when the call has no
     * account handle and its intent extras carry no non-empty suggested account list. The extra
     * key is `Call.EXTRA_SUGGESTED_PHONE_ACCOUNTS` from Q onwards and a string key on older
     * versions. For example, a call without a handle whose extras hold an empty list returns true.
     */
    static boolean hasNoValidAccounts(DialerCall call) {
        if (call == null || call.isEmergencyNumber())
            return false;

        final Bundle extras = call.getIntentExtras();
        final Bundle intentExtras = (extras != null) ? extras : emptyBundle;
        final String extra = (DeviceUtils.isAtLeastQ() ?
                Call.EXTRA_SUGGESTED_PHONE_ACCOUNTS : "selectPhoneAccountAccounts");

        final List simAccounts = intentExtras.getParcelableArrayList(extra);

        if (call.getAccountHandle2() == null && (simAccounts == null || simAccounts.isEmpty())) {
            new StringBuilder().append("No valid accounts for call ").append(call);
            return true;
        }
        return false;
    }

    private static void trackUnknownOutgoingCall(final DialerCall call, final String sphereId) {
        final Context context = DialerApp.getInstance().getContext();

        // Only numbers that `CallInfoProvider` does not know raise the event, tagged with the
        // sphere id.
        if (!CallInfoProvider.isKnownNumber(context, call.getNumber())) {
            final Bundle bundle = new Bundle();

            AnalyticsExtras.putNumber(bundle, sphereId);

            Analytics.getInstance().trackEvent(context, CoreEventTag.UNKNOWN_OUTGOING_CALL_NB, bundle);
        }
    }

    /**
     * Besides analytics, sets `missedCall` and `emergencyFlag`. An empty number sets `missedCall`
     * and is still tracked as unknown. A non-empty number sets `missedCall` from the
     * blocked-number cache and `emergencyFlag` from the known-number check; only unknown numbers
     * are tracked. A null call tracks nothing.
     */
    private void trackUnknownCall(DialerCall unknownCall, int state) {
        final Context context = DialerApp.getInstance().getContext();
        boolean isUnknownCall = true;

        if (unknownCall == null)
            isUnknownCall = false;
        else {
            final String number = unknownCall.getNumber();
            final PhoneAccountHandle handle = unknownCall.getAccountHandle2();

            if (TextUtils.isEmpty(number)) {
                missedCall = true;
            } else {
                missedCall = BlockedNumberCache.getInstance().isBlockedByPhoneAccount(handle, number);
                emergencyFlag = CallInfoProvider.isKnownNumber(context, number);
                isUnknownCall = !emergencyFlag;
            }
        }

        if (isUnknownCall) {
            final Bundle bundle = new Bundle();

            AnalyticsExtras.putNumber(bundle, unknownCall.getSphere());

            // Dialer states 13 and 6 are reported with the outgoing tag; every other state uses
            // the incoming tag.
            if (state != 13 && state != 6)
                Analytics.getInstance().trackEvent(context, CoreEventTag.UNKNOWN_INCOMING_CALL_NB, bundle);
            else
                Analytics.getInstance().trackEvent(context, CoreEventTag.UNKNOWN_OUTGOING_CALL_NB, bundle);
        }
    }

    /**
     * Acts only with a live activity and for a call in dialer state 10. A call without an account
     * that is not a conference first gets a synthesized cause, so the message has text.
     */
    private void handleDisconnected(DialerCall call) {
        if (isActivityValid()) {
            if (call.getState() == 10) {
                if (call.getAccountHandle2() == null && !call.isConferenceCall())
                    setDisconnectCause(call);
                inCallActivity.showDisconnectMessage(call.getDisconnectCause());
            }
        }
    }

    /**
     * Silences the ringer when leaving the waiting-for-account state, asks `updateUiState` for the
     * incoming UI, and commits whatever state it returns. Unlike `onCallListChange`, it notifies
     * only the call listeners, passing the triggering call, and not the state listeners.
     */
    private void notifyIncomingCall(DialerCall call) {
        final InCallPresenter$InCallState oldState = state;

        if (oldState == InCallPresenter$InCallState.WAITING_FOR_ACCOUNT) {
            silenceRinger();
        }

        final InCallPresenter$InCallState newState = updateUiState(InCallPresenter$InCallState.INCOMING);

        new StringBuilder()
                .append("Phone switching state: ")
                .append(oldState)
                .append(" -> ")
                .append(newState);

        state = newState;

        for (CallListListener listener : (List<CallListListener>) callListeners) {
            listener.onCallListChange(oldState, state, call);
        }
        // Hides the end-of-call panel, since a new incoming call replaces the previous call's
        // summary.
        if (inCallActivity != null && inCallActivity.getCallCardFragment() != null) {
            inCallActivity.getCallCardFragment().hideEndOfCall();
        }
    }

    /**
     * A non-null message makes the reject carry a text reply. The call is flagged and marked
     * active before rejecting. The spam status request runs even when the call has no id.
     */
    private void rejectCall(Context context, DialerCall call, String message) {
        new StringBuilder()
                .append("rejectCall() : callList = ")
                .append(callList);

        // Without a call list nothing is rejected; only the notification is dismissed.
        if (callList == null) {
            // Since the call is not in the call list, nothing to do.
            StatusBarNotifier.dismissNotification();
            return;
        }

        if (call.getId() != null) {
            new StringBuilder()
                    .append("rejectCall() :id= ")
                    .append(call.getId())
                    .append(" ")
                    .append(call.getNumber());

            call.setFlagged(true);
            call.markActive();
            CallButtonController.getInstance().rejectCall(call.getId(), message != null, message);
        }

        sendUnknownCallNotification(context, call);
    }

    /**
     * Only sets a cause when the call has no suggested accounts. A `tel` handle gets the SIM error
     * text and any other or missing scheme gets the unknown service text. The same string is used
     * as both label and description, with code `ERROR`.
     */
    private void setDisconnectCause(DialerCall call) {
        final Bundle bundle = call.getIntentExtras();
        final Bundle intentExtras = (bundle != null) ? bundle : new Bundle();
        final String extraKey;
        if (DeviceUtils.isAtLeastQ()) {
            extraKey = Call.EXTRA_SUGGESTED_PHONE_ACCOUNTS;
        } else {
            extraKey = "selectPhoneAccountAccounts";
        }

        final List simAccounts = intentExtras.getParcelableArrayList(extraKey);

        if (simAccounts == null || simAccounts.isEmpty()) {
            final Uri uri = call.getHandle();
            final String handleScheme = (uri == null) ? null : uri.getScheme();
            final Context context = DialerApp.getInstance().getContext();
            String reason;

            if ("tel".equals(handleScheme))
                reason = context.getString(R.string.callFailed_simError);
            else
                reason = context.getString(R.string.incall_error_supp_service_unknown);

            final DisconnectCause cause = new DisconnectCause(DisconnectCause.ERROR, null, reason, reason);

            call.setDisconnectCause(cause);
        }
    }

    /**
     * Every exception from starting the activity is caught and dropped, so callers get no sign
     * that the screen did not open.
     */
    private void startInCallActivity(boolean checkAutomaticallyAnswered, boolean reSelectPhoneAccountRequired) {
        try {
            final Context context = DialerApp.getInstance().getContext();
            context.startActivity(InCallActivity.createIntent(context, checkAutomaticallyAnswered, reSelectPhoneAccountRequired));
        } catch (Exception ignored) {
        }
    }

    /**
     * Adds the directory extra to the bundle only when cached contact info for the call has an
     * external profile.
     */
    private void logCallDetails(DialerCall call, Bundle logBundle) {
        if (callerInfoManager != null) {
            final ContactDisplayInfo info = callerInfoManager.getCachedInfo(call);

            if (info != null) {
                final ExternalProfileInfo externalProfile = info.getExternalProfile();

                if (externalProfile != null) {
                    ProfileExtras.putExchangeDirectoryExtra(
                            DialerApp.getInstance().getContext(), externalProfile.getContactUri(), logBundle
                    );
                }
            }
        }
    }

    /**
     * Reads the waiting call from `CallList.getInstance()`, not the cached field, and does nothing
     * when that call has no handle.
     */
    private void startSelectAccount() {
        final DialerCall call = CallList.getInstance().getWaitingForAccountCall();
        if (call != null) {
            final Uri uri = call.getHandle();
            if (uri != null) {
                final Context context = DialerApp.getInstance().getContext();
                context.startActivity(
                        SelectAccountActivity.createIntent(context, uri, call.isFromInnerCall())
                );
            }
        }
    }

    /**
     * Returns the state the caller should commit. This is the requested state, or the old one when
     * the registered activity is finishing or destroyed, or when `finishOrShowUi` refuses. With no
     * call list, or an unchanged state, it returns at once without any UI action. Branches are
     * tried in order: account selection, outgoing or account-request UI, incoming UI, then hiding
     * for `NO_CALLS`.
     */
    private InCallPresenter$InCallState updateUiState(InCallPresenter$InCallState newState) {
        new StringBuilder().append("startOrFinishUi: ").append(state).append(" -> ").append(newState);

        if (callList == null || newState == state) {
            return newState;
        }

        DialerCall call;
        // The incoming call, or otherwise the latest call, is only used for the on-hold or flagged
        // check below.
        if (callList.getIncomingCall() != null) {
            call = callList.getIncomingCall();
        } else {
            call = callList.getLatestCall();
        }

        // A held or flagged call blocks both the incoming and the outgoing screen.
        final boolean isOnHoldOrFlagged = (call != null &&
                (call.isOnHoldFlag() || call.isFlaggedCall()));
        final boolean startIncomingUi = (InCallPresenter$InCallState.INCOMING == newState) && !isOnHoldOrFlagged;
        final boolean startSelectAccountUi = (InCallPresenter$InCallState.WAITING_FOR_ACCOUNT == newState);
        // True when the activity is not started or its call card is not visible.
        final boolean inCallUiHidden = !isInCallReady() || !isInCallVisible();
        final boolean startOutgoingUi = (InCallPresenter$InCallState.OUTGOING == newState) && inCallUiHidden;
        // A pending outgoing call that turned into a call with no live activity still needs a
        // screen. For example, `PENDING_OUTGOING` → `INCALL` with the activity gone starts the
        // activity with account reselection requested.
        final boolean needFallbackOutgoingUi = (state == InCallPresenter$InCallState.PENDING_OUTGOING)
                && (InCallPresenter$InCallState.INCALL == newState) && !isActivityValid();
        final boolean needAccountSelection = (newState == InCallPresenter$InCallState.PENDING_OUTGOING)
                && inCallUiHidden && hasNoValidAccounts(callList.getPendingOutgoingCall());
        final boolean startOutgoingRequestAccountUi = !isOnHoldOrFlagged
                && (needAccountSelection || startOutgoingUi || needFallbackOutgoingUi);

        // A dying activity cannot show the change, so the old state is kept and the next call-list
        // change retries it.
        if ((inCallActivity != null) && !isActivityValid()) {
            new StringBuilder().append("Undo the state change: ").append(newState).append(" -> ").append(state);
            return state;
        }

        if (startSelectAccountUi) {
            final DialerCall activeCall = callList.getActiveCall();
            if (activeCall != null) {
                // With an active call, its account is reused for the waiting call instead of
                // asking the user.
                selectPhoneAccount(activeCall.getAccountHandle2());
            } else {
                startSelectAccount();
            }
        } else if (startOutgoingRequestAccountUi) {
            startInCallActivity(false, true);
            if (isActivityValid()) {
                inCallActivity.dismissAllDialogs();
            }
        } else if (startIncomingUi) {
            if (isActivityValid()) {
                inCallActivity.dismissAllDialogs();
            }
            // Returning the old state leaves `INCOMING` uncommitted, so the next call-list change
            // sees the transition again.
            if (!finishOrShowUi()) {
                return state;
            }
        } else if (newState == InCallPresenter$InCallState.NO_CALLS) {
            // Hiding is delayed through `scheduleHideUi`. Cleanup only proceeds once the activity
            // is gone and `tearDown` has run.
            hideInCallUi();
            attemptCleanup();
        }

        return newState;
    }

    /**
     * Cleanup needs all three conditions: no registered activity, not configured, and no calls. It
     * releases the caches, the audio controller and the notifier, and detaches from the call list,
     * so `onCallListChange` stops arriving. It also empties the state, call, UI and session
     * listener collections, so a later `setUp` must register everything again.
     */
    private void attemptCleanup() {
        final boolean shouldCleanup = (inCallActivity == null) && !configured && (state == InCallPresenter$InCallState.NO_CALLS);

        new StringBuilder().append("attemptCleanup? ").append(shouldCleanup);

        if (shouldCleanup) {
            if (callerInfoManager != null) {
                callerInfoManager.clear();
            }
            callerInfoManager = null;
            if (sensorManager != null) {
                removeStateListener(sensorManager);
                sensorManager.release();
            }
            sensorManager = null;
            proximityHelper = null;
            if (statusBarNotifier != null) {
                removeStateListener(statusBarNotifier);
                CallStateProvider.getInstance().removeListener(statusBarNotifier);
            }
            statusBarNotifier = null;
            if (callList != null) {
                callList.removeListener(this);
            }
            callList = null;
            if (callNotifier != null) {
                removeStateListener(callNotifier);
            }
            callNotifier = null;
            inCallActivity = null;
            stateListeners.clear();
            callListeners.clear();
            uiListeners.clear();
            sessionListeners.clear();
        }
    }

    /**
     * Returns false when there is no call list. It also returns false when the headset reports
     * active during an incoming call and the activity is live; that activity is then finished.
     * Otherwise it starts the activity for an incoming call or updates the status bar notifier,
     * and returns true. It dereferences `sensorManager` and `statusBarNotifier`, so `setUp` must
     * have run.
     */
    private boolean finishOrShowUi() {
        if (callList == null) {
            return false;
        }

        if (sensorManager.isHeadsetActive() &&
                (callList.getIncomingCall() != null) && isActivityValid()) {
            inCallActivity.finish();
            return false;
        }

        if (callList.getIncomingCall() != null) {
            startInCallActivity(false, false);
        } else {
            statusBarNotifier.onCallListChanged(callList);
        }
        return true;
    }

    private void hideInCallUi() {
        final boolean hideIncallUi = (inCallActivity != null) && isActivityValid();

        new StringBuilder().append("Hide in call UI: ").append(hideIncallUi);

        if (hideIncallUi) {
            inCallActivity.setExcludeFromRecents(true);

            // The default delay is 2500 ms. A missed call uses 1000 ms, and a visible spam report
            // or end-of-call panel uses 5000 ms. When the force preference is set, the
            // `DiallerTimers` value replaces all three. For example, a hidden-number call with the
            // preference off closes after 1000 ms.
            int timeout = 2500;

            if (!DialerPreferences.getInstance().isForceEnccallTimeout()) {
                if (missedCall) {
                    timeout = 1000;
                } else if (inCallActivity.getCallCardFragment() != null &&
                        (inCallActivity.getCallCardFragment().isSpamReportVisible() ||
                                inCallActivity.getCallCardFragment().isEndOfCallVisible())) {
                    timeout = 5000;
                }
            } else {
                timeout = DiallerTimers.getInstance().getForceEndCallTimeout();
            }

            scheduleHideUi(timeout);
        }
    }

    /**
     * An activity that is no longer the registered one is ignored, so an old screen's teardown
     * cannot unregister a newer one.
     */
    void unregisterActivity(InCallActivity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("unregisterActivity cannot be called with null");
        }

        if (inCallActivity == null || inCallActivity != activity) {
            return;
        }

        setInCallActivity(null);
    }

    /**
     * While the flag is set, `scheduleHideUi` posts nothing. `resetUiTimeout`, `finishInCallUi`
     * and `onIncomingCall` clear it.
     */
    void setUiTimedOut() {
        uiTimedOut = true;
        cancelHideCallback();
    }

    void declineIncomingCall() {
        new StringBuilder()
                .append("declineIncomingCall() : callList = ")
                .append(callList);

        if (callList == null) {
            StatusBarNotifier.dismissNotification();
            return;
        }

        final DialerCall call = callList.getIncomingCall();
        if (call != null) {
            // The connect time and the flag are set before rejecting, which keeps `onDisconnect`
            // from overwriting the time of a declined call.
            call.setConnectTimeMillis(System.currentTimeMillis());
            call.setFlagged(true);
            CallButtonController.getInstance().rejectCall(call.getId(), false, null);
        }
    }

    public void finishInCallUi() {
        cancelHideCallback();
        uiTimedOut = false;
        if (inCallActivity != null)
            inCallActivity.finish();
    }

    /**
     * Does nothing without an activity or after a UI timeout. Any earlier pending hide is always
     * cancelled first.
     */
    public void scheduleHideUi(int delayMs) {
        cancelHideCallback();

        if ((inCallActivity != null) && !uiTimedOut) {
            new StringBuilder().append("We will end the call screen in ").append(delayMs);
            handler.postDelayed(hideUiRunnable, delayMs);
        }
    }

    /**
     * Tries, in order: answer the incoming call; merge if the active call can merge; swap if it
     * can swap; unhold a held call in dialer state 8 that has the hold capability. It returns true
     * even when none of these applies. It dereferences `callList` directly, so a call list must
     * exist.
     */
    boolean acceptOrSwap() {
        final CallList calls = callList;

        final DialerCall incomingCall = calls.getIncomingCall();

        new StringBuilder().append("incomingCall: ").append(incomingCall);

        if (incomingCall != null) {
            incomingCall.setConnectTimeMillis(System.currentTimeMillis());
            CallButtonController.getInstance().answerCall(incomingCall.getId());
            return true;
        }

        final DialerCall activeCall = calls.getActiveCall();

        if (activeCall != null) {
            final boolean canMerge = activeCall.hasCapability(Call.Details.CAPABILITY_MERGE_CONFERENCE);
            final boolean canSwap = activeCall.hasCapability(Call.Details.CAPABILITY_SWAP_CONFERENCE);

            new StringBuilder()
                    .append("activeCall: ")
                    .append(activeCall)
                    .append(", canMerge: ")
                    .append(canMerge)
                    .append(", canSwap: ")
                    .append(canSwap);

            if (canMerge) {
                CallButtonController.getInstance().mergeCalls(activeCall.getId());
                return true;
            } else if (canSwap) {
                CallButtonController.getInstance().swapCalls(activeCall.getId());
                return true;
            }
        }

        final DialerCall heldCall = calls.getHeldCall();

        if (heldCall != null) {
            final boolean canHold = heldCall.hasCapability(Call.Details.CAPABILITY_HOLD);

            new StringBuilder()
                    .append("heldCall: ")
                    .append(heldCall)
                    .append(", canHold: ")
                    .append(canHold);

            if (heldCall.getState() == 8 && canHold)
                CallButtonController.getInstance().unholdCall(heldCall.getId());
        }

        return true;
    }

    /**
     * Does nothing when there is no primary call.
     */
    void hangUpCurrentCall() {
        DialerCall currentCall = getPrimaryCall();

        if (currentCall != null)
            hangUpCall(currentCall, callList);
    }

    @Override
    public TelecomManager getTelecomManager() {
        // Fetched once and reused on later calls.
        if (telecomManager == null) {
            telecomManager = (TelecomManager) DialerApp.getInstance().getContext().getSystemService(Context.TELECOM_SERVICE);
        }
        return telecomManager;
    }

    /**
     * Starts the in-call UI for an outgoing call intent that carries no account suggestions.
     *
     * @param context             The context.
     * @param emergencyCallIntent The outgoing call intent.
     */
    void handleOutgoingCallIntent(final Context context, final Intent emergencyCallIntent) {
        // Returns early if an activity already exists, or if the context or intent is null. It
        // also returns early when the intent has no outgoing-call extras, or when those extras
        // carry the account-suggestion key. Otherwise it opens the screen with account reselection
        // requested.
        if ((emergencyCallIntent == null)
                || (inCallActivity != null)
                || (context == null)) {
            return;
        }

        final Bundle extras = emergencyCallIntent.getBundleExtra(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS);

        if (extras == null)
            return;

        final String extraKey;
        if (DeviceUtils.isAtLeastQ()) {
            extraKey = Call.EXTRA_SUGGESTED_PHONE_ACCOUNTS;
        } else {
            extraKey = "selectPhoneAccountAccounts";
        }

        // Nothing to do here when accounts are attached to the intent.
        if (extras.containsKey(extraKey))
            return;

        // Setting this first moves a `NO_CALLS` state to `OUTGOING`. Otherwise `setInCallActivity`
        // would finish the new screen at once because there are no calls.
        setBoundAndWaitingForOutgoingCall(true);

        context.startActivity(InCallActivity.createIntent(context, false, true));
    }

    /**
     * Reads `incomingCall` into a local before the fields are reset at the end. Connected calls
     * get their duration and analytics; unconnected incoming calls only get a connect time. The
     * method then shows the disconnect message and tries post-call dialogs in priority order. The
     * shared `ratingActivityStarted` flag lets at most one of them start. Finally it resets the
     * per-call flags and reruns `onCallListChange`.
     */
    @Override
    public void onDisconnect(DialerCall call) {
        final boolean incomingCall = this.incomingCall;
        final String number = call.getNumber();
        final boolean isAnonymous = TextUtils.isEmpty(number);
        final Context context = DialerApp.getInstance().getContext();

        final long callDurationMillis;

        if (connected) {
            // A negative difference is clamped to zero. For example, a start time of 10000 with a
            // current time of 9500 gives −500, so a duration of 0 is logged.
            long durationMillis = System.currentTimeMillis() - call.getStartTimeMillis();

            final Bundle logBundle = new Bundle();

            if (durationMillis < 0)
                durationMillis = 0;
            callDurationMillis = durationMillis;

            final String accountLabel = CallerNameHelper.getDisplayName(context, call);

            logBundle.putLong("call_duration", durationMillis);
            AnalyticsExtras.putNumber(logBundle, call.getSphere());

            logCallDetails(call, logBundle);

            // Only the `String.hashCode` of the number is logged, and only when the number is not
            // empty.
            if (!isAnonymous)
                logBundle.putInt("hash_msisdn", number.hashCode());

            new StringBuilder()
                    .append("Call terminated: incoming=")
                    .append(incomingCall)
                    .append(", duration=")
                    .append(durationMillis)
                    .append("ms, account=")
                    .append(accountLabel);

            if (incomingCall) {
                Analytics.getInstance().trackEvent(context, isAnonymous ? CoreEventTag.ANONYMOUS_INCOMING_CALL : CoreEventTag.CALL_INCOMING, logBundle);
            } else {
                AbstractAnalytics analytics = Analytics.getInstance();
                analytics.trackEvent(context, CoreEventTag.CALL_OUTGOING, logBundle);

                // The extra voicemail event is only sent for the number "888" when the SIM MCC/MNC
                // is "20801". It records whether that package is installed.
                if ("888".equals(number)) {
                    final String networkOperator = PhoneNumberCountryUtils.getSimMccMnc(context, call.getAccountHandle2());

                    if ("20801".equals(networkOperator)) {
                        final Bundle vvmBundle = new Bundle();

                        final boolean vvmInstalled = DeviceUtils.isPackageInstalled(context, "com.orange.vvm");

                        vvmBundle.putBoolean("or_vvm_installed", vvmInstalled);

                        analytics.trackEvent(context, CoreEventTag.VOICEMAIL_888_CALLED, vvmBundle);
                    }
                }
            }

            // The beep dialog and the call reminder only run once the user is unlocked.
            if (UserUnlockUtils.isUserUnlocked(context)) {
                if (inCallActivity != null && NotificationBeepIssue.getInstance(context).shouldShowBeepIssue(context)) {
                    inCallActivity.showBeepDialog();
                }

                if (!isAnonymous)
                    CallReminderManager.getInstance(context).onCallEnded(context, number);
            }

            final Call.Details callDetails = call.getTelecomCall().getDetails();

            if (EmergencyNumbers.isEmergencyNumber(context, number)) {
                Analytics.getInstance()
                        .trackEvent(context, CoreEventTag.EMERGENCY_NUMBER_CALL_SCREEN_DISPLAYED, CoreEventExtraTag.getEmergencyCallTagExtras(context, number, callDetails.getAccountHandle()));
            }
        } else {
            // Flagged calls keep the connect time set when they were declined or rejected; other
            // incoming calls get the current time.
            if (this.incomingCall && !call.isFlaggedCall())
                call.setConnectTimeMillis(System.currentTimeMillis());

            callDurationMillis = 0;
        }

        handleDisconnected(call);

        if (UserUnlockUtils.isUserUnlocked(context)) {
            // Starts true if a post-call dialog is already shown, which suppresses every later
            // dialog.
            boolean ratingActivityStarted = (inCallActivity != null) && inCallActivity.isPostCallDialogShown();
            final CallList callList = CallList.getInstance();

            if (!isAnonymous) {
                // Uses `contactCache`, set by `setUp`, to parse the number for the cache lookups
                // below.
                final PhoneNumber phoneNumber = contactCache.parseNumber(number);
                final NumberInfoCache cache = NumberInfoCache.getInstance(context);
                final ZalviDorEntry entry = cache.getCachedZalviDorInfo(phoneNumber);

                // The survey needs an entry that `PictureLoader` treats as LRD, no remaining
                // current call, and a connected incoming call.
                if (!ratingActivityStarted && inCallActivity != null &&
                        entry != null && PictureLoader.isLrd(entry) && (callList.getCurrentCall() == null)
                        && connected && this.incomingCall) {
                    LrdEndCallSurveyActivity.start(inCallActivity, number, entry.getAvatarLogoUrl());
                    ratingActivityStarted = true;
                }

                final long callStartTimeMillis = call.getStartTimeMillis();
                final SimInfo simInfo = SimInfo.fromHandle(context, call.getAccountHandle2());
                int endCallStatus = call.getDisconnectCause().getCode();
                final long onHoldDuration;

                // For an on-hold-flagged call the report uses `REJECTED` as its status and 0 for
                // the duration argument. Otherwise it uses the disconnect code and the duration
                // computed above.
                if (call.isOnHoldFlag()) {
                    endCallStatus = DisconnectCause.REJECTED;
                    onHoldDuration = 0;
                } else {
                    onHoldDuration = callDurationMillis;
                }

                final SpamStatus spamStatus = cache.getSpamStatusFromCache(phoneNumber);

                EndCallReporter.sendEndOfCallReport(context, CallInfoProvider.isKnownNumber(context, number) || call.isEmergencyNumber(), number, callStartTimeMillis, onHoldDuration, call.getDurationMillis(), incomingCall, endCallStatus, call.getRejectCause(), EndCallManager$Mode.STANDARD, SendCorrespondentNumberManager.getInstance(context).isSendPhoneNumbersPermitted(), simInfo, spamStatus);

                // The rating and usage counters only advance for calls with a number.
                RatingPreferences.getInstance(context).recordCall();
                CallUsageTracker.getInstance(context).onCallEnded();

                // The rating decision receives `emergencyFlag` and whether the call was outgoing.
                if (!ratingActivityStarted && (inCallActivity != null) && RatingPreferences.getInstance(context).shouldShowRatingDialog(emergencyFlag, !this.incomingCall)) {
                    RatingActivity.start(inCallActivity);
                    ratingActivityStarted = true;
                }
            }

            if (!ratingActivityStarted && inCallActivity != null && PostCallPromptChecker.getInstance(context).shouldShowPrompt(context)) {
                PostCallPromptLauncher.show(inCallActivity);
                ratingActivityStarted = true;
            }

            if (!ratingActivityStarted && inCallActivity != null && DefaultAppProblemManager.getInstance(context).shouldShowExternalCallsPopup()) {
                DefaultAppProblemManager.startExternalCallsPopup(inCallActivity);
                ratingActivityStarted = true;
            }

            // Offers to block hidden numbers after an unconnected call with an empty number, while
            // other calls remain in the list.
            if (!connected && inCallActivity != null && !ratingActivityStarted && !callList.isEmpty() && TextUtils.isEmpty(number)) {
                inCallActivity.showBlockHiddenNumbersDialog();
                ratingActivityStarted = true;
            }

            // Suggested calls only follow a connected call with a number once no current call is
            // left.
            if (connected && !isAnonymous && inCallActivity != null && !ratingActivityStarted && (callList.getCurrentCall() == null))
                inCallActivity.showSuggestedCalls(call);
        }

        // The flags are reset before the state is recomputed, so the next call does not inherit
        // them.
        this.emergencyFlag = false;
        this.incomingCall = false;

        // Passes the cached list; if cleanup already cleared it, `onCallListChange` returns
        // without doing anything.
        onCallListChange(this.callList);

        if (isActivityValid() && inCallActivity != null)
            inCallActivity.updateRecentsExclusion(false);
    }

    /**
     * Clears the waiting-for-outgoing flag, since the awaited call has now arrived. Only dialer
     * states 4, 5, 13 and 6 are tracked, and only when a call list exists; the tracking runs in
     * the background.
     */
    void onCallAdded(Call call) {
        setBoundAndWaitingForOutgoingCall(false);
        call.registerCallback(telecomCallCallback);

        final int dialerState = DialerCall.toDialerState(call.getState());

        if (callList != null && (dialerState == 4 || dialerState == 5 || dialerState == 13 || dialerState == 6)) {
            final DialerCall dialerCall = callList.getCallFromTelecom(call);

            DialerApplication.getInstance().runInBackground(() -> trackUnknownCall(dialerCall, dialerState));
        }
    }

    /**
     * Caches the list and computes the new state. `updateUiState` may change or veto that state,
     * and the result is committed before any listener runs. Side effects follow: opening the UI
     * after an answer, vibration, clearing the blocker, notifying state listeners, recents
     * exclusion, and an all-calls-ended hook.
     */
    @Override
    public void onCallListChange(CallList callList) {
        if (callList == null)
            return;
        this.callList = callList;

        // Update call list state.
        final InCallPresenter$InCallState newState = getPotentialState(callList);
        final InCallPresenter$InCallState oldState = state;

        new StringBuilder()
                .append("onCallListChange oldState= ")
                .append(oldState)
                .append(" newState=")
                .append(newState);

        final InCallPresenter$InCallState state = updateUiState(newState);

        new StringBuilder()
                .append("onCallListChange newState changed to ")
                .append(state);

        final UserSettings userSettings = UserSettings.getInstance();

        new StringBuilder()
                .append("Phone switching state: ")
                .append(oldState)
                .append(" -> ")
                .append(state);

        this.state = state;

        // An incoming call that became active, for example answered from a notification, opens the
        // screen unless the display choice is notification only.
        if (oldState == InCallPresenter$InCallState.INCOMING && callList.getActiveCall() != null) {
            if (userSettings.getIncomingCallDisplayChoice() != UserSettings.IncomingCallDisplayChoice.NOTIFICATION) {
                maybeShowInCallUi(false);
            }
        }

        Vibrator vibrator;
        final Context context = DialerApp.getInstance().getContext();

        // A 500 ms vibration marks `OUTGOING` → `INCALL`; the block below does the same for
        // `INCALL` → `NO_CALLS`. `RuntimeException`s from the vibrator are dropped.
        if (userSettings.isSoundVibrateWhenAnswered() && (oldState == InCallPresenter$InCallState.OUTGOING && state == InCallPresenter$InCallState.INCALL)) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                try {
                    vibrator.vibrate(500);
                } catch (RuntimeException ignored) {
                }
            }
        }

        if (userSettings.isSoundVibrateWhenEndCall() && (oldState == InCallPresenter$InCallState.INCALL && state == InCallPresenter$InCallState.NO_CALLS)) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                try {
                    vibrator.vibrate(500);
                } catch (RuntimeException ignored) {
                }
            }
        }

        // Leaving `INCOMING` by any path removes the listener set in `onIncomingCall`.
        if ((oldState == InCallPresenter$InCallState.INCOMING) && (state != InCallPresenter$InCallState.INCOMING)) {
            IncomingCallBlocker.getInstance().clearListener();
        }

        // Listeners are not notified while incoming with a flagged active call
        final boolean isFlaggedActiveCall = (state == InCallPresenter$InCallState.INCOMING) && (callList.getActiveCall() != null) && callList.getActiveCall().isFlaggedCall();

        // Each listener receives the old and committed states together with the list.
        if (!isFlaggedActiveCall) {
            for (InCallStateListener listener : (Set<InCallStateListener>) stateListeners) {
                new StringBuilder()
                        .append("Notify ")
                        .append(listener)
                        .append(" of state ")
                        .append(this.state.toString());

                listener.onCallStateChanged(oldState, this.state, callList);
            }
        }

        if (isActivityValid()) {
            // True when the list has a latest or an outgoing call.
            final boolean hasOutgoingCall = (callList.getLatestCall() != null) || (callList.getOutgoingCall() != null);

            inCallActivity.updateRecentsExclusion(hasOutgoingCall);
        }

        // Runs on every change that ends in `NO_CALLS`, not only on the transition into it.
        if (state == InCallPresenter$InCallState.NO_CALLS) {
            final DeviceCapabilities deviceCapabilities = DeviceCapabilities.getInstance();

            deviceCapabilities.onAllCallsEnded(context);
        }
    }

    /**
     * Unregisters the callback and resets `connected`, so the next call starts unconnected. With
     * call permissions granted, it schedules a call-log normalization for non-emergency calls when
     * `NormalizeCallLogItemService` says it is needed.
     */
    @SuppressLint("missingPermission")
    void updateCallLog(Call call, DialerCall dialerCall) {
        call.unregisterCallback(telecomCallCallback);
        connected = false;
        final Context context = DialerApp.getInstance().getContext();

        if (PermissionUtils.hasCallPermissions(context)) {
            final Call.Details details = call.getDetails();
            final Uri handle = details.getHandle();
            final String number = (handle == null) ? null : handle.getSchemeSpecificPart();
            final PhoneAccountHandle accountHandle = details.getAccountHandle();
            // A missing handle produces the literal text "null", which is only used in the built
            // string.
            final String accountId = (accountHandle != null) ? accountHandle.getId() : "null";

            new StringBuilder()
                    .append("updateCallLogWithAccount: number=")
                    .append(number)
                    .append(" accountId=")
                    .append(accountId)
                    .append(" disconnectCause=")
                    .append(details.getDisconnectCause());

            final int disconnectCause = details.getDisconnectCause().getCode();

            final String sphere = dialerCall.getSphere();
            final boolean unmanagedCall = dialerCall.isUnmanagedCall();

            if (!dialerCall.isEmergencyCall() && NormalizeCallLogItemService.needsNormalization(sphere, unmanagedCall, disconnectCause)) {
                final PhoneAccountHandle logAccountHandle;

                // Alias spheres are logged under the handle from `PhoneAccountUtils`; other calls
                // keep their own account.
                if (SphereManager2.isAliasSphere(sphere)) {
                    logAccountHandle = PhoneAccountUtils.getPhoneAccountHandle(context);
                } else {
                    logAccountHandle = accountHandle;
                }

                // An unmanaged call that failed before being connected counts as missed
                final boolean shouldMarkMissedCallAsRead = DisconnectCause.ERROR == disconnectCause
                        && details.getConnectTimeMillis() == 0 && unmanagedCall;

                // The entry counts as missed for a `MISSED` cause or an unmanaged call that failed
                // before connecting. The last argument flags a `REJECTED` cause.
                NormalizeCallLogItemService.scheduleNormalize(context, number, logAccountHandle, DisconnectCause.MISSED == disconnectCause || shouldMarkMissedCallAsRead, unmanagedCall, sphere, dialerCall.isVoicemailCall(), DisconnectCause.REJECTED == disconnectCause);
            }
        }
    }

    /**
     * Passes the value to every session listener.
     */
    void notifyProximityStateChanged(boolean isNear) {
        for (final BooleanListener listener : (Set<BooleanListener>) sessionListeners) {
            listener.onValueChanged(isNear);
        }
    }

    /**
     * Finishes the screen and tries cleanup, but only when no calls remain.
     */
    void cleanupIfNoCalls() {
        if (state == InCallPresenter$InCallState.NO_CALLS) {
            finishInCallUi();
            attemptCleanup();
        }
    }

    /**
     * Each collaborator is skipped while null. Every indicator listener gets the same value.
     */
    void updateSensors(boolean isIncomingCallBlocked) {
        if (statusBarNotifier != null) {
            statusBarNotifier.onCallListChanged(callList);
        }
        if (sensorManager != null) {
            sensorManager.onProximityChanged(isIncomingCallBlocked);
        }
        for (IndicatorListener listener : (Set<IndicatorListener>) indicatorListeners) {
            listener.addIndicatorListener(isIncomingCallBlocked);
        }
    }

    /**
     * A null number is treated as "". On API N or later, for a number not marked dismissed and
     * with the special permission, the call is re-rejected or notified directly. Any other case
     * removes one dismissed entry and passes the call to `IncomingCallBlocker`. That step is
     * skipped when the telecom call has no details, and the call is not notified then.
     */
    @Override
    public void onIncomingCall(final DialerCall call) {
        boolean showCall = true;
        incomingCall = true;
        uiTimedOut = false;
        String number = call.getNumber();
        if (number == null)
            number = "";

        new StringBuilder()
                .append("Incoming call : ")
                .append(call)
                .append(" with number : ")
                .append(number);

        final Context context = DialerApp.getInstance().getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !dismissedNumbers.contains(number) &&
                PermissionUtils.isSpecialPermissionGranted(context)) {

            // Reject again a number that was rejected less than 10 seconds ago
            if (recentRejectedCalls.containsKey(number)) {
                Long timestamp = (Long) recentRejectedCalls.get(number);
                this.recentRejectedCalls.remove(number);
                // Each recorded rejection is removed when read. For example, a number recorded at
                // t=0 that calls again at t=4000 is rejected without notification. One calling at
                // t=12000 loses its entry and rings normally.
                if (timestamp != null && System.currentTimeMillis() - timestamp < 10000) {
                    Call telecomCall = call.getTelecomCall();
                    if (telecomCall != null) {
                        telecomCall.reject(false, "");
                        showCall = false;
                    }
                }
            }
            if (showCall) {
                notifyIncomingCall(call);
            }
        } else {
            this.dismissedNumbers.remove(number);
            final Call telecomCall = call.getTelecomCall();
            final Call.Details details = (telecomCall == null) ? null : telecomCall.getDetails();

            if (details != null) {
                final IncomingCallBlocker blocker = IncomingCallBlocker.getInstance();

                blocker.setListener(new IncomingCallListener(this, call, context), details);

                blocker.onIncomingCall(context);
            }
        }
    }

    /**
     * Called when the activity starts.
     */
    public void registerActivity(InCallActivity activity) {
        // A null activity is refused, since null means unregistering, which `unregisterActivity`
        // handles.
        if (activity == null) {
            throw new IllegalArgumentException("registerActivity cannot be called with null");
        }

        setInCallActivity(activity);
        uiCancelled = false;
    }

    /**
     * Does nothing when there is no primary call.
     */
    void setMuted(boolean isMuted) {
        DialerCall call = getPrimaryCall();
        if (call != null) {
            call.setUnmanaged(isMuted);
            final CallButtonController controller = CallButtonController.getInstance();
            controller.setMuted(isMuted);
        }
    }

    /**
     * Setting true while in `NO_CALLS` moves the state straight to `OUTGOING`; setting false does
     * not move it back.
     */
    void setBoundAndWaitingForOutgoingCall(final boolean isBound) {
        new StringBuilder().append("setBoundAndWaitingForOutgoingCall: ").append(isBound);

        boundAndWaitingForOutgoingCall = isBound;

        if (isBound && (state == InCallPresenter$InCallState.NO_CALLS)) {
            state = InCallPresenter$InCallState.OUTGOING;
        }
    }

    void addSessionListener(final BooleanListener listener) {
        Preconditions.checkNotNull(listener);

        sessionListeners.add(listener);
    }

    /*
     * Applies the theme color to the status bar and to the task description.
     */
    void applyStatusBarColor() {
        // Does nothing without an activity.
        if (inCallActivity == null)
            return;

        final Resources resources = inCallActivity.getResources();
        final int primaryColorDark = resources.getColor(R.color.dialer_theme_color_dark, null);
        final Window window = inCallActivity.getWindow();

        window.setStatusBarColor(primaryColorDark);

        final String primaryName = resources.getString(R.string.app_name);

        // The task description uses the app name and an opaque version of the dark theme color.
        final ActivityManager.TaskDescription description = new ActivityManager.TaskDescription(primaryName, null,
                ColorUtils.makeOpaque(primaryColorDark));

        inCallActivity.setTaskDescription(description);
    }

    void addUiListener(final CallDetailsListener listener) {
        Preconditions.checkNotNull(listener);

        uiListeners.add(listener);
    }

    /**
     * The first call wires every collaborator and marks the presenter configured. Later calls
     * before `tearDown` must pass the same call list and proximity helper, or `Preconditions`
     * throws, and they change nothing. Previous notifier, audio controller and missed-call
     * listeners are removed before their replacements are added.
     */
    public void setUp(CallList callList, CallStateProvider proximityHelper, StatusBarNotifier statusBarNotifier, ContactInfoCache callerInfoManager, AudioController sensorManager) {
        if (configured) {
            // An already configured presenter must get the same instances again.
            Preconditions.checkState(callList == this.callList);
            Preconditions.checkState(proximityHelper == this.proximityHelper);
            return;
        }

        contactCache = NumberInfoCache.getInstance(DialerApp.getInstance().getContext());
        this.callerInfoManager = callerInfoManager;
        //statusBarNotifier
        if (this.statusBarNotifier != null) {
            removeStateListener(this.statusBarNotifier);
            removeCallListener(this.statusBarNotifier);
        }
        this.statusBarNotifier = statusBarNotifier;
        addStateListener(statusBarNotifier);
        addCallListener(this.statusBarNotifier);
        CallStateProvider.getInstance().addListener(this.statusBarNotifier);

        //proximityHelper
        this.proximityHelper = proximityHelper;

        //sensorManager
        if (this.sensorManager != null) {
            removeStateListener(this.sensorManager);
        }
        this.sensorManager = sensorManager;
        addStateListener(sensorManager);

        // `callListeners` is a list, so removing first keeps `callAudioState` from being added
        // twice.
        removeCallListener(callAudioState);
        addCallListener(callAudioState);
        addIndicatorListener(callAudioState);
        this.callList = callList;

        configured = true;
        // Registering with the call list starts the `onCallListChange` callbacks.
        callList.addListener(this);

        final CallLogQueryHandler queryHandler = new CallLogQueryHandler(DialerApp.getInstance().getContext(), callLogListener);

        if (callNotifier != null) {
            removeStateListener(callNotifier);
        }
        // A fresh `MissedCallsReadListener` is built on each full `setUp`, around a new query
        // handler.
        callNotifier = new MissedCallsReadListener(DialerApp.getInstance().getContext(), queryHandler);
        addStateListener(callNotifier);
    }

    public void addCallListener(CallListListener listener) {
        Preconditions.checkNotNull(listener);
        callListeners.add(listener);
    }

    void setFullscreenState(boolean showDialpad) {
        if (inCallActivity == null)
            return;
        inCallActivity.setConferenceManagerVisible(showDialpad);
    }

    public void addStateListener(InCallStateListener listener) {
        Preconditions.checkNotNull(listener);

        stateListeners.add(listener);
    }

    /**
     * Without a call list the notification is dismissed. Otherwise an incoming call gets a connect
     * time and is answered, and the screen opens unless the display choice is notification only.
     */
    void answerIncomingCall() {
        new StringBuilder()
                .append("answerIncomingCall() : callList = ")
                .append(callList);

        if (callList == null) {
            // Since the call is not in the call list, nothing to do.
            StatusBarNotifier.dismissNotification();
            return;
        }

        final DialerCall call = callList.getIncomingCall();
        if (call != null) {
            call.setConnectTimeMillis(System.currentTimeMillis());
            CallButtonController.getInstance().answerCall(call.getId());

            if (UserSettings.getInstance().getIncomingCallDisplayChoice() != UserSettings.IncomingCallDisplayChoice.NOTIFICATION) {
                startInCallActivity(false, false);
            }
        }
    }

    /**
     * Clearing `configured` first lets cleanup proceed if no activity is registered and no calls
     * remain.
     */
    public void tearDown() {
        configured = false;
        attemptCleanup();
    }

    /**
     * Ready means a live activity that reports itself started.
     */
    private boolean isInCallReady() {
        return isActivityValid() && inCallActivity.isStarted();
    }

    /**
     * These static accessors let the helper classes built around this presenter reach its private
     * state and methods.
     */
    static boolean isUiCancelled(InCallPresenter presenter) {
        return presenter.uiCancelled;
    }

    static CallList getCallList(InCallPresenter presenter) {
        return presenter.callList;
    }

    static Set getUiListeners(InCallPresenter presenter) {
        return presenter.uiListeners;
    }

    static InCallActivity getActivity(InCallPresenter presenter) {
        return presenter.inCallActivity;
    }

    static void silenceRingerOf(InCallPresenter presenter) {
        presenter.silenceRinger();
    }

    static void selectPhoneAccountOf(InCallPresenter presenter, PhoneAccountHandle phoneAccountHandle) {
        presenter.selectPhoneAccount(phoneAccountHandle);
    }

    static boolean isActivityValidOf(InCallPresenter presenter) {
        return presenter.isActivityValid();
    }

    static void notifyIncomingCallOf(InCallPresenter presenter, DialerCall call) {
        presenter.notifyIncomingCall(call);
    }

    static void rejectCallOf(InCallPresenter presenter, Context context, DialerCall call, String cannedSmsResponse) {
        presenter.rejectCall(context, call, cannedSmsResponse);
    }

    /**
     * Only `setUp` adds a listener here, and it adds `callAudioState`.
     */
    private void addIndicatorListener(IndicatorListener addIndicatorListener) {
        indicatorListeners.add(addIndicatorListener);
    }

    void cancelHideCallback() {
        this.handler.removeCallbacks(hideUiRunnable);
    }

    public InCallActivity getInCallActivity() {
        return inCallActivity;
    }

    AnswerPresenter getCallAudioState() {
        return callAudioState;
    }

    public CallList getCallListInstance() {
        return callList;
    }

    InCallPresenter$InCallState getState() {
        return state;
    }

    AudioController getSensorManager() {
        return sensorManager;
    }

    /**
     * Offers the UI again, forwarding the flag to `maybeShowInCallUi`.
     */
    void updateAnswerState(boolean answeredState) {
        maybeShowInCallUi(answeredState);
    }

    void removeSessionListener(BooleanListener indicatorListener) {
        if (indicatorListener != null)
            sessionListeners.remove(indicatorListener);
    }

    void removeUiListener(CallDetailsListener observer) {
        if (observer != null)
            uiListeners.remove(observer);
    }

    public void removeCallListener(CallListListener listener) {
        if (listener != null)
            callListeners.remove(listener);
    }

    public void removeStateListener(InCallStateListener stateChangeObserver) {
        if (stateChangeObserver != null)
            stateListeners.remove(stateChangeObserver);
    }

    /**
     * Null is stored as "", matching the normalization in `onIncomingCall`.
     */
    void addDismissedNumber(final String number) {
        dismissedNumbers.add((number == null) ? "" : number);
    }

    /**
     * Records the time for the 10-second re-reject check in `onIncomingCall`; a later call for the
     * same number overwrites it.
     */
    void recordRejectedNumber(final String number) {
        recentRejectedCalls.put((number == null) ? "" : number, System.currentTimeMillis());
    }

    /**
     * Lets `scheduleHideUi` post a hide again.
     */
    void resetUiTimeout() {
        uiTimedOut = false;
    }
}
