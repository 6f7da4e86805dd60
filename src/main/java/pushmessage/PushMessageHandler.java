/*
 * Routes a received push message by its type. Call pushes are parsed, checked for expiry and
 * against the associated callee, then shown at once or after a pending call's delay. Missed-call
 * pushes are only parsed, and other types are dropped. onMessageReceived returns false when the
 * message has no type, its data fails to parse, or a runtime exception escapes. It returns true
 * otherwise, including for messages that are discarded or arrive while no alias association
 * exists.
 */
package pushmessage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.alias.AliasAssociation;
import app.push2.PushMessage;
import session.PendingCall;
import com.orange.phone.business.alias.AliasManager2;
import com.orange.phone.business.alias.AliasConnection;
import com.orange.phone.business.alias.AliasManager;
import com.orange.phone.business.alias.provider.AliasSettings;
import com.orange.phone.contact.ContactId;
import com.orange.phone.contact.ContactRepository;
import push.call.FcmMessage;
import push.call.IncomingCallPayload;
import push.call.MissedCallPayload;
import datetime.DurationFormatter;

import java.util.Map;

import org.json.JSONException;

public final class PushMessageHandler {

    /**
     * The call is enqueued in the alias manager first, then the update is sent with the message's
     * click-to-call flag. Callers pass the payload's caller and pai as the two contact ids.
     */
    private static void showIncomingCall(Context context, FcmMessage message, ContactId calleePai, ContactId calleeContactId,
                                         AliasManager aliasManager) {
        aliasManager.enqueueFcmIncomingCall(message);

        AliasConnection.sendSphereUpdate(context, calleePai, calleeContactId, message.isClickToCall());
    }

    private static boolean handleMessage(Context context, PushMessage pushMessage) {
        long txTime = pushMessage.getTimestamp();
        String fcmId = pushMessage.getBody();

        StringBuilder builder = new StringBuilder();
        builder.append("Fcm Id:'")
                .append(fcmId)
                .append("' txTime:")
                .append(DurationFormatter.formatTime(txTime))
                .append(" from:")
                .append(pushMessage.getTitle())
                .append(" originalPriority=")
                .append(pushMessage.getTtl())
                .append(" priority=")
                .append(pushMessage.getPriority())
                ;

        String messageId = pushMessage.getMessageId();

        builder = new StringBuilder();
        builder.append("handleMessage, type=").append(messageId);

        // A message with no type cannot be routed, so it is reported as not handled.
        if (messageId == null) {
            builder = new StringBuilder();
            builder.append("Push message with Id:")
                    .append(fcmId)
                    .append(" has no type!");
            return false;
        }
        try {
            AliasManager aliasManager = AliasManager.getInstance();
            AliasSettings aliasSettings = AliasSettings.getInstance(context);
            AliasAssociation association = aliasSettings.getContext();

            // With no alias association there is no callee to check against, so the message is
            // ignored but still reported as handled.
            if (association == null) {
                return true;
            }

            // incomingCall and clickToCall share one path, and the type string goes on to the
            // payload parser.
            switch (messageId) {
                case "incomingCall":
                case "clickToCall":
                    handleCallType(context, messageId, pushMessage.getData(), txTime, association.getContactId(), aliasManager);
                    break;
                case "missedCall":
                    handleExpiredMessage(pushMessage.getData());
                    break;
                // An unknown type is only dropped, so the method still returns true.
                default:
                    builder = new StringBuilder();
                    builder.append("Discard unknown message:").append(messageId);
                    break;
            }
        } catch (RuntimeException e) {
            // Any runtime failure during routing, including from the singletons or the parsers,
            // makes the method return false.
            StringBuilder sb = new StringBuilder();
            sb.append("IllegalArgumentException: ");
            sb.append(e.getMessage());
            return false;
        } catch (JSONException e) {
            // A JSONException comes from the payload parsers and marks the data as invalid.
            builder = new StringBuilder();
            builder.append("Invalid data push message: ").append(pushMessage.getData());
            return false;
        }
        return true;
    }

    /**
     * The only exception thrown here comes from parsing. Expired or mismatched messages return
     * normally, so handleMessage still returns true for them.
     */
    private static void handleCallType(Context context, String type, Map data, long txTime, ContactId calleePai,
                                       AliasManager aliasManager) throws JSONException {
        IncomingCallPayload payload = IncomingCallPayload.parse(type, ContactRepository.getInstance(context), data);
        // The message carries both the current receive time and the push timestamp txTime.
        FcmMessage message = new FcmMessage(context, System.currentTimeMillis(), txTime, payload);
        StringBuilder builder;
        if (message.isExpired(context)) {
            builder = new StringBuilder();
            builder.append("Discard expired message: ").append(message);
            return;
        }
        ContactId callee = payload.getCallee();
        // The callee parsed from the payload must equal the contact id of the current alias
        // association.
        if (!calleePai.equals(callee)) {
            builder = new StringBuilder();
            builder.append("Discard message! Invalid callee: ").append(callee);
            return;
        }
        // while a call is pending, processing of the message is delayed by the pending call's delay
        PendingCall pendingCall = AliasManager2.findPendingCall(context);
        long delayMillis = 0;
        // When there is no pending call, or its delay is zero, the call is shown at once. A delay
        // of 3000 posts it to the main looper 3000 ms later instead.
        if (pendingCall != null && pendingCall.getDelay() != 0L) {
            Handler handler = new Handler(Looper.getMainLooper());
            final long finalDelayMillis = delayMillis = pendingCall.getDelay();
            // The posted task runs later on the main thread, outside handleMessage's try blocks,
            // so its exceptions never become a false return.
            handler.postDelayed(() -> {
                processDelayedMessage(finalDelayMillis, context, message, payload, aliasManager);
            }, delayMillis);
        } else {
            showIncomingCall(context, message, payload.getCaller(), payload.getPai(), aliasManager);
        }
    }

    /**
     * Runs on the main thread once the delay has passed, then shows the call the same way as the
     * undelayed path.
     */
    private static void processDelayedMessage(final long finalDelayMillis, Context context, FcmMessage message, IncomingCallPayload payload, AliasManager aliasManager) {
        StringBuilder builder = new StringBuilder();
        builder.append("Processing of push message has been delayed from ")
                .append(finalDelayMillis);
        showIncomingCall(context, message, payload.getCaller(), payload.getPai(), aliasManager);
    }


    /**
     * The missed-call data is parsed only to validate it and the result is discarded. A
     * JSONException makes handleMessage return false.
     */
    private static void handleExpiredMessage(Map data) throws JSONException {
        MissedCallPayload.parse(data);
    }

    /**
     * Also catches runtime exceptions raised before handleMessage's own try block, so callers
     * always get a boolean.
     */
    public static boolean onMessageReceived(Context context, PushMessage pushMessage) {
        try {
            return handleMessage(context, pushMessage);
        } catch (RuntimeException e) {
        }
        return false;
    }
}
