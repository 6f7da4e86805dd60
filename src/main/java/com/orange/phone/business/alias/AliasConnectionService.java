/*
 * Acts as a telecom connection service that wraps every call it creates in an AliasConnection
 * backed by a remote connection on another account. Incoming calls may be relabelled from a queued
 * push message. Outgoing calls in the alias sphere pass network, data and association checks, then
 * dial a technical number taken from the request extras or fetched synchronously. Each
 * local/remote pair is stored in two concurrent maps that AliasConnectionTracker reads and prunes.
 * Static helpers register, check and unregister the phone account built from a cached handle and
 * component name.
 */
package com.orange.phone.business.alias;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telecom.Connection;
import android.telecom.ConnectionRequest;
import android.telecom.ConnectionService;
import android.telecom.DisconnectCause;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.RemoteConference;
import android.telecom.RemoteConnection;
import android.telecom.TelecomManager;

import app.alias.AliasAssociation;
import api.AliasApi;
import api.AliasApiClient;
import api.AliasApiResponse;
import alias.task.ServiceNumberTask;
import res.StringIds;
import push.call.FcmMessage;

import com.orange.phone.DialerApp;
import com.orange.phone.business.alias.model.ReasonCode;
import com.orange.phone.business.alias.provider.AliasSettings;
import com.orange.phone.calllog.PhoneAccountSubscriptions;
import com.orange.phone.contact.ContactId;
import com.orange.phone.contact.ContactRepository;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.NetworkUtils;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

public class AliasConnectionService extends ConnectionService {

    private final static String logTag = AliasConnectionService.class.getSimpleName();

    /**
     * {@link RemoteConnection} =&gt; {@link Connection}
     */
    private final Map remoteToLocalConnections;

    /**
     * {@link Connection} =&gt; {@link RemoteConnection}
     */
    private final Map localToRemoteConnections;

    /**
     * Shared with every AliasConnection and AliasConference this service creates, giving them
     * lookups into the two connection maps.
     */
    private final ConnectionTracker connectionTracker;

    public AliasConnectionService() {
        // ConcurrentHashMap rejects null keys and values, so both connections must be non-null
        // whenever a pair is registered.
        remoteToLocalConnections = new ConcurrentHashMap();
        localToRemoteConnections = new ConcurrentHashMap();
        connectionTracker = new AliasConnectionTracker(this);
    }

    /**
     * Update the state of inner representation of connections.
     */
    private void registerConnection(Connection localConnection, RemoteConnection remoteConnection) {
        // Both maps are written together, and the tracker removes from both, so each pair is
        // present in both directions or in neither.
        remoteToLocalConnections.put(remoteConnection, localConnection);
        localToRemoteConnections.put(localConnection, remoteConnection);
        new StringBuilder().append("AliasConnections size: ").append(remoteToLocalConnections.size())
                .append("/").append(localToRemoteConnections.size());
    }

    private Connection createAliasConnection(Context context, PhoneAccountHandle accountHandle,
                                             Uri callNumber, Uri userNumber, String sphereId,
                                             ConnectionRequest request) {
        // The request is rebuilt with the chosen account and the number actually dialled, keeping
        // the original extras Bundle. The user-facing number goes to the AliasConnection
        // separately.
        ConnectionRequest updatedRequest = new ConnectionRequest(accountHandle, callNumber, request.getExtras());
        AliasConnection localConnection = new AliasConnection(context, connectionTracker, false,
                sphereId, userNumber, updatedRequest);
        // The remote outgoing connection is created from the rebuilt request and attached to the
        // local wrapper. Both are then registered, so tracker lookups work as soon as the
        // connection is returned.
        RemoteConnection remoteConnection = createRemoteOutgoingConnection(accountHandle, updatedRequest);
        localConnection.attachRemoteConnection(remoteConnection);
        registerConnection(localConnection, remoteConnection);
        return localConnection;
    }

    public static PhoneAccountHandle getPhoneAccountHandle(Context context, String uniqueIdentifier) {
        // Created lazily on the first call; each later call returns that same handle.
        if (phoneAccountHandle == null) {
            phoneAccountHandle = new PhoneAccountHandle(getComponentName(context), uniqueIdentifier);
        }
        return phoneAccountHandle;
    }

