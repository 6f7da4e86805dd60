/*
 * Places and recognises call transfers: a transfer is an ACTION_CALL to a fixed URI carrying a
 * boolean marker in its outgoing call extras, which isCallTransfer later detects in a call's
 * intent extras. A transfer is offered only while the call list holds both an active and a held
 * call. scheduleCallLogRemoval deletes a call's number from the system call log half a second
 * later.
 */
package com.orange.incallui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.telecom.Call;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.util.Log;

import com.orange.phone.DialerApp;
import com.orange.phone.util.UiUtil;

class CallTransferHelper {
    /**
     * Fixed destination of every transfer call.
     */
    private static final Uri transferUri = Uri.parse("tel:4");

    /**
     * Posts the deletion 500 ms later; new Handler() binds to the calling thread's Looper, so this
     * must run on a thread that has one. Calls with no handle or an empty number are skipped.
     */
    static void scheduleCallLogRemoval(Call call) {
        Call.Details details = call.getDetails();
        Uri uri = details.getHandle();
        String number = (uri == null) ? null : uri.getSchemeSpecificPart();
        if (!TextUtils.isEmpty(number)) {
            new Handler().postDelayed(
                () -> {
                    removeFromCallLog(number);
                },
                500L);
        }
    }

    /**
     * True only when the call's intent extras contain the transfer key; the key's value is not
     * checked, and missing details or extras give false.
     */
    static boolean isCallTransfer(Call call) {
        Bundle bundle = null;
        Call.Details details = call.getDetails();
        if (details != null) {
            bundle = details.getIntentExtras();
        }
        return bundle != null && bundle.containsKey("com.orange.phone.EXTRA_CALL_TRANSFER");
    }

    private static void removeFromCallLog(String number) {
        Log.d(CallTransferHelper.class.getSimpleName(), "Remove this number (" + number
            + ") from call log.");
        final Context context = DialerApp.getInstance().getContext();
        // The selection matches every call-log row with this exact number, not only the latest
        // call.
        context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, "number=?",
            new String [] { number });
    }

    /**
     * The account handle is optional; without it the extra is left out of the intent.
     */
    static void placeTransferCall(PhoneAccountHandle accountHandle) {
        final Intent intent = new Intent(Intent.ACTION_CALL, transferUri);
        if (accountHandle != null) {
            intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, accountHandle);
        }
        // The marker goes inside the outgoing call extras bundle, where isCallTransfer reads it
        // back from the call's intent extras.
        Bundle extras = new Bundle();
        extras.putBoolean("com.orange.phone.EXTRA_CALL_TRANSFER", true);
        intent.putExtra(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS, extras);
        UiUtil.startActivitySafely(DialerApp.getInstance().getContext(), intent);
    }

    /**
     * Reads the current CallList singleton each time, so the answer follows the latest call state.
     */
    static boolean isTransferAvailable() {
        final CallList calls = CallList.getInstance();
        // Transfer needs both an active call and a held call.
        return calls.getActiveCall() != null && calls.getHeldCall() != null;
    }

}
