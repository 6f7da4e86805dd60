/*
 * The static helpers wrap a request in an intent carrying one of the action strings below and
 * start this IntentService with it. onHandleIntent then runs the intents one after another on the
 * service's worker thread and dispatches on the action: it refreshes the missed-call, voicemail or
 * blocked-call notifier, marks new call log rows as old, places a call back, or marks a number's
 * missed calls read before opening an SMS screen. The call-back and SMS cases read the number and
 * phone account from intent extras.
 */
package com.orange.phone.calllog;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.CallLog.Calls;

import app.block.BlockedCallNotifier;

import com.orange.phone.util.DialerIntents;
import com.orange.phone.util.PermissionUtils;
import com.orange.phone.util.TelecomUtils;
import com.orange.phone.util.UiUtil;

/**
 * Keeps the missed call, voicemail and blocked call notifications in step with the call log, and
 * runs their actions (call back, SMS, mark as old), one intent at a time off the main thread.
 */
public class CallLogNotificationsService extends IntentService {

    /**
     * These strings are the cases of the switch in onHandleIntent; an intent with any other action
     * reaches the default branch and does nothing.
     */
    static final String ACTION_UPDATE_MISSED_CALL_NOTIFICATIONS = "com.orange.phone.calllog.UPDATE_MISSED_CALL_NOTIFICATIONS";
    static final String ACTION_UPDATE_VOICEMAIL_NOTIFICATIONS = "com.orange.phone.calllog.UPDATE_VOICEMAIL_NOTIFICATIONS";
    static final String ACTION_MARK_NEW_VOICEMAILS_AS_OLD = "com.orange.phone.calllog.ACTION_MARK_NEW_VOICEMAILS_AS_OLD";
    static final String ACTION_MARK_NEW_MISSED_CALLS_AS_OLD = "com.orange.phone.calllog.ACTION_MARK_NEW_MISSED_CALLS_AS_OLD";
    static final String ACTION_CALL_BACK = "com.orange.phone.calllog.CALL_BACK_FROM_MISSED_CALL_NOTIFICATION";
    static final String ACTION_SEND_SMS = "com.orange.phone.calllog.SEND_SMS_FROM_MISSED_CALL_NOTIFICATION";
    static final String ACTION_OPEN_BLOCKED_CALLS = "com.orange.phone.calllog.OPEN_BLOCKED_CALL_NOTIFICATION";
    static final String ACTION_DISMISS_BLOCKED_CALLS = "com.orange.phone.calllog.DISMISS_BLOCKED_CALL_NOTIFICATION";

    public CallLogNotificationsService() {
        super("CallLogNotificationsService");
    }

    /**
     * Every static entry point except showMissedCallNotification goes through here; an
     * IllegalStateException from startService is swallowed, so a request can be lost and the
     * caller is not told.
     */
    private static void start(Context context, String action) {
        try {
            context.startService(new Intent(context, CallLogNotificationsService.class).setAction(action));
        } catch (IllegalStateException e) {
            // the app may not start services from the background; the next change updates them
        }
    }

    /** The call log changed: the missed call and voicemail notifications follow it. */
    public static void updateNotifications(Context context) {
        // Two separate intents, each started on its own; if the first start fails, the second is
        // still tried.
        start(context, ACTION_UPDATE_MISSED_CALL_NOTIFICATIONS);
        start(context, ACTION_UPDATE_VOICEMAIL_NOTIFICATIONS);
    }

    /** Calls were removed or read: the missed call notification follows the call log. */
    public static void refreshNotifications(Context context) {
        // Only the missed-call update is requested; voicemail notifications are not touched.
        updateMissedCallNotifications(context);
    }

    public static void updateMissedCallNotifications(Context context) {
        start(context, ACTION_UPDATE_MISSED_CALL_NOTIFICATIONS);
    }

    /** Before the user unlocks, the call log cannot be read: telecom's count and number are shown. */
    public static void showMissedCallNotification(Context context, int count, String number) {
        // Runs on the caller's thread and does not go through the service.
        MissedCallNotifier.getInstance(context).notifyMissedCalls(count, number);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent, or one with no action, is ignored.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        Context context = getApplicationContext();
        // Extras are read for every action but used only by the call-back and SMS cases; each is
        // null when the intent does not carry it.
        String number = intent.getStringExtra("MISSED_CALL_NUMBER");
        String accountName = intent.getStringExtra("MISSED_CALL_ACCOUNT_COMPONENT_NAME");
        String accountId = intent.getStringExtra("MISSED_CALL_ACCOUNT_ID");
        switch (intent.getAction()) {
            case ACTION_UPDATE_MISSED_CALL_NOTIFICATIONS:
                MissedCallNotifier.getInstance(context).updateNotificationIfChanged();
                break;
            case ACTION_UPDATE_VOICEMAIL_NOTIFICATIONS:
                // Intents built by start() set only the action, so for them getData() is null.
                VoicemailNotifier.getInstance(context).showNotification(intent.getData());
                break;
            case ACTION_MARK_NEW_VOICEMAILS_AS_OLD:
                if (TelecomUtils.hasVoicemailPermission(context)) {
                    // Without the voicemail permission the rows are left as they are, but the
                    // notification below is still refreshed.
                    markAsOld(Calls.CONTENT_URI_WITH_VOICEMAIL, Calls.VOICEMAIL_TYPE);
                }
                VoicemailNotifier.getInstance(context).showNotification(null);
                break;
            case ACTION_MARK_NEW_MISSED_CALLS_AS_OLD:
                // As with voicemails, a missing permission skips the update but not the
                // notification refresh.
                if (PermissionUtils.hasCallPermissions(context)) {
                    markAsOld(Calls.CONTENT_URI, Calls.MISSED_TYPE);
                }
                MissedCallNotifier.getInstance(context).updateNotificationIfChanged();
                break;
            case ACTION_CALL_BACK:
                MissedCallNotifier.getInstance(context).placeCallBack(number, accountName, accountId);
                break;
            case ACTION_SEND_SMS:
                // The number's missed calls are marked read before the SMS screen opens; the phone
                // account is rebuilt from the component name and id extras.
                new CallLogQueryHandler(context, null).markNumberMissedCallsAsRead(number,
                        PhoneAccountSubscriptions.createPhoneAccountHandle(accountName, accountId));
                CallLogContactResolver.initialize(context);
                UiUtil.startActivitySafely(context, DialerIntents.getSendSmsIntent(number));
                break;
            case ACTION_OPEN_BLOCKED_CALLS:
                BlockedCallNotifier.getInstance(context).openBlockedCalls(intent.getStringExtra("LAST_BLOCKED_CALL_SPHERE"));
                break;
            case ACTION_DISMISS_BLOCKED_CALLS:
                BlockedCallNotifier.getInstance(context).resetCount();
                break;
            default:
                break;
        }
    }

    private void markAsOld(android.net.Uri uri, int type) {
        ContentValues values = new ContentValues(1);
        values.put(Calls.NEW, 0);
        // Only rows still flagged new and of the given type change, to NEW = 0; the type is passed
        // as a bound argument in its decimal string form, so the selection text does not change
        // with it.
        getContentResolver().update(uri, values, Calls.NEW + " = 1 AND " + Calls.TYPE + " = ?",
                new String[]{Integer.toString(type)});
    }
}