    private static PhoneAccountHandle phoneAccountHandle;


    public static ComponentName getComponentName(Context context) {
        // Created once and then reused; it always names this service class.
        if (componentName == null) {
            componentName = new ComponentName(context, AliasConnectionService.class);
        }
        return componentName;
    }

    private static ComponentName componentName;

    private PhoneAccountHandle getDefaultPhoneAccountHandle() {
        // With connections tracked, the account of whichever tracked connection the key set
        // iterator yields first is reused.
        Set localCnx = localToRemoteConnections.keySet();
        if (!localCnx.isEmpty()) {
            AliasConnection aliasCnx = (AliasConnection) localCnx.iterator().next();
            return aliasCnx.getRequest().getAccountHandle();
        } else {
            // Fall back to the first phone account
            return (PhoneAccountHandle) PhoneAccountSubscriptions.getCallCapableHandles(getApplicationContext()).get(0);
        }
    }

    private String getSphereId(SphereManager2 sphereManager, ConnectionRequest request) {
        Bundle extras = request.getExtras();
        String spherId;
        // An explicit EXTRA_SPHERE extra takes precedence. Otherwise the sphere is derived from
        // the request's account handle and written back into the same Bundle, so later readers of
        // the extras find it.
        if (extras.containsKey("EXTRA_SPHERE")) {
            spherId = extras.getString("EXTRA_SPHERE");
        } else {
            spherId = sphereManager.getSphereNameForAccount(request.getAccountHandle());
            new StringBuilder()
                    .append("EXTRA_SPHERE parameter is missing in connection request, retrieve it from phoneAccountHandle, sphereId : ")
                    .append(spherId);
            extras.putString("EXTRA_SPHERE", spherId);
        }
        return spherId;
    }

    @Override
    public void onConference(Connection localConnection1, Connection localConnection2) {
        // Telecom asks to merge two local connections; each is mapped to its remote peer through
        // the tracker, and the merge is delegated to the remote side.
        RemoteConnection remoteConnection1 = connectionTracker.getRemoteConnection(localConnection1);
        RemoteConnection remoteConnection2 = connectionTracker.getRemoteConnection(localConnection2);
        conferenceRemoteConnections(remoteConnection1, remoteConnection2);
    }

    @Override
    public Connection onCreateIncomingConnection(PhoneAccountHandle accountHandle, ConnectionRequest request) {
        boolean alias = false;
        boolean clicToCall = false;
        Context context = getApplicationContext();
        Uri callNumber = request.getAddress();
        AliasManager2 aliasManager = AliasManager.getInstance();
        // Expired push messages are drained first, before any message is dequeued for this call.
        aliasManager.drainExpiredPushMessages();
        if (null != callNumber) {
            // The scheme-specific part of the address is resolved to a ContactId. A null result
            // skips the push-message lookup, and the call stays non-alias.
            ContactId user = ContactRepository.getInstance(this).getContactId(callNumber.getSchemeSpecificPart());
            FcmMessage fcmMsg;
            // A push message queued for this caller marks the call as alias and keeps the
            // message's click-to-call flag. The displayed address becomes tel: plus the payload's
            // PAI, or TEL_URI when there is none. The request is rebuilt so the remote connection
            // sees the new address. Example: the caller resolves to U and a message with PAI P is
            // queued, so callNumber becomes tel:P and the sphere is alias.
            if ((null != user) && (null != (fcmMsg = aliasManager.dequeueFcmIncomingCall(user)))) {
                // Call update for contact: update connection address
                alias = true;
                clicToCall = fcmMsg.isClickToCall();
                ContactId label = fcmMsg.getPayload().getPai();
                if (null == label) {
                    callNumber = AliasConnection.TEL_URI;
                } else {
                    callNumber = Uri.parse("tel:" + label);
                }
                request = new ConnectionRequest(request.getAccountHandle(), callNumber, request.getExtras());
            }
            new StringBuilder().append("onCreateIncomingConnection: address='").append(callNumber).append("' alias=")
                    .append(alias).append(" handle=").append(accountHandle.getComponentName());
        } else {
            // Without an address the call is anonymous. A push message queued under a null key
            // still makes it an alias call, but the address is always TEL_URI.
            if (null != aliasManager.dequeueFcmIncomingCall(null)) {
                // Update incoming call for anonymous call: update connection address
                alias = true;
            }
            new StringBuilder().append("onCreateIncomingConnection: call is anonymous for alias=").append(alias);
            callNumber = AliasConnection.TEL_URI;
        }
        // Alias calls use the fixed alias sphere; all others take the sphere tied to the request's
        // account.
        String sphereId = alias ? "alias" : SphereManager2.getInstance().getSphereNameForAccount(request.getAccountHandle());
        AliasConnection localConnection = new AliasConnection(context, connectionTracker, true,
                sphereId, callNumber, request, clicToCall);
        try {
            // An UnsupportedOperationException here is tracked as a non-fatal error and turned
            // into a failed connection. Its text is the incomingCallError string formatted with
            // 804, so Telecom still receives a connection.
            RemoteConnection remoteConnection = createRemoteIncomingConnection(request.getAccountHandle(), request);
            localConnection.attachRemoteConnection(remoteConnection);
            registerConnection(localConnection, remoteConnection);
        } catch (UnsupportedOperationException e) {
            DialerApp.getInstance().getAnalytics().trackNonFatalError(e);
            return Connection.createFailedConnection(createDisconnectCause(context.getString(StringIds.incomingCallError, 804)));
        }
        return localConnection;
    }

