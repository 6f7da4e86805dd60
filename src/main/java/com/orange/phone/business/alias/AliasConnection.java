/*
 * Wraps a Telecom connection around a RemoteConnection that carries the actual call. Framework
 * callbacks (answer, hold, DTMF, reject, disconnect) first update the local state and are then
 * forwarded to the remote connection once attachRemoteConnection has supplied it; before that they
 * only change local state. Remote state changes come back through setRemoteState. The mutable
 * sphere, clickToCall and isAlias fields feed the status hints. An incoming connection that is not
 * yet in the alias sphere listens for the in-process broadcast that sendSphereUpdate emits, and on
 * the first match it switches itself to the "alias" sphere and stops listening.
 */
package com.orange.phone.business.alias;

import res.StringIds;

import app.telecom.PhoneAccountUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.BlockedNumberContract;
import android.telecom.CallAudioState;
import android.telecom.Connection;
import android.telecom.ConnectionRequest;
import android.telecom.DisconnectCause;
import android.telecom.RemoteConnection;
import android.telecom.StatusHints;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import com.orange.phone.contact.ContactId;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.NetworkUtils;
import com.orange.phone.util.SubscriptionUtils;

public class AliasConnection extends Connection {

    private static final String TAG = AliasConnection.class.getSimpleName();

    private final Context context;
    /**
     * Used only in onDisconnect, to check whether this is the single tracked connection.
     */
    private final ConnectionTracker callRouter;
    private final AliasRingtoneManager aliasSession;
    private final AliasManager aliasManager;

    private String sphere;
    private final boolean incoming;
    /**
     * Can change after construction: onFcmMatched overwrites it with the value carried by the
     * sphere-update broadcast.
     */
    private boolean clickToCall;
    /**
     * Set from the initial sphere and forced to true by onFcmMatched. It gates the ringtone, the
     * ignored number-update events and the blocked-number handling in onReject.
     */
    private boolean isAlias;

    private final ConnectionRequest request;

    private RemoteConnection remoteConnection;
    private final RemoteConnection.Callback remoteCallback;

    /**
     * Address of this alias connection.
     */
    private Uri address;
    /**
     * Stays PRESENTATION_ALLOWED unless the incoming handle is null or the bare "tel:" URI, in
     * which case it becomes PRESENTATION_RESTRICTED.
     */
    private int addressPresentation;

    /**
     * Timestamp of the last answer call.
     */
    private long lastAnswerTime = 0;

    /**
     * Bare "tel:" URI with no number. It is compared with equals against incoming handles and used
     * as the address when the caller is hidden.
     */
    static final Uri TEL_URI = Uri.parse("tel:");

    /**
     * Non-null only for incoming connections that are not yet alias, and only until
     * unregisterReceiver runs.
     */
    private BroadcastReceiver receiver;

    @SuppressLint("MissingPermission")
    AliasConnection(
            Context context,
            ConnectionTracker callRouter,
            boolean incoming,
            String sphere,
            Uri callHandle,
            ConnectionRequest request) {
        // Same as the full constructor with clickToCall false.
        this(context, callRouter, incoming, sphere, callHandle, request, false);
    }

