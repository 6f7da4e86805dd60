/*
 * Call screening service that lets calls through or rejects them. Calls are allowed at once while
 * the user is locked or blocking is unavailable, on Android Q and later for non-incoming calls,
 * and for incoming calls while the alias feature is enabled and available, in which case the
 * number is also recorded as dismissed with InCallPresenter. Every other call is handed to the
 * IncomingCallBlocker singleton together with a CallScreeningCallback for this call. The static
 * rejectCallFrom and allowCallFrom entry points let package code answer for a given service
 * instance. A rejection answers telecom first, then schedules call log normalisation and sends an
 * end-of-call report.
 */
package com.orange.incallui;

import android.content.Context;
import android.os.Build;
import android.telecom.Call;
import android.telecom.CallScreeningService;
import android.telecom.PhoneAccountHandle;
import android.util.Log;

import app.block.BlockHelper;
import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;
import app.telecom.PhoneAccountUtils;
import com.orange.phone.business.alias.AliasManager;
import com.orange.phone.endcall.EndCallManager$Mode;
import com.orange.phone.endcall.EndCallManager$RejectCause;
import com.orange.phone.endcall.EndCallReporter;
import com.orange.phone.settings.SendCorrespondentNumberManager;
import com.orange.phone.settings.UserSettings;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.util.PermissionUtils;
import com.orange.phone.util.SimInfo;
import com.orange.phone.util.UserUnlockUtils;

/**
 * Screens incoming calls and rejects the blocked ones.
 */
public class CallScreeningServiceImpl extends CallScreeningService {

    private static final String TAG = CallScreeningServiceImpl.class.getSimpleName();

    /**
     * Respond to reject the call and track the call rejected.
     *
     * @param number The call number.
     */
    private void rejectCall(Call.Details callDetails, String number,
                            PhoneAccountHandle phoneAccountHandle, String sphereId, EndCallManager$RejectCause rejectCause) {
        Log.i(TAG, "rejectCall : number=" + number + " sphereId=" + sphereId);
        // Both disallow and reject are set, so the call is refused outright.
        final CallResponse.Builder builder = new CallResponse.Builder();
        builder.setDisallowCall(true);
        builder.setRejectCall(true);
        respondToCall(callDetails, builder.build());

        // For an alias sphere the account handle is replaced by the one from PhoneAccountUtils
        // before it reaches the call log and the report.
        if (SphereManager2.isAliasSphere(sphereId)) {
            phoneAccountHandle = PhoneAccountUtils.getPhoneAccountHandle(this);
        }
        NormalizeCallLogItemService.scheduleNormalize(this, number, phoneAccountHandle, false, true, sphereId, false,
            true);

        recordRejectedCall(number, phoneAccountHandle, rejectCause);
    }

    /**
     * Lets the call ring normally: neither disallowed nor rejected.
     */
    private void allowCall(Call.Details callDetails) {
        final CallResponse.Builder builder = new CallResponse.Builder();
        builder.setDisallowCall(false);
        builder.setRejectCall(false);
        respondToCall(callDetails, builder.build());
    }

    private void allowCallWithLog(Call.Details callDetails, String number) {
        Log.i(TAG, "respondToCall : number=" + number);

        allowCall(callDetails);
    }

    /**
     * Sends an end-of-call report for the rejected call, stamped with the current time and the
     * given reject cause.
     */
    private void recordRejectedCall(String normalizePhoneNumber, PhoneAccountHandle phoneAccountHandle,
                                    EndCallManager$RejectCause cause) {
        // The report uses overlay mode only when the app can draw overlays and the user has the
        // overlay setting on; otherwise standard mode.
        boolean fullSend = PermissionUtils.canDrawOverlays(this) &&
            UserSettings.getInstance().isOverlayActive();

        Context context = getApplicationContext();
        long currentTimeMillis = System.currentTimeMillis();

        // The parsed number is needed to read its cached spam status for the report.
        PhoneNumber phoneNumber =
            NumberInfoCache.getInstance(context).parseNumber(normalizePhoneNumber);

        EndCallReporter.sendEndOfCallReport(
            context,
            CallInfoProvider.isKnownNumber(context, normalizePhoneNumber),
            normalizePhoneNumber,
            currentTimeMillis,
            0L,
            0L,
            true,
            6,
            cause,
            fullSend ? EndCallManager$Mode.OVERLAY : EndCallManager$Mode.STANDARD,
            SendCorrespondentNumberManager.getInstance(context).isSendPhoneNumbersPermitted(),
            SimInfo.fromHandle(context, phoneAccountHandle),
            NumberInfoCache.getInstance(context).getSpamStatusFromCache(phoneNumber)
        );
    }

    /**
     * Every path answers the call once, either directly here or later through the blocker's
     * callback.
     */
    @Override
    public void onScreenCall(Call.Details callDetails) {
        // Blocking cannot be evaluated while the user is locked or when blocking is unavailable,
        // so such calls are always allowed.
        if (!UserUnlockUtils.isUserUnlocked(this) ||
                BlockHelper.isBlockingUnavailable(this)) {
            allowCall(callDetails);
        } else {
            // getCallDirection exists only from Android Q (API 29), so older versions skip
            // straight to the blocker.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Only incoming calls are screened; outgoing and unknown-direction calls pass.
                if (callDetails.getCallDirection() != Call.Details.DIRECTION_INCOMING) {
                    allowCall(callDetails);
                    return;
                } else if (AliasManager.getInstance().isEnabledAndAvailable()) {
                    // The number is recorded as dismissed with InCallPresenter before the call is
                    // allowed without screening.
                    String normalizePhoneNumber = IncomingCallBlocker.getNumber(callDetails);
                    Log.i(TAG, "Android Q + Second number activated : cannotRespondToCall for number=" + normalizePhoneNumber);
                    InCallPresenter.getInstance().addDismissedNumber(normalizePhoneNumber);
                    allowCallWithLog(callDetails, normalizePhoneNumber);
                    return;
                }
            }
            IncomingCallBlocker incomingCallBlocker = IncomingCallBlocker.getInstance();
            // The listener is bound to these call details before the blocker starts, so its answer
            // goes to the right call.
            incomingCallBlocker.setListener(new CallScreeningCallback(this, callDetails), callDetails);
            incomingCallBlocker.onIncomingCall(this);
        }
    }

    /**
     * Respond to block the call and track the call blocked.
     *
     * @param number The call number.
     */
    static void rejectCallFrom(CallScreeningServiceImpl inCallServiceImpl, Call.Details callDetails,
                               String number, PhoneAccountHandle phoneAccountHandle, String sphereId,
                               EndCallManager$RejectCause rejectCause) {
        // Static bridge so package code holding the service instance can reject on its behalf.
        inCallServiceImpl.rejectCall(callDetails, number, phoneAccountHandle, sphereId, rejectCause);
    }

    /**
     * Static bridge so package code holding the service instance can allow the call, with logging.
     */
    static void allowCallFrom(CallScreeningServiceImpl inCallServiceImpl, Call.Details details,
                              String number){
        inCallServiceImpl.allowCallWithLog(details, number);
    }

    /**
     * Exposes the log tag to package code.
     */
    static String getTag(){
        return TAG;
    }
}