    @Override
    public Connection onCreateOutgoingConnection(PhoneAccountHandle connectionManagerAccount, ConnectionRequest request) {
        Context context = getApplicationContext();
        // The address the user dialled; it stays the user number even when a technical number is
        // dialled instead.
        Uri userNumber = request.getAddress(); // initial address call number
        PhoneAccountHandle accountHandle = request.getAccountHandle();
        AliasManager aliasManager = AliasManager.getInstance();
        // A request whose account belongs to this app's own package is switched to the account
        // AliasManager finds; if none is found, the call fails at once.
        if (context.getPackageName().equals(accountHandle.getComponentName().getPackageName())) {
            accountHandle = aliasManager.findAccountHandle(this);
            if (accountHandle == null) {
                return Connection.createFailedConnection(createDisconnectCause(context.getString(StringIds.aliasCallError)));
            }
        }
        SphereManager2 sphereManager2 = SphereManager2.getInstance();
        PhoneAccountHandle finalAccountHandle = accountHandle;
        // Reads or fills EXTRA_SPHERE in the original extras, the same Bundle that
        // createAliasConnection passes into the rebuilt request.
        String sphereId = getSphereId(sphereManager2, request);
        Uri callNumberToCall;
        // Only alias-sphere calls are redirected. The checks run in order (network, mobile data,
        // stored association), and the first that fails returns a failed connection with its own
        // message.
        if (SphereManager2.isAliasSphere(sphereId)) {
            if (!NetworkUtils.isNetworkConnected(context)) {
                return Connection.createFailedConnection(createDisconnectCause(context.getString(StringIds.networkUnavailableError, context.getString(StringIds.networkLabel))));
            }
            if (DeviceUtils.isMobileDataDisabled(context)) {
                return Connection.createFailedConnection(createDisconnectCause(context.getString(StringIds.dataUnavailableError)));
            }
            AliasAssociation association = AliasSettings.getInstance(this).getContext();
            if (association == null) {
                return Connection.createFailedConnection(createDisconnectCause(context.getString(StringIds.aliasCallError)));
            }
            ContactRepository contactRepository = ContactRepository.getInstance(context);
            ContactId user = contactRepository.getContactId(userNumber.getSchemeSpecificPart());
            // A dialled number that resolves to no ContactId is placed as is, using the same URI
            // for the call number and the user number.
            if (user == null) {
                new StringBuilder().append("Invalid number ").append(userNumber).append(" : do not use technical number");
                return createAliasConnection(context, finalAccountHandle, userNumber, userNumber,
                        sphereId, request);
            }
            // Check whether call number was specified in initial intent
            ContactId call = null;
            // A technical number given in the request extras under technical skips the synchronous
            // fetch and all status handling below.
            String technicalNumberFromRequest = request.getExtras().getString("technical");
            if (null != technicalNumberFromRequest) {
                new StringBuilder().append("Technical number from request: ").append(technicalNumberFromRequest);
                call = contactRepository.getContactId(technicalNumberFromRequest);
            } else {
                // Get technical number synchronously
                AliasApiResponse serviceNumberResponse = null;
                // Blocks on the task result, passing the association's virtual number and the
                // dialled contact. Interruption or an execution failure leaves the response null,
                // which fails the call.
                try {
                    AliasApi aliasApi = AliasApiClient.getApi(context);
                    ContactId virtualNumber = association.getContactId();
                    ServiceNumberTask serviceNumberTask = new ServiceNumberTask(contactRepository,
                            aliasApi, virtualNumber, user, 4000L);
                    serviceNumberResponse = serviceNumberTask.execute(context).get();
                } catch (InterruptedException | ExecutionException e) {
                }
                if (serviceNumberResponse == null) {
                    return Connection.createFailedConnection(createDisconnectCause(context.getString(StringIds.aliasCallError)));
                }
                call = serviceNumberResponse.getServiceContact();
                // No service contact means the request was refused. The status and reason codes
                // select both the error message and any subscription step to reset.
                if (call == null) {
                    int statusCode = serviceNumberResponse.getStatusCode();
                    int reasonCode = serviceNumberResponse.getReason();
                    new StringBuilder().append("Cannot place call: statusCode : ").append(statusCode)
                            .append(", reason : ").append(reasonCode);
                    String errorMsg = ServiceNumberTask.getErrorMessage(context, statusCode, reasonCode);
                    switch (statusCode) {
                        // For 403, the subscription is reset to USER_NUMBER one second later, on a
                        // Handler bound to the current thread's Looper, and the call fails.
                        case 403:
                            new Handler().postDelayed(() -> {
                                reportUserNumberStep(aliasManager, statusCode);
                            }, 1000);
                            return Connection.createFailedConnection(createDisconnectCause(errorMsg));
                        // For 400, the step is reset to DELETED_BY_NETWORK one second later, but
                        // only for reason INVALID_ALIAS_NUMBER; every other reason just fails the
                        // call.
                        case 400:
                            if (ReasonCode.INVALID_ALIAS_NUMBER !=
                                    ReasonCode.fromCode(reasonCode)) {
                                return Connection.createFailedConnection(createDisconnectCause(errorMsg));
                            }
                            new Handler().postDelayed(() -> {
                                reportDeletedByNetworkStep(aliasManager, statusCode);
                            }, 1000);
                            return Connection.createFailedConnection(createDisconnectCause(errorMsg));
                        // For 499, the DELETED_BY_NETWORK reset is scheduled, and then, with no
                        // return, control falls through to default, which fails the call.
                        case 499:
                            //reset connection parameters
                            new Handler().postDelayed(() -> {
                                reportDeletedByNetworkStep(aliasManager, statusCode);
                            }, 1000);
                        default:
                            // Error case: abort call placement
                            return Connection.createFailedConnection(createDisconnectCause(errorMsg));

                    }

                }
                // Getting back the dialled number itself as the technical number is rejected as
                // not authorized. Example: dialled U with service contact U gives
                // numberNotAuthorizedError.
                if (call.equals(user)) {
                    // Error case: abort call placement
                    new StringBuilder().append("Cannot place call number '").append(user).append("' is not authorized!");
                    return Connection.createFailedConnection(createDisconnectCause(context.getString(StringIds.numberNotAuthorizedError)));
                }
            }
            // The chosen ContactId, from the extras or from the service, is dialled as tel: plus
            // its string form.
            callNumberToCall = Uri.parse("tel:" + call);
        } else {
            // Non-alias spheres dial the original address unchanged.
            callNumberToCall = request.getAddress();
        }
        Connection result;
        // Same recovery as for incoming calls: an UnsupportedOperationException becomes a tracked
        // non-fatal error and a failed connection built from outgoingCallError.
        try {
            result = createAliasConnection(context, finalAccountHandle, callNumberToCall,
                    userNumber, sphereId, request);
        } catch (UnsupportedOperationException e) {
            DialerApp.getInstance().getAnalytics().trackNonFatalError(e);
            result = Connection.createFailedConnection(createDisconnectCause(context.getString(StringIds.outgoingCallError, 804)));
        }
        return result;
    }

