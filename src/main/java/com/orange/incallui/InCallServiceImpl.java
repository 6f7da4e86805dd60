/*
 * Receives Telecom's binding for the in-call UI and relays call events into app singletons. On
 * bind, it sets up the presenter with the call list, state provider, notifier, contact cache and
 * audio controller. It may then switch the active sphere based on the intent's phone account,
 * passes the intent to the presenter as an outgoing call, and registers the button controller.
 * Added and removed calls go through CallList and InCallPresenter unless CallTransferHelper marks
 * them as transfers. Unbinding undoes the bind-time setup through releaseServices.
 */
package com.orange.incallui;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.InCallService;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import caller.photo.ContactInfoCache;

import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.settings.DefaultAppProblemManager;
import com.orange.phone.settings.dualsim.DualSimManager;
import com.orange.phone.sphere.SphereManager2;

/**
 * Entry point for communication from Telecom to the in-call UI.
 */
public class InCallServiceImpl extends InCallService {

    static private final String TAG = InCallServiceImpl.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        final Context context = this.getApplicationContext();

        ContactInfoCache contactInfoCache = ContactInfoCache.getInstance(context);

        // The presenter and the audio controller get the same CallStateProvider singleton that
        // onCallAudioStateChanged feeds with audio state.
        InCallPresenter.getInstance().setUp(
            CallList.getInstance(),
                CallStateProvider.getInstance(),
                new StatusBarNotifier(contactInfoCache),
            contactInfoCache,
                new AudioController(context, CallStateProvider.getInstance(), new OrientationSensor(context)));

        DefaultAppProblemManager.getInstance(context).incrementDefaultCallCount();
        // The sphere logic runs only when the intent carries a non-null phone account handle;
        // otherwise only the default-call counter changes.
        if (intent.hasExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE)) {
            PhoneAccountHandle phoneAccountHandle = intent.getParcelableExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE);
            SphereManager2 sphereManager = SphereManager2.getInstance();
            if (phoneAccountHandle != null) {
                // With no pending sphere, the call counts as started outside the app: it adds to
                // the consecutive external call count, is tracked, and the sphere owning the
                // handle's account becomes active.
                if (!sphereManager.hasPendingSphere()) {    // from external application
                    DefaultAppProblemManager.getInstance(context).incrementConsecutiveExternalCalls();
                    Analytics.getInstance().trackEvent(context, CoreEventTag.CALL_FROM_EXTERNAL);
                    sphereManager.switchSphere(this, sphereManager.getSphereForAccount(phoneAccountHandle).getSphereId(), null);
                }
                else if (DualSimManager.getInstance(this).isUsingOneSimPerSphere() && sphereManager.hasMultipleSpheres()) {
                    sphereManager.switchSphere(this, sphereManager.getSphereForAccount(phoneAccountHandle).getSphereId(), null);
                }
            }
        }

        // This runs on every bind, whether or not the account handle was present.
        InCallPresenter.getInstance().handleOutgoingCallIntent(getApplicationContext(), intent);

        CallButtonController.getInstance().register(this);

        return super.onBind(intent);
    }

    /**
     * Called when a {@link Call} has been added to this in-call session. Calls handled by the
     * transfer helper are ignored; others are added to the {@link CallList} and passed to the
     * presenter.
     */
    @Override
    public void onCallAdded(Call call) {
        // Transfer calls reach neither the call list nor the presenter.
        if (CallTransferHelper.isCallTransfer(call)) {
            return;
        }
        CallList.getInstance().onCallAdded(this, call);
        InCallPresenter.getInstance().onCallAdded(call);
    }

    /**
     * Called when a {@link Call} has been removed from this in-call session.
     */
    @Override
    public void onCallRemoved(Call call) {
        // Transfer calls are not removed from the CallList; their call log entry is scheduled for
        // removal instead.
        if(CallTransferHelper.isCallTransfer(call)){
            CallTransferHelper.scheduleCallLogRemoval(call);
            return;
        }
        CallList callList = CallList.getInstance();
        // The DialerCall is fetched before the call leaves the list, and the call log is updated
        // only if one was found.
        DialerCall dialerCall = callList.getDialerCall(call);
        callList.onCallRemoved(call);
        if (dialerCall != null) {
            InCallPresenter.getInstance().updateCallLog(call, dialerCall);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        super.onUnbind(intent);
        InCallPresenter.getInstance().setBoundAndWaitingForOutgoingCall(false);
        releaseServices();
        // Returning false tells Android not to call onRebind, so a later binding goes through
        // onBind and repeats the full setup.
        return false;
    }

    /** Called to bring the in-call screen to the foreground. */
    @Override
    public void onBringToForeground(boolean showDialpad) {
        InCallPresenter.getInstance().updateAnswerState(showDialpad);
    }

    /** Called when the audio state changes. */
    @Override
    public void onCallAudioStateChanged(CallAudioState audioState) {
        CallStateProvider.getInstance().onAudioStateChanged(audioState);
    }

    /** Called when the ability to add another call changes. */
    @Override
    public void onCanAddCallChanged(boolean canAddCall) {
        InCallPresenter.getInstance().notifyProximityStateChanged(canAddCall);
    }

    /**
     * Unregisters the button controller and clears the call list before tearing down the
     * presenter.
     */
    private void releaseServices() {
        CallButtonController.getInstance().unregister();
        CallList.getInstance().clear();
        InCallPresenter.getInstance().tearDown();
    }
}
