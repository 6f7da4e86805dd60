/*
 * Schedules background work for a call-log entry after a call. scheduleNormalize waits 1000 ms
 * through DialerApplication, then packs number, account, sphere and call flags into an intent and
 * enqueues it as a JobIntentService job; the SIM and network MCC are added when an account is
 * known. onHandleWork lets the parent class handle the intent first and continues only for
 * call-log intents. Missed or rejected calls then refresh the notifications and broadcast an
 * unread-count update. The empty-call-log check runs unless shouldDeleteFromCallLog says so or the
 * number is an emergency number.
 */
package com.orange.incallui;

import android.content.Context;
import android.content.Intent;
import android.telecom.PhoneAccountHandle;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orange.phone.util.SystemServiceCache;
import com.orange.phone.DialerApplication;
import com.orange.phone.actionbar.SphereActionBarController;
import com.orange.phone.calllog.CallLogEmptyHelper;
import com.orange.phone.calllog.CallLogNotificationsService;
import com.orange.phone.emergency.EmergencyNumbers;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.PhoneNumberCountryUtils;

public class NormalizeCallLogItemService extends AliasNormalizeCallLogItemService {
    private static final String TAG = NormalizeCallLogItemService.class.getSimpleName();

    private static void postNormalize(final Context context, final String number, final PhoneAccountHandle phoneAccountHandle, final boolean missed, final boolean isIncomingCall, final String alias, final boolean isClickToCallLog, final boolean isRejectedCall) {
        startNormalizeJob(context, number, phoneAccountHandle, missed, isIncomingCall, alias, isClickToCallLog, isRejectedCall);
    }

    public static void scheduleNormalize(Context context, final String number, final PhoneAccountHandle phoneAccountHandle, final boolean missed, final boolean isIncomingCall, final String sphereId, final boolean isClickToCallNorm, final boolean isRejectedCall) {
        // The application context is captured so that the delayed runnable does not hold on to the
        // caller's context.
        final Context appContext = context.getApplicationContext();
        DialerApplication.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // sphereId is passed as the alias parameter and ends up in the EXTRA_SPHERE extra.
                NormalizeCallLogItemService.postNormalize(appContext, number, phoneAccountHandle, missed, isIncomingCall, sphereId, isClickToCallNorm, isRejectedCall);
            }
        }, 1000L);
    }

    private static void startNormalizeJob(Context context, String number, PhoneAccountHandle phoneAccountHandle, boolean missed, boolean isIncomingCall, String alias, boolean isClickToCall, boolean isRejectedCall) {
        Intent service = new Intent(context, NormalizeCallLogItemService.class);
        service.setAction("ACTION_NORMALIZE_CALL_LOG_ITEM");
        service.putExtra("EXTRA_PHONE_NUMBER", number);
        service.putExtra("EXTRA_PHONE_ACCOUNT", phoneAccountHandle);
        service.putExtra("NORMALIZE_CALL_LOG_MISSED_CALL", missed);
        service.putExtra("EXTRA_INCOMING", isIncomingCall);
        service.putExtra("EXTRA_SPHERE", alias);
        // Without an account handle the MCC extras are absent, and onHandleWork reads them as
        // null.
        if (phoneAccountHandle != null) {
            service.putExtra("EXTRA_SIM_MCC", PhoneNumberCountryUtils.getSimMccString(context, phoneAccountHandle));
            service.putExtra("EXTRA_NETWORK_MCC", PhoneNumberCountryUtils.getNetworkOperator(context, phoneAccountHandle));
        }
        service.putExtra("NORMALIZE_CALL_LOG_REJECTED_CALL", isRejectedCall);
        // The click-to-call extra is written only when true, so a reader must treat its absence as
        // false.
        if (isClickToCall) {
            service.putExtra("NORMALIZE_CALL_LOG_CLICK_TO_CALL", true);
        }
        // JobIntentService needs the same job id for every enqueue of this class, so any other
        // enqueue for it must also use 1000.
        JobIntentService.enqueueWork(context, NormalizeCallLogItemService.class, 1000, service);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        super.onHandleWork(intent);
        // Intents that isCallLogIntent rejects stop after the parent class has handled them.
        if (!isCallLogIntent(intent)) {
            return;
        }
        boolean isMissedCall = intent.getBooleanExtra("NORMALIZE_CALL_LOG_MISSED_CALL", false);
        boolean isRejectedCall = intent.getBooleanExtra("NORMALIZE_CALL_LOG_REJECTED_CALL", false);
        String originalPhoneNumber = intent.getStringExtra("EXTRA_PHONE_NUMBER");
        String simMcc = intent.getStringExtra("EXTRA_SIM_MCC");
        String networkMcc = intent.getStringExtra("EXTRA_NETWORK_MCC");
        if (isMissedCall || isRejectedCall) {
            StringBuilder s = new StringBuilder();
            s.append("Call was ");
            s.append(isMissedCall ? "missed" : "rejected");
            s.append(" (number=");
            s.append(originalPhoneNumber);
            s.append("): update notifications");
            CallLogNotificationsService.updateNotifications(this);
            SphereActionBarController.broadcastUnreadUpdate(LocalBroadcastManager.getInstance(this));
        }
        if (!shouldDeleteFromCallLog(originalPhoneNumber, simMcc, networkMcc) && !EmergencyNumbers.isEmergencyNumber(getApplicationContext(), originalPhoneNumber)) {
            CallLogEmptyHelper.checkEmptyCallLog(this);
        }
    }

    /**
     * Returns true if any one condition holds: the alias is not the default sphere, the call is
     * incoming, the app is not the default dialer, or callType differs from 1. For example, an
     * outgoing call in the default sphere, with the app as default dialer and callType 1, returns
     * false.
     */
    public static boolean needsNormalization(final String normalizedAlias, final boolean isIncomingCall, int callType) {
        return !SphereManager2.getInstance().isDefaultSphere(normalizedAlias) || isIncomingCall || !SystemServiceCache.isDefaultDialerApp(DialerApplication.getInstance()) || 1 != callType;
    }
}