    @Override
    public void onRemoteConferenceAdded(RemoteConference remoteConference) {
        // The remote conference is wrapped with the account from getDefaultPhoneAccountHandle,
        // added to Telecom, and announced with a toast.
        AliasConference conference = new AliasConference(connectionTracker,
                getDefaultPhoneAccountHandle(),
                remoteConference);
        addConference(conference);
        AliasHelper.showToast(getApplicationContext(), StringIds.conferenceAdded);
    }

    /**
     * Registers alias phone account
     */
    static boolean registerPhoneAccount(Context context, String uniqueIdentifier, String label,
                                        int highlightColor, int iconResourceId) {
        try {
            // Any RuntimeException during lookup, building or registration makes the method return
            // false.
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            PhoneAccount.Builder builder = PhoneAccount.builder(getPhoneAccountHandle(context, uniqueIdentifier),
                    label);

            // Declared as both connection manager and call provider, and supporting tel and
            // voicemail URIs.
            builder.setCapabilities(PhoneAccount.CAPABILITY_CONNECTION_MANAGER | PhoneAccount.CAPABILITY_CALL_PROVIDER);
            builder.setIcon(Icon.createWithResource(context, iconResourceId));
            builder.setShortDescription(AliasManager.getAliasDescription(context));
            builder.setSupportedUriSchemes(Arrays.asList("tel", "voicemail"));
            builder.setHighlightColor(highlightColor);
            telecomManager.registerPhoneAccount(builder.build());
        } catch (RuntimeException e) {
            return false;
        }
        return true;
    }