    @SuppressLint("MissingPermission")
    AliasConnection(
            Context context,
            ConnectionTracker callRouter,
            boolean incoming,
            String sphere,
            Uri callHandle,
            ConnectionRequest request,
            boolean clickToCall) {
        new StringBuilder()
                .append("Alias connection: incoming=")
                .append(incoming)
                .append(", sphere=")
                .append(sphere)
                .append(", address=")
                .append(callHandle)
                .append(", clickToCall=")
                .append(clickToCall);
        this.context = context;
        this.callRouter = callRouter;
        this.sphere = sphere;
        this.clickToCall = clickToCall;
        this.incoming = incoming;
        // Evaluated once here; a later sphere update can only turn it on, never off.
        this.isAlias = SphereManager2.isAliasSphere(sphere);
        this.request = request;
        // The callback keeps a reference to this connection and is registered only when
        // attachRemoteConnection runs.
        this.remoteCallback = new AliasRemoteConnectionCallback(this);
        this.aliasManager = AliasManager.getInstance();
        this.aliasSession = this.aliasManager.getSessionStore();

        this.addressPresentation = TelecomManager.PRESENTATION_ALLOWED;

        // There are four address cases. A null or bare "tel:" handle gives TEL_URI with restricted
        // presentation. A "voicemail:" handle is replaced by the voicemail number of the request's
        // account, so "123" becomes "tel:123", and the address is null if there is none. Any other
        // incoming handle is kept as is. Any other outgoing handle is converted by
        // PhoneAccountUtils.toTelUri.
        if (callHandle != null && !TEL_URI.equals(callHandle)) {
            if ("voicemail".equals(callHandle.getScheme())) {
                final TelecomManager manager =
                        (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                String vmNum =
                        manager == null
                                ? null
                                : manager.getVoiceMailNumber(request.getAccountHandle());
                if (!TextUtils.isEmpty(vmNum)) {
                    this.address = Uri.parse("tel:" + vmNum);
                } else {
                    this.address = null;
                }
            } else {
                this.address = incoming ? callHandle : PhoneAccountUtils.toTelUri(callHandle);
            }
        } else {
            this.address = TEL_URI;
            this.addressPresentation = TelecomManager.PRESENTATION_RESTRICTED;
        }

        // Published only after all branches above have settled address and presentation.
        setAddress(this.address, this.addressPresentation);

        /**********************
         * Extras
         **********************/

        setExtras(request.getExtras());

        /**********************
         * Capabilities
         **********************/

        setConnectionCapabilities(
                getConnectionCapabilities()
                        | Connection.CAPABILITY_HOLD
                        | Connection.CAPABILITY_MUTE
                        | Connection.CAPABILITY_SUPPORT_HOLD
                        | Connection.CAPABILITY_SUPPORTS_VT_LOCAL_BIDIRECTIONAL
                        | Connection.CAPABILITY_RESPOND_VIA_TEXT
                        | Connection.CAPABILITY_SUPPORTS_VT_REMOTE_BIDIRECTIONAL);

        /**********************
         * Apply Alias ringtone
         **********************/

        if (isAlias) {
            // Applied only when the connection starts in the alias sphere; a later switch through
            // onFcmMatched does not apply it.
            this.aliasSession.applyRingtone();
        }

        /**********************
         * Status hints
         **********************/

        updateStatusHints(getStatusHints(), false);

        /**********************
         * Register sphere update receiver
         **********************/

        // Reception
        if (incoming && !isAlias) {
            // Receives the broadcast built by sendSphereUpdate. An intent without extras is
            // ignored. When only a PAI is present, it is used as the matched contact.
            this.receiver =
                    new BroadcastReceiver() {
                        public void onReceive(Context context, Intent intent) {
                            Bundle extras = intent.getExtras();
                            if (extras != null) {
                                String action = intent.getAction();

                                if ("action_sphere_update".equals(action)) {
                                    ContactId contact =
                                            extras.getParcelable("extra_contact");
                                    ContactId pai = extras.getParcelable("extra_pai");
                                    // callerUpdated is true when a PAI is present and differs from
                                    // the contact. Contact A with PAI B matches A with
                                    // callerUpdated true. Contact null with PAI B matches B with
                                    // callerUpdated true. Contact A with no PAI gives false.
                                    onFcmMatched(
                                            contact != null ? contact : pai,
                                            pai != null && !pai.equals(contact),
                                            extras.getBoolean("extra_click_to_call"));
                                }
                            }
                        }
                    };

            // LocalBroadcastManager delivers only within this process, so only sendSphereUpdate
            // calls in the same app reach this receiver.
            LocalBroadcastManager.getInstance(context)
                    .registerReceiver(
                            this.receiver,
                            new IntentFilter("action_sphere_update"));
        }
    }

    /**
     * Tells whether a MediaTek NUMBER_UPDATED event only reports the technical number.
     *
     * @param event
     * @param extras extras of the event
     * @return boolean
     */
    boolean shouldIgnoreConnectionEvent(String event, Bundle extras) {
        // Returns true only for alias connections when the number-update event's new number
        // exactly equals the technical number. For example, with a request address of tel:+331234
        // and NEW_NUMBER "+331234", the event is ignored. Any other event, a missing bundle or a
        // missing number gives false.
        boolean ignoreEvent = false;

        if (isAlias) {
            if ("mediatek.telecom.event.NUMBER_UPDATED".equals(event) && extras != null) {
                String newNumber = extras.getString("mediatek.telecom.extra.NEW_NUMBER");
                if (newNumber != null) {
                    String aliasNumber = getTechnicalNumber();
                    new StringBuilder()
                            .append("shouldIgnoreConnectionEvent, newNumber = ")
                            .append(newNumber)
                            .append(", technicalNumber : ")
                            .append(aliasNumber);
                    ignoreEvent = newNumber.equals(aliasNumber);
                }
            }
        }

        return ignoreEvent;
    }

    /**
     * Clearing the field makes a second call a no-op, since onFcmMatched, onDisconnect, onAbort
     * and onReject all call this.
     */
    private void unregisterReceiver() {
        if (this.receiver != null) {
            LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }

    /**
     * The steps run in order: drop pending push-matched calls for the contact, switch the sphere
     * state to alias, rebuild the status hints from the new fields, then unregister. Because the
     * receiver is unregistered, this runs at most once per connection.
     */
    private void onFcmMatched(ContactId contactId, boolean callerUpdated, boolean clickToCall) {
        this.aliasManager.removeFcmCallsFor(contactId);
        this.sphere = "alias";
        this.clickToCall = clickToCall;
        this.isAlias = true;
        updateStatusHints(getStatusHints(), callerUpdated);
        unregisterReceiver();

        new StringBuilder()
                .append("Fcm matches cnx address ")
                .append(this.address)
                .append(" for contact=")
                .append(contactId)
                .append(" callerChanged=")
                .append(callerUpdated);
    }

    /**
     * Keeps the current icon and extras and overlays the keys from buildExtras; putAll overwrites
     * keys with the same name. The label is the alias that SphereManager2 gives for the current
     * sphere.
     */
    private void updateStatusHints(StatusHints statusHints, boolean callerUpdated) {
        Icon icon = statusHints == null ? null : statusHints.getIcon();
        Bundle extras;
        if (statusHints == null || statusHints.getExtras() == null) {
            extras = new Bundle();
        } else {
            extras = statusHints.getExtras();
        }

        extras.putAll(buildExtras(this.sphere, this.clickToCall, callerUpdated));

        String label = SphereManager2.getInstance().getAlias(this.sphere);
        setStatusHints(new StatusHints(label, icon, extras));
    }

    /**
     * Contact and PAI are added only when non-null, and the click-to-call flag only when true, so
     * the receiver's getBoolean default of false covers the absent case.
     */
    public static void sendSphereUpdate(
            Context context, ContactId contactId, ContactId pai, boolean clickToCall) {
        Intent intent = new Intent("action_sphere_update");
        if (contactId != null) {
            intent.putExtra("extra_contact", contactId);
        }
        if (pai != null) {
            intent.putExtra("extra_pai", pai);
        }
        if (clickToCall) {
            intent.putExtra("extra_click_to_call", true);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Unregisters and destroys locally before telling the remote connection to disconnect; no
     * disconnect cause is set here.
     */
    @Override
    public void onAbort() {
        unregisterReceiver();
        destroy();

        if (remoteConnection != null) {
            this.remoteConnection.disconnect();
        }
    }

    /**
     * The answer time is recorded only when a remote connection exists. setRemoteState uses it to
     * turn a hold that arrives right after answering back into an unhold.
     */
    @Override
    public void onAnswer(int videoState) {
        new StringBuilder().append("onAnswer() : ").append(videoState);
        setActive();
        if (remoteConnection != null) {
            remoteConnection.answer();
            lastAnswerTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onCallAudioStateChanged(CallAudioState state) {
        new StringBuilder().append("onCallAudioStateChanged: ").append(state);
        if (remoteConnection != null) {
            remoteConnection.setCallAudioState(state);
        }
    }

    /**
     * With a remote connection, the local connection is marked disconnected here only when the
     * tracker counts exactly one connection; otherwise its local state is left unchanged by this
     * method. Without a remote connection it is always marked disconnected with cause LOCAL.
     */
    @Override
    public void onDisconnect() {
        if (this.remoteConnection != null) {
            this.remoteConnection.disconnect();

            if (this.callRouter.getConnectionCount() == 1) {
                setDisconnected(new DisconnectCause(DisconnectCause.LOCAL));
            }
        } else {
            setDisconnected(new DisconnectCause(DisconnectCause.LOCAL));
        }

        unregisterReceiver();
    }

    /**
     * Local state changes first, then the hold is forwarded.
     */
    @Override
    public void onHold() {
        new StringBuilder().append("onHold(), ").append(getAddress());
        setOnHold();
        if (remoteConnection != null) {
            remoteConnection.hold();
        }
    }

    @Override
    public void onPlayDtmfTone(char c) {
        new StringBuilder().append("onPlayDtmfTone: ").append(c);
        if (remoteConnection != null) {
            remoteConnection.playDtmfTone(c);
        }
    }

    @Override
    public void onPostDialContinue(boolean proceed) {
        new StringBuilder().append("onPostDialContinue: ").append(proceed);
        if (remoteConnection != null) {
            remoteConnection.postDialContinue(proceed);
        }
    }

    /**
     * Marks the connection rejected, stops listening and disconnects the remote connection. On
     * devices matched by DeviceUtils.isSamsungDevice, a rejected alias call whose number is in the
     * platform block list has its call-log entry normalized under the "alias" sphere.
     */
    @Override
    public void onReject() {
        new StringBuilder()
                .append("onReject() ")
                .append(this.address)
                .append(" isAlias=")
                .append(this.isAlias);

        setDisconnected(new DisconnectCause(DisconnectCause.REJECTED));
        unregisterReceiver();

        if (this.remoteConnection != null) {
            this.remoteConnection.disconnect();
        }

        if (this.isAlias && this.address != null && DeviceUtils.isSamsungDevice()) {
            // Get number from uri
            String number = this.address.getSchemeSpecificPart();
            if (isNumberBlocked(number)) {
                new StringBuilder()
                        .append("Call rejected by system: ")
                        .append(number)
                        .append(" is blocked natively");

                PhoneAccountUtils.normalizeCallLog(
                        this.context,
                        number,
                        PhoneAccountUtils.getPhoneAccountHandle(this.context),
                        "alias");
            }
        }
    }

    @Override
    public void onStopDtmfTone() {
        if (remoteConnection != null) {
            remoteConnection.stopDtmfTone();
        }
    }

    @Override
    public void onUnhold() {
        new StringBuilder().append("onUnhold(), ").append(getAddress());
        setActive();
        if (remoteConnection != null) {
            remoteConnection.unhold();
        }
    }

    /**
     * Precondition: remoteConnection is non-null. The remote connection may already have left its
     * initial state, so its current state and video state are copied right after the callback is
     * registered.
     */
    void attachRemoteConnection(RemoteConnection remoteConnection) {
        this.remoteConnection = remoteConnection;
        this.remoteConnection.registerCallback(remoteCallback);
        setRemoteState(this.remoteConnection.getState());
        setVideoState(this.remoteConnection.getVideoState());
    }

    ConnectionRequest getRequest() {
        return this.request;
    }

    /**
     * The dialog appears only when all four conditions hold: an ERROR cause with no description,
     * airplane mode on and no Wi-Fi calling. It is tinted with the color of the current sphere, or
     * the default sphere's color.
     */
    void showAliasError(DisconnectCause disconnectCause) {
        if (disconnectCause.getCode() == DisconnectCause.ERROR
                && TextUtils.isEmpty(disconnectCause.getDescription())
                && SubscriptionUtils.isAirplaneModeOn(context)
                && !NetworkUtils.hasWifiCalling(context)) {
            int color = SphereManager2.getInstance().getSphereOrDefault(this.sphere).getColor();
            AliasErrorDialog.showWithColor(this.context, this.context.getString(StringIds.aliasCallFailedMessage), color);
        }
    }

    /**
     * Reads the number from the original request address, not from the possibly rewritten
     * this.address. It returns null when the request has no address.
     */
    private String getTechnicalNumber() {
        Uri addressAlias = this.request.getAddress();
        return addressAlias != null ? addressAlias.getSchemeSpecificPart() : null;
    }

    /**
     * Always sets EXTRA_SPHERE; the two flags are added only when true. For click-to-call it also
     * overrides the caller display name as a side effect.
     */
    private Bundle buildExtras(String sphere, boolean clickToCall, boolean callerUpdated) {
        Bundle extras = new Bundle();
        extras.putString("EXTRA_SPHERE", sphere);
        if (clickToCall) {
            setCallerDisplayName(
                    context.getString(StringIds.clickToCallCallerName), TelecomManager.PRESENTATION_ALLOWED);
            extras.putBoolean("extra_click_to_call", true);
        }
        if (callerUpdated) {
            extras.putBoolean("extra_caller_changed", true);
        }
        return extras;
    }

    /**
     * Verifies that the current user can block numbers, and that the given number is in
     * the list of blocked numbers.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private boolean isNumberBlocked(String number) {
        // The version check runs first, so the BlockedNumberContract calls, which need API 24, are
        // never reached on older releases.
        return DeviceUtils.isAtLeastNougat()
                && BlockedNumberContract.canCurrentUserBlockNumbers(this.context)
                && BlockedNumberContract.isBlocked(this.context, number);
    }

    /**
     * @return true if a lastAnswer has been done in the 2s range
     */
    private boolean wasAnsweredRecently() {
        // The window is 2000 ms. With the initial or reset value of 0 the difference is huge, so
        // the result is false. For example, an answer at t followed by a hold at t+1500 gives
        // true.
        return System.currentTimeMillis() - lastAnswerTime < 2000;
    }

    /**
     * Maps each remote state to the matching local setter. DISCONNECTED and unknown states leave
     * the local state untouched here.
     */
    void setRemoteState(int newRemoteState) {
        new StringBuilder()
                .append("setRemoteState: ")
                .append(stateToString(newRemoteState))
                .append(",")
                .append(getAddress());
        switch (newRemoteState) {
            case Connection.STATE_INITIALIZING:
                setInitializing();
                break;
            case Connection.STATE_NEW:
                setInitialized();
                break;
            case Connection.STATE_RINGING:
                setRinging();
                break;
            case Connection.STATE_DIALING:
                setDialing();
                break;
            case Connection.STATE_ACTIVE:
                setActive();
                break;
            case Connection.STATE_HOLDING:

                // A hold right after answering an active call is turned back into an unhold.
                if (Connection.STATE_ACTIVE != getState() || !wasAnsweredRecently()) {
                    setOnHold();
                } else {
                    lastAnswerTime = 0;
                    onUnhold();
                }

                break;
            case Connection.STATE_DISCONNECTED:
                break;
            default:
                // No change.
        }
    }
}
