/*
 * Normalizes one call-log row after a call, driven by an intent carrying the number, account,
 * sphere, direction and both MCCs. isCallLogIntent gates the work on the action and the
 * WRITE_CALL_LOG permission. A number paired with an MCC in one of the two static tables is
 * deleted from the log outright. Otherwise CallLogHelper finds the matching row, or the latest
 * private call when the number is empty, and rewrites it with the account, the sphere and an
 * optional call-type override.
 */
package com.orange.incallui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.provider.CallLog;
import android.telecom.PhoneAccountHandle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.app.FixJobIntentService;

import calllog.CallLogHelper;

import com.orange.phone.util.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseNormalizeCallLogItemService extends FixJobIntentService
{

    private static final String TAG = BaseNormalizeCallLogItemService.class.getSimpleName();
    /**
     * Static tables of CacheLoadCallback pairs, each built from an MCC and a number; they are
     * filled once in the static block and only read afterwards.
     */
    private static final List simMccNumbers;
    private static final List networkMccNumbers;

    public BaseNormalizeCallLogItemService()
    {
    }

    @Override
    @SuppressLint("missingPermission")
    protected void onHandleWork(Intent intent)
    {
        if(!isCallLogIntent(intent))
            return;
        String phoneNumber = intent.getStringExtra("EXTRA_PHONE_NUMBER");
        String simMcc = intent.getStringExtra("EXTRA_SIM_MCC");
        String nwMcc = intent.getStringExtra("EXTRA_NETWORK_MCC");
        if(shouldDeleteFromCallLog(phoneNumber, simMcc, nwMcc))
        {
            (new StringBuilder()).append("Remove this number (").append(phoneNumber).append(") from call log.");
            // Deletes every row whose number column equals the number, not only the latest call.
            getContentResolver().delete(CallLog.Calls.CONTENT_URI, "number=?", new String[] {phoneNumber});
        } else
        {
            PhoneAccountHandle phoneAccountHandle = (PhoneAccountHandle)intent.getParcelableExtra("EXTRA_PHONE_ACCOUNT");
            boolean isIncoming = intent.getBooleanExtra("EXTRA_INCOMING", false);
            String sphere = intent.getStringExtra("EXTRA_SPHERE");
            boolean isAlias = CallLogHelper.isAlias(sphere);
            // Null means updateCallLog gets no type override; the rejected-call flag sets
            // REJECTED_TYPE.
            Integer callType = null;
            if(intent.getBooleanExtra("NORMALIZE_CALL_LOG_REJECTED_CALL", false))
            {
                callType = Integer.valueOf(CallLog.Calls.REJECTED_TYPE);
            }
            if(!TextUtils.isEmpty(phoneNumber))
            {
                Long callId = CallLogHelper.findCallId(this, phoneNumber);
                if(callId == null)
                {
                    // retry without the dial sequence after the first comma
                    int indexComa = phoneNumber.indexOf(',');
                    // A comma at index 0 is ignored; otherwise only the part before the first
                    // comma is kept, so "0123,45" is retried as "0123", and that shortened number
                    // is also what updateCallLog receives.
                    if(indexComa > 0)
                    {
                        phoneNumber = phoneNumber.substring(0, indexComa);
                        callId = CallLogHelper.findCallId(this, phoneNumber);
                    }
                }
                if(callId != null)
                {
                    boolean isClickToCall = intent.hasExtra("NORMALIZE_CALL_LOG_CLICK_TO_CALL");
                    if(isClickToCall)
                    {

                        // Click-to-call replaces any REJECTED_TYPE set earlier, because it is
                        // applied afterwards.
                        callType = Integer.valueOf(CallLog.Calls.OUTGOING_TYPE);
                    }
                    CallLogHelper.updateCallLog(this, callId, isIncoming, phoneNumber, sphere, phoneAccountHandle, callType);
                    (new StringBuilder()).append("Update call log for ").append(phoneNumber).append(" with account information (alias=").append(isAlias).append(", clickToCall=").append(isClickToCall).append(")");
                } else
                {
                    (new StringBuilder()).append("Cannot update log for ").append(phoneNumber).append(" with account information (alias=").append(isAlias).append("): no callId");
                }
            } else
            {
                // With no number, the private-call row found by CallLogHelper is used; its first
                // value is the call ID and its second the stored number.
                Pair privateCall = CallLogHelper.findPrivateCallId(this);
                if(privateCall != null)
                {
                    String num = (String)privateCall.second;
                    // The row is only rewritten for an alias sphere, a row with no stored number,
                    // or a rejected call; otherwise it is left unchanged.
                    if(isAlias || num == null || callType != null)
                    {
                        long callId = ((Long)privateCall.first).longValue();
                        CallLogHelper.updateCallLog(this, (Long)privateCall.first, isIncoming, null, sphere, phoneAccountHandle, callType);
                        (new StringBuilder()).append("Update private call log (id=").append(callId).append(") for with account information (alias=").append(isAlias).append(")");
                    }
                }
            }
        }
    }

    protected boolean isCallLogIntent(Intent intent)
    {
        if(intent == null)
        {
            return false;
        }
        // Without WRITE_CALL_LOG no write is attempted and the intent is ignored.
        if(!PermissionUtils.hasPermission(this, "android.permission.WRITE_CALL_LOG"))
            return false;
        String action = intent.getAction();
        if(!"ACTION_NORMALIZE_CALL_LOG_ITEM".equals(action))
        {
            return false;
        }
        return true;
    }

    protected boolean shouldDeleteFromCallLog(String phoneNumber, String simMcc, String networkMcc)
    {
        // An entry is deleted when the SIM MCC pair is in simMccNumbers or the network MCC pair is
        // in networkMccNumbers; matching relies on CacheLoadCallback's equals, with the MCC first
        // and the number second, as in the table.
        boolean shouldBeRemoved = simMccNumbers.contains(new CacheLoadCallback(simMcc, phoneNumber));
        shouldBeRemoved |= networkMccNumbers.contains(new CacheLoadCallback(networkMcc, phoneNumber));
        String.format("Should we delete this entry from the call log : Phone number : %s, SIM MCC : %s, Network MCC : %s => %s", phoneNumber, simMcc, networkMcc, Boolean.valueOf(shouldBeRemoved));
        return shouldBeRemoved;
    }

    static 
    {
        simMccNumbers = new ArrayList();
        networkMccNumbers = new ArrayList();
        simMccNumbers.add(new CacheLoadCallback("214", "016"));
        simMccNumbers.add(new CacheLoadCallback("214", "900018018"));
        simMccNumbers.add(new CacheLoadCallback("208", "3919"));
        simMccNumbers.add(new CacheLoadCallback("208", "3928"));
        networkMccNumbers.add(new CacheLoadCallback("208", "119"));
        networkMccNumbers.add(new CacheLoadCallback("340", "119"));
        networkMccNumbers.add(new CacheLoadCallback("647", "119"));
        networkMccNumbers.add(new CacheLoadCallback("208", "3928"));
    }
}
