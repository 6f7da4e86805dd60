/*
 * Keeps one process-wide notifier that posts, refreshes or cancels the missed call notification
 * and builds the pending intents behind its actions. A refresh reads the current missed calls,
 * skips work when the list matches the last one seen, cancels the notification when none remain,
 * and otherwise starts a MissedCallNotificationTask. The task reads the context, resources and
 * count through the static accessors and writes the count back. Call-back handlers mark the
 * number's missed calls as read, reinitialize the contact resolver and refresh notifications
 * before dialing or placing the call.
 */
package com.orange.phone.calllog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.provider.CallLog;
import android.telecom.PhoneAccountHandle;
import android.text.TextUtils;

import com.orange.phone.DialtactsActivity;
import com.orange.phone.sphere.Sphere;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.util.DialerIntents;
import com.orange.phone.util.CallLauncher;
import com.orange.phone.util.PermissionUtils;
import com.orange.phone.util.UiUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Posts and updates the missed call notification and builds the pending intents of its actions.
 **/

class MissedCallNotifier {

    /**
     * The last count posted, read by the task to decide on a silent update; it is reset to 0 when
     * the notification is cancelled.
     */
    private int missedCount = 0;

    /**
     * The most recently seen missed call list, compared against each refresh.
     */
    private List lastCalls;

    /**
     * Created lazily by getInstance; the context from the first call is kept for every later use.
     */
    private static MissedCallNotifier instance;

    /**
     * Posts the notification again when the list of missed calls has changed, or cancels it when
     * there are none left.
     */
    void updateNotificationIfChanged() {
        // Without permission to write the call log, the refresh stops before reading anything.
        if (!PermissionUtils.hasPermission(context, Manifest.permission.WRITE_CALL_LOG)) {
            return;
        }
        List currentMissedCallsList =
                CallLogContactResolver.getInstance().getCallLogs();
        if (currentMissedCallsList == null) {
            return;
        }

        // Returns early when the list is unchanged, so an identical refresh neither reposts nor
        // alerts.
        if (!updateLastCalls(currentMissedCallsList)) {
            return;
        }

        int count = currentMissedCallsList.size();
        if (count == 0) {
            missedCount = 0;
            // Uses the same tag and id as the post, so this removes exactly the missed call
            // notification.
            notificationManager().cancel("MissedCallNotifier", 1);
            return;
        }

        // Passing true lets the task resolve sphere labels and add the content intent and actions.
        postNotification(true, count, currentMissedCallsList);
    }

    /**
     * Builds one synthetic entry with only a number and the current time; an empty number is
     * marked as restricted presentation. Because the task gets false, it shows no actions and no
     * content intent.
     */
    void notifyMissedCalls(int missedCount, String number) {
        final List<VoicemailEntry> calls = new ArrayList<>();
        VoicemailEntry call;

        call = new VoicemailEntry(null, null, number,
                TextUtils.isEmpty(number) ? CallLog.Calls.PRESENTATION_RESTRICTED : CallLog.Calls.PRESENTATION_ALLOWED, null,
                null, null, null, System.currentTimeMillis());
        calls.add(call);

        postNotification(false, missedCount, calls);
    }

