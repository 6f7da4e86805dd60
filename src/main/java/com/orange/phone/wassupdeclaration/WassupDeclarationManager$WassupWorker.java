/*
 * Background WorkManager task that syncs the stored declaration for the current SIM subscription.
 * It sends a declaration that is present but not yet sent, and otherwise clears the stored one.
 */
package com.orange.phone.wassupdeclaration;

import android.content.Context;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.orange.phone.util.DeviceUtils;

import workresult.WorkResult;

public class WassupDeclarationManager$WassupWorker extends Worker {
    public WassupDeclarationManager$WassupWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public WorkResult doWork() {
        Context context = getApplicationContext();
        // The string is the service name for SubscriptionManager; without that manager no
        // subscription id can be found, so the work fails.
        SubscriptionManager manager = (SubscriptionManager) context.getSystemService("telephony_subscription_service");
        if (manager == null) {
            return WorkResult.failure();
        }
        int subId = DeviceUtils.getSubscriptionId(manager);
        WassupDeclarationHelper helper = WassupDeclarationHelper.getInstance();
        String declaration = WassupDeclarationHelper.getDeclaration(helper, subId);
        // Both an empty declaration and one already sent lead to clearDeclaration, and either way
        // the worker reports success.
        if (!TextUtils.isEmpty(declaration) && !WassupDeclarationHelper.isDeclarationSent(helper, subId)) {
            WassupDeclarationHelper.sendDeclaration(helper, context, subId, declaration);
        } else {
            WassupDeclarationHelper.clearDeclaration(helper, context, subId);
        }
        return WorkResult.success();
    }
}