    /** Telecom holds the alias phone account. */
    static boolean isAccountRegistered(Context context, String uniqueIdentifier) {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        // False when Telecom is unavailable or holds no account under the handle built from this
        // identifier.
        return telecomManager != null && telecomManager.getPhoneAccount(getPhoneAccountHandle(context, uniqueIdentifier)) != null;
    }

    static boolean unregisterPhoneAccount(Context context, String uniqueIdentifier) {
        try {
            // The application context is used for both the service lookup and the handle's
            // component name; any RuntimeException gives false.
            Context appContext = context.getApplicationContext();
            TelecomManager telecomManager = (TelecomManager) appContext.getSystemService(Context.TELECOM_SERVICE);
            telecomManager.unregisterPhoneAccount(AliasConnectionService.getPhoneAccountHandle(appContext, uniqueIdentifier));
        } catch (RuntimeException e) {
            return false;
        }
        return true;
    }

    /**
     * Static accessors let AliasConnectionTracker reach the private maps; they return the live
     * fields themselves.
     */
    static Map getRemoteToLocalConnections(AliasConnectionService aliasConnectionService) {
        return aliasConnectionService.remoteToLocalConnections;
    }

    static Map getLocalToRemoteConnections(AliasConnectionService aliasConnectionService) {
        return aliasConnectionService.localToRemoteConnections;
    }

    static String getLogTag() {
        return logTag;
    }

    private DisconnectCause createDisconnectCause(String desc) {
        // Every failure uses the ERROR code with the description as its only text; the label and
        // reason are null.
        return new DisconnectCause(DisconnectCause.ERROR, null, desc, null);
    }

    /**
     * Called from the delayed Handler callbacks in onCreateOutgoingConnection.
     */
    private static void reportUserNumberStep(AliasManager aliasManager, int statusCode) {
        aliasManager.resetSubscriptionStep(AliasSubscriptionStep.USER_NUMBER, statusCode);
    }

    private static void reportDeletedByNetworkStep(AliasManager aliasManager, int statusCode) {
        aliasManager.resetSubscriptionStep(AliasSubscriptionStep.DELETED_BY_NETWORK, statusCode);
    }
}