    private void postNotification(boolean callWhenRead, int missedCount, List currentMissedCallsList) {
        MissedCallNotificationTask missedCallNotificationTask = new MissedCallNotificationTask(this, missedCount, currentMissedCallsList, callWhenRead);
        // The thread-pool executor lets this build run alongside other AsyncTasks instead of
        // queuing on the default serial executor.
        missedCallNotificationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Keeps the current sphere when no call maps to a sphere or any call is in it; otherwise it
     * prefers "default", else any one found. For example, current "work" with calls in {"perso"}
     * gives "perso", and with {"perso", "default"} it gives "default".
     */
    private String resolveAccountLabel(List calls) {
        Set<String> spheres = new HashSet<>();
        Iterator iterator = calls.iterator();
        while(iterator.hasNext()) {
            VoicemailEntry c = (VoicemailEntry) iterator.next();
            Sphere sphere = this.lookupSphereEntry(c);
            if(sphere != null) {
                spheres.add(sphere.getSphereId());
            }
        }

        SphereManager2 sphereManager = SphereManager2.getInstance();
        String defaultAccountLabel = sphereManager.getSphereId();
        if(!spheres.isEmpty() && !spheres.contains(defaultAccountLabel)) {
            if(spheres.contains("default")) {
                defaultAccountLabel = "default";
            } else {
                defaultAccountLabel = spheres.iterator().next();
            }
        }

        return defaultAccountLabel;
    }

    private Sphere lookupSphereEntry(VoicemailEntry mc) {
        // Returns null unless both account fields are set.
        return mc.accountName != null && mc.accountId != null ? SphereManager2.getInstance().findSphereByAccount(mc.accountName, mc.accountId) : null;
    }

    /**
     * The first call always stores the list and reports a change; later calls report a change only
     * when isSameCallList is false.
     */
    private boolean updateLastCalls(List currentMissedCallsList) {
        if(this.lastCalls == null) {
            this.lastCalls = currentMissedCallsList;
        } else {
            if(isSameCallList(this.lastCalls, currentMissedCallsList)) {
                return false;
            }

            this.lastCalls = currentMissedCallsList;
        }

        return true;
    }

    /**
     * The static accessors let MissedCallNotificationTask reach this instance's private state and
     * helpers.
     */
    static Context getContext(MissedCallNotifier missedCallNotifier) {
        return missedCallNotifier.context;
    }

    static int getMissedCount(MissedCallNotifier missedCallNotifier) {
        return missedCallNotifier.missedCount;
    }

    static Resources getResources(MissedCallNotifier mNotifier) {
        return mNotifier.resources;
    }

    static void setMissedCount(MissedCallNotifier missedCallNotifier, int count) {
        missedCallNotifier.missedCount = count;
    }

    static void applyNotificationFlags(MissedCallNotifier missedCallNotifier , Notification notification) {
        missedCallNotifier.applyDefaults(notification);
    }

    static List singletonList(MissedCallNotifier missedCallNotifier, String sphereLabel) {
        return missedCallNotifier.toList(sphereLabel);
    }

    static PendingIntent callBackPendingIntent(MissedCallNotifier missedCallNotifier, String callbackNumber, String accountName, String accountId) {
        return missedCallNotifier.callBackIntent(callbackNumber, accountName, accountId);
    }

    static PendingIntent openCallLogPendingIntent(MissedCallNotifier missedCallNotifier, String accountLabel) {
        return missedCallNotifier.openDialerIntent(accountLabel);
    }

    static PendingIntent markAsOldPendingIntent(MissedCallNotifier missedCallNotifier) {
        return missedCallNotifier.markAsOldIntent();
    }

    static PendingIntent sendSmsPendingIntent(MissedCallNotifier missedCallNotifier, String callbackNumber, String accountName, String accountId) {
        return missedCallNotifier.sendSmsIntent(callbackNumber, accountName, accountId);
    }

    static Sphere getSphereEntry(MissedCallNotifier missedCallNotifier, VoicemailEntry mostRecentCall) {
        return missedCallNotifier.lookupSphereEntry(mostRecentCall);
    }

    static NotificationManager notificationManagerOf(MissedCallNotifier missedCallNotifier) {
        return missedCallNotifier.notificationManager();
    }

    static String getAccountLabel(MissedCallNotifier missedCallNotifier, List calls) {
        return missedCallNotifier.resolveAccountLabel(calls);
    }

    private List toList(String sphereLabel) {
        List items = new ArrayList();
        items.add(sphereLabel);
        return items;
    }

    /**
     * Order is ignored, and lists of equal size with the same members but different duplicate
     * counts, such as [a, a, b] and [a, b, b], count as equal.
     */
    private boolean isSameCallList(List lastCalls, List currentMissedCallsList) {
        return lastCalls.size() == currentMissedCallsList.size() && lastCalls.containsAll(currentMissedCallsList);
    }

    private PendingIntent sendSmsIntent(String callbackNumber, String accountName, String accountId) {
        Intent sendSmsIntent = new Intent(context, CallLogNotificationsService.class);
        sendSmsIntent.setAction("com.orange.phone.calllog.SEND_SMS_FROM_MISSED_CALL_NOTIFICATION");
        sendSmsIntent.putExtra("MISSED_CALL_NUMBER", callbackNumber);
        sendSmsIntent.putExtra("MISSED_CALL_ACCOUNT_COMPONENT_NAME", accountName);
        sendSmsIntent.putExtra("MISSED_CALL_ACCOUNT_ID", accountId);
        // Every pending intent here uses request code 0, so the distinct actions keep them apart,
        // and FLAG_UPDATE_CURRENT replaces the extras of an existing match.
        return PendingIntent.getService(context, 0, sendSmsIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private PendingIntent markAsOldIntent() {
        Intent clearIntent = new Intent(context, CallLogNotificationsService.class);
        clearIntent.setAction("com.orange.phone.calllog.ACTION_MARK_NEW_MISSED_CALLS_AS_OLD");
        // Without FLAG_UPDATE_CURRENT an existing matching pending intent is reused as is; this
        // intent carries no extras.
        return PendingIntent.getService(context, 0, clearIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    private PendingIntent openDialerIntent(String accountLabel) {
        Intent launchIntent = DialtactsActivity.createShowTabIntent(context, 1, accountLabel);
        return PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private PendingIntent callBackIntent(String callbackNumber, String accountName, String accountId) {
        Intent callIntent = new Intent(context, CallLogNotificationsService.class);
        callIntent.setAction("com.orange.phone.calllog.CALL_BACK_FROM_MISSED_CALL_NOTIFICATION");
        callIntent.putExtra("MISSED_CALL_NUMBER", callbackNumber);
        callIntent.putExtra("MISSED_CALL_ACCOUNT_COMPONENT_NAME", accountName);
        callIntent.putExtra("MISSED_CALL_ACCOUNT_ID", accountId);
        return PendingIntent.getService(context, 0, callIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void applyDefaults(Notification notification) {
        // Sets fixed bits on the built notification, so it must be applied after build().
        notification.flags |= 1;
        notification.defaults |= 4;
    }

    @SuppressLint("MissingPermission")
    private void closeSystemDialogs(Context context) {
        // Any runtime failure from the broadcast is ignored so the call-back flow continues.
        try {
            context.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Opens the dialer prefilled with the number through a dial intent instead of placing the
     * call.
     */
    void callBack(String number, String sphere, String accountId) {
        closeSystemDialogs(context);
        CallLogQueryHandler handler = new CallLogQueryHandler(context,null);
        // Read state is updated before the refresh so the refreshed notification no longer counts
        // this number's calls.
        handler.markNumberMissedCallsAsRead(number, PhoneAccountSubscriptions.createPhoneAccountHandle(sphere, accountId));
        CallLogContactResolver.initialize(context);
        CallLogNotificationsService.refreshNotifications(context);
        UiUtil.startActivitySafely(context, DialerIntents.dialIntent(number));
    }

    void placeCallBack(String number, String sphere, String accountId) {
        closeSystemDialogs(context);
        CallLogQueryHandler handler = new CallLogQueryHandler(context, null);
        PhoneAccountHandle accountHandle = PhoneAccountSubscriptions.createPhoneAccountHandle(sphere, accountId);
        handler.markNumberMissedCallsAsRead(number, accountHandle);
        CallLogContactResolver.initialize(context);
        CallLogNotificationsService.refreshNotifications(context);
        String logMsg = "Call back phoneNumber=" + number + " " + accountHandle;

        // A null handle leaves the list empty, and the account choice is left to CallLauncher.
        List<PhoneAccountHandle> phoneAccountHandleList = new ArrayList<>();
        if (accountHandle != null) {
            phoneAccountHandleList.add(accountHandle);
        }
        CallLauncher.call(context, number, phoneAccountHandleList);
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }


    private final Context context;

    private final Resources resources;

    private MissedCallNotifier(final Context context) {
        this.context = context;
        this.resources = context.getResources();
    }

    /**
     * Not synchronized; the first caller's context is kept for the singleton's whole lifetime.
     */
    public static MissedCallNotifier getInstance(final Context context) {
        if (instance == null) {
            instance = new MissedCallNotifier(context);
        }
        return instance;
    }
}
