/*
 * Keeps a process-wide snapshot of SIM states for active subscriptions and propagates any later
 * change. A change triggers alias and multi-service updates, cache clears, sphere registration, a
 * main activity restart and possibly the SIM change popup. init must run before getInstance
 * returns non-null, and registerListener then hooks up SubscriptionChangeListener. That listener
 * debounces callbacks on this object's main-looper handler and calls refreshSubscriptions. A
 * shutdown broadcast sets pending, which the listener checks so it can drop changes.
 */
package com.orange.phone.sim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SubscriptionManager;

import com.orange.phone.account.PhoneAccountHelper;
import com.orange.phone.business.alias.AliasManager;
import com.orange.phone.calllog.PhoneAccountSubscriptions;
import com.orange.phone.settings.multiservice.MultiServiceService;
import com.orange.phone.util.NetworkOperatorUtil;
import com.orange.phone.util.SphereAccountUtils;
import com.orange.phone.util.SubscriptionUtils;
import com.orange.phone.util.ThemeUtils;

import java.util.List;

/**
 * Manager for dealing with SIM state changes.
 *
 * Manage SIM card events and update dependent components.
 */
public class SimStateManager {

    private static final String tag = "d";

    /**
     * Assigned only in init. getInstance returns null before init has run.
     */
    private static SimStateManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SubscriptionManager.OnSubscriptionsChangedListener listener;
    /**
     * The last snapshot. It stays null until the first update, which only sets a baseline and
     * notifies nothing.
     */
    private List subscriptions;
    /**
     * Other classes read and write this through isPending and setPending. Once it is true, the
     * listener returns immediately.
     */
    private boolean pending;

    private SimStateManager(Context context) {
        // Besides the standard shutdown action, an additional power-off action is listened for.
        // Both only set pending.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SHUTDOWN);
        intentFilter.addAction("android.intent.action.QUICKBOOT_POWEROFF");

        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The device is shutting down: ignore further subscription changes
                pending = true;
            }
        }, intentFilter);

    }

    private void updateSubscriptions(Context context) {
        List newSubscriptions = SubscriptionUtils.getSimStatesForActiveSubscriptions(context);
        if (hasChanged(newSubscriptions)) {
            notifySubscriptionsChanged(context, newSubscriptions);
        }
        // The snapshot is stored on every call, changed or not, so the next comparison is always
        // against the latest one.
        this.subscriptions = newSubscriptions;
    }

    private boolean hasChanged(List newSubscriptions) {
        // The List.equals contract compares elements pairwise in order, so a reordered list of the
        // same states also counts as changed.
        return this.subscriptions != null && !this.subscriptions.equals(newSubscriptions);
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new SimStateManager(context);
        }
    }

    private void notifySubscriptionsChanged(Context context, List newSubscriptions) {
        AliasManager.getInstance().checkSubscriptionChange(context, newSubscriptions);
        MultiServiceService.onSubscriptionsChanged(context, newSubscriptions);
        PhoneAccountHelper.getInstance().clearCaches();
        PhoneAccountSubscriptions.clearCache();
        SphereAccountUtils.registerSpheres(context);
        ThemeUtils.restartMainActivity(context);
        // A SIM that is in (not one taken out) gets the SIM change popup over the main screen.
        if (!SubscriptionUtils.filterReadySims(newSubscriptions).isEmpty()) {
            SimChangeActivity.start(context, NetworkOperatorUtil.isSupportedNetwork(context));
        }
    }

    public void registerListener(Context context) {
        Context appContext = context.getApplicationContext();
        SubscriptionManager subscriptionManager = SubscriptionManager.from(appContext);
        // The null check on listener makes repeated registration a no-op. unregisterListener
        // clears the field so registration can happen again.
        if (subscriptionManager != null && listener == null) {
            listener = new SubscriptionChangeListener(this, appContext);
            subscriptionManager.addOnSubscriptionsChangedListener(listener);
        }
    }

    public void unregisterListener(Context context) {
        SubscriptionManager subscriptionManager = SubscriptionManager.from(context.getApplicationContext());
        if (subscriptionManager != null && listener != null) {
            subscriptionManager.removeOnSubscriptionsChangedListener(listener);
            listener = null;
        }
    }

    static boolean isPending(SimStateManager instance) {
        return instance.pending;
    }

    static Handler getHandler(SimStateManager instance) {
        return instance.handler;
    }

    static String getTag() {
        return tag;
    }

    static void setPending(SimStateManager instance, boolean b) {
        instance.pending = b;
    }

    public static SimStateManager getInstance() {
        return instance;
    }

    static void refreshSubscriptions(SimStateManager instance, Context context) {
        instance.updateSubscriptions(context);
    }
}
