/*
 * Queues call-log normalization for incoming calls and, after the shared normalization, resyncs
 * alias contacts. scheduleNormalize waits one second, then builds the intent and enqueues it with
 * JobIntentService. onHandleWork runs the base class's processing and calls AliasManager only when
 * the intent passes the same action and permission check.
 */
package com.orange.incallui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telecom.PhoneAccountHandle;

import androidx.core.app.JobIntentService;

import com.orange.phone.business.alias.AliasManager;
import com.orange.phone.util.PhoneNumberCountryUtils;

public class AliasNormalizeCallLogItemService extends BaseNormalizeCallLogItemService
{

    private static void enqueueNormalizeWork(Context context, String phoneNumber, PhoneAccountHandle phoneAccount, String sphere)
    {
        Intent intent = new Intent(context, AliasNormalizeCallLogItemService.class);
        intent.setAction("ACTION_NORMALIZE_CALL_LOG_ITEM");
        intent.putExtra("EXTRA_PHONE_NUMBER", phoneNumber);
        intent.putExtra("EXTRA_PHONE_ACCOUNT", phoneAccount);
        // Always marked incoming, so the base class passes true to updateCallLog.
        intent.putExtra("EXTRA_INCOMING", true);
        intent.putExtra("EXTRA_SPHERE", sphere);
        intent.putExtra("EXTRA_SIM_MCC", PhoneNumberCountryUtils.getSimMccString(context, phoneAccount));
        intent.putExtra("EXTRA_NETWORK_MCC", PhoneNumberCountryUtils.getNetworkOperator(context, phoneAccount));
        // JobIntentService needs the same job ID, here 1001, for all work enqueued to one service
        // class.
        JobIntentService.enqueueWork(context, com.orange.incallui.AliasNormalizeCallLogItemService.class, 1001, intent);
    }

    public static void scheduleNormalize(Context context, String phoneNumber, PhoneAccountHandle phoneAccount, String sphere)
    {
        // The application context is captured so the delayed runnable holds no activity or service
        // context; the new Handler binds to the calling thread's Looper, so the caller must run on
        // a Looper thread.
        final Context appContext = context.getApplicationContext();
        (new Handler()).postDelayed(() -> runNormalize(appContext, phoneNumber, phoneAccount, sphere), 1000L);
    }

    @Override
    protected void onHandleWork(Intent intent)
    {
        super.onHandleWork(intent);
        if (isCallLogIntent(intent))
            AliasManager.getInstance().syncAliasContacts(this);
    }

    private static void runNormalize(Context context, String phoneNumber, PhoneAccountHandle phoneAccount, String sphere)
    {
        enqueueNormalizeWork(context, phoneNumber, phoneAccount, sphere);
    }


}
