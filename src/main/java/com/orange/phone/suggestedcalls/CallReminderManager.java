/*
 * Creates, updates and deletes call reminders in SuggestedCallsDatabase and posts or cancels their
 * notifications. A single instance, built on the application context, reads from its preference
 * store how long a reminder stays active after it starts (two days by default). It uses that
 * length to set each reminder's end time. Reminders whose start has already passed go to
 * SuggestedCallsManager at once; later ones are stored pending or hidden. Notifications use an id
 * derived from the call id, so posting and cancelling match. Registered ReminderListener objects
 * receive integer events through notifyListeners.
 */
package com.orange.phone.suggestedcalls;

import model.ReminderListener;
import model.SuggestedCall;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telecom.PhoneAccountHandle;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.orange.phone.DialtactsActivity;
import com.orange.phone.NotificationChannelBuilder;
import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.calllog.PhoneAccountSubscriptions;
import com.orange.phone.database.SuggestedCallsDatabase;
import com.orange.phone.list.ContactEntry;
import com.orange.phone.settings.PreferencesStore;
import com.orange.phone.sphere.Sphere;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.themes.ThemeManager;
import com.orange.phone.util.BlockedNumberCache;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.PhoneDisplayUtils;
import com.orange.phone.util.PhoneNumberTextUtils;

import app.dialog2.ClickCallback;
import app.dialog2.ConfirmDialog;
import app.dialog2.AlertDialogBuilder;
import app.notification.NotificationSettingsHelper;
import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Extends PreferencesStore so that readLong reads from the store named by getPrefsName.
 */
public class CallReminderManager extends PreferencesStore {

    /**
     * Preference key for the active window length, in milliseconds, because the value is added
     * directly to start timestamps.
     */
    private static final String DELAY_AFTER_REMINDER_IS_SHOWN = "DelayAfterReminderIsShown";
    /**
     * Milliseconds from a reminder's start to its end, read once in the constructor; with the
     * default 172,800,000 ms, a reminder starting at T ends at T + 172,800,000.
     */
    private long delayAfterReminder;
    private final NotificationManager notificationManager;
    /**
     * ReminderListener objects registered through addListener, held without duplicates.
     */
    private final List listeners = new ArrayList();

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static CallReminderManager INSTANCE;

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms.
     */
    private static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;

    private CallReminderManager(Context context) {
        super(context);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Falls back to two days when the key has never been written.
        delayAfterReminder = readLong(DELAY_AFTER_REMINDER_IS_SHOWN, 2 * MILLIS_PER_DAY);
    }

    /**
     * Builds the delete intent: dismissing a reminder notification starts the service for the
     * update_badge action. From Oreo on, getForegroundService is used because background service
     * starts are restricted there. FLAG_CANCEL_CURRENT with the fixed request code replaces any
     * earlier intent of this kind, and FLAG_IMMUTABLE stops the sender from altering it.
     */
    private PendingIntent getUpdateBadgeIntent(Context context) {
        Intent postponedIntent = new Intent("com.orange.phone.suggestedcalls.update_badge");
        if (DeviceUtils.isAtLeastOreo()) {
            return PendingIntent.getForegroundService(
                    context, 40000, postponedIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        return PendingIntent.getService(
                context, 40000, postponedIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Keeps the application context rather than the caller's, since the instance lives as long as
     * the process.
     */
    public static CallReminderManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new CallReminderManager(context.getApplicationContext());
        }
        return INSTANCE;
    }

    @Override
    protected String getPrefsName() {
        return "CallReminders";
    }

    void cancelNotification(long callId) {
        // the notification id is derived from the call id, so showNotification/cancelNotification
        // refer to the same notification
        int notificationId = Long.valueOf(callId).hashCode() + 1;
        // The tag must match the one used in showNotification, otherwise the cancel misses.
        notificationManager.cancel("CallReminderManager", notificationId);
    }

    /**
     * Builds the tap action, which opens DialtactsActivity on the contact card for the reminder's
     * number and lookup URI. It uses the sphere bound to the reminder's phone account, or
     * "default" when no handle can be built from the stored name and id. The notification id
     * doubles as request code, so each reminder's PendingIntent is keyed by its own id.
     */
    private PendingIntent createContentIntent(Context context,
                                              ContactEntry contactInfo, int notificationId) {

        PhoneAccountHandle phoneAccountHandle = PhoneAccountSubscriptions.createPhoneAccountHandle(
                contactInfo.contactInfo.phoneAccountHandleName,
                contactInfo.contactInfo.phoneAccountHandleId);

        String sphereName = "default";

        if (phoneAccountHandle != null) {
            sphereName = SphereManager2.getInstance().getSphereNameForAccount(phoneAccountHandle);
        }


        Intent intent = new Intent(Intent.ACTION_MAIN, null)
                .setClass(context, DialtactsActivity.class)
                .setPackage(context.getPackageName())
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("EXTRA_OPEN_CONTACT_CARD", true)
                .putExtra("EXTRA_NUMBER", contactInfo.phoneNumber)
                .putExtra("EXTRA_SPHERE", sphereName)
                .setData(contactInfo.lookupUri);

        return PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Posts one reminder notification, titled with the contact name or number and showing the
     * reason as text, coloured after its sphere, on the suggestion or default channel.
     */
    void showNotification(Context context, SuggestedCall call) {

        // The notification is only shown once the blocked number cache is loaded
        BlockedNumberCache blockedNumberCache = BlockedNumberCache.getInstance();
        if (blockedNumberCache.isLoaded()) {
            SuggestedCallsManager manager = SuggestedCallsManager.getInstance(context);
            ContactEntry contactInfo = manager.loadSuggestedCall(context, call);

            // Same derivation as cancelNotification: call.id 5 has Long hash 5, giving id 6; ids
            // above 2^32 fold their high and low halves together by XOR.
            int notificationId = Long.valueOf(call.id).hashCode() + 1;

            String contactName = TextUtils.isEmpty(contactInfo.name) ? contactInfo.phoneNumber : contactInfo.name;

            // Without a matching sphere the plain notif_orange colour is used; with one,
            // ThemeManager resolves the sphere colour with notif_orange as fallback.
            Sphere sphere = SphereManager2.getInstance().findSphereByAccount(call.phoneAccountHandleName, call.phoneAccountHandleId);

            int notifColor;

            if (sphere != null) {
                notifColor = ThemeManager.getColor(
                        context,
                        sphere.getColor(),
                        R.color.notif_orange,
                        context.getResources().getResourceName(R.color.notif_orange));
            } else {
                notifColor = context.getColor(R.color.notif_orange);
            }

            // The LTR mark keeps a bare number from being reordered in right-to-left layouts.
            if (PhoneNumberTextUtils.isPhoneNumber(contactName)) {
                contactName = PhoneDisplayUtils.wrapWithLtrMark(contactName);
            }

            Notification.Builder builder = new Notification.Builder(context)
                    .setColor(notifColor)
                    .setSmallIcon(R.drawable.status_icon)
                    .setContentTitle(context.getString(R.string.notification_call_reminder_title, PhoneDisplayUtils.wrapWithLtrMark(contactName)))
                    .setWhen(System.currentTimeMillis())
                    .setNumber(1)
                    .setShowWhen(true)
                    .setAutoCancel(true)
                    .setDeleteIntent(getUpdateBadgeIntent(context))
                    .setContentIntent(createContentIntent(context, contactInfo, notificationId));

            // This flag decides both the alert defaults and the channel below.
            boolean isCallReminderSuggestion = SuggestedCallsDatabase.isSuggestion(call);

            if (isCallReminderSuggestion) {
                // Only suggestions get the default sound, vibration and lights.
                builder.setDefaults(Notification.DEFAULT_ALL);
            }

            // Channels exist only from API 26 on; older releases rely on setDefaults alone.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                if (isCallReminderSuggestion) {
                    builder.setChannelId(NotificationChannelBuilder.DialerChannel.CALL_REMINDER.getId());
                } else {
                    builder.setChannelId(NotificationChannelBuilder.DialerChannel.DEFAULT.getId());
                }
            }
            // An empty reason leaves the notification with a title only.
            if (!TextUtils.isEmpty(call.why)) {
                builder.setContentText(call.why);
            }

            Notification notification = builder.build();

            // Skips posting while a notification with this id is reported active, so a repeat call
            // does not alert again.
            if (!NotificationSettingsHelper.isNotificationActive(context, notificationId)) {
                notificationManager.notify("CallReminderManager", notificationId, notification);
            }
        } else {
            // Defers the notification by registering a CallActionListener on the cache, holding
            // the application context so no short-lived context is kept while waiting.
            Context appContext = context.getApplicationContext();
            blockedNumberCache.addListener(new CallActionListener(this, appContext, call));
        }
    }

    /**
     * Stores a new reminder and returns its content URI, or null if the insert failed.
     */
    public Uri insertCallReminder(Context context, String phoneNumber, String contactLookupKey, long startTimestamp, String why, boolean postponedByUser, PhoneAccountHandle phoneAccountHandle) {
        PhoneNumber number = NumberInfoCache.getInstance(context).parseNumber(phoneNumber);

        long end = startTimestamp + delayAfterReminder;
        // E.g. a start one hour ahead gives pending = true, so nothing is shown now.
        boolean pending = System.currentTimeMillis() < startTimestamp;

        // Without a handle, both the component name and the account id are stored as null.
        String componentName = phoneAccountHandle != null ? phoneAccountHandle.getComponentName().flattenToShortString() : null;
        String accountId = phoneAccountHandle != null ? phoneAccountHandle.getId() : null;

        // -1L is a placeholder id replaced from the insert URI below; type is 1 for user-postponed
        // reminders, which showRemovePopupIfNeeded depends on.
        SuggestedCall suggestedCall = new SuggestedCall(
                -1L, number.getNumber(), contactLookupKey, startTimestamp, end, 0, why, postponedByUser ? 1 : 0, pending, componentName, accountId);

        Uri uri = SuggestedCallsDatabase.insertSuggestedCall(context, suggestedCall);
        new StringBuilder().append("insertCallReminder ").append(uri != null).append(" ").append(suggestedCall);

        // Shown immediately only when its start has passed and the row was written; parseId takes
        // the trailing id of the returned URI.
        if (!pending && uri != null) {
            suggestedCall.id = ContentUris.parseId(uri);
            SuggestedCallsManager.getInstance(context).onCallChanged(context, suggestedCall);
        }

        // Runs after every insert, including failed ones.
        refreshContactNames(context);
        return uri;
    }

    /**
     * Moves an existing reminder to a new start and end, reason and type, then writes it back.
     */
    public void updateCallReminder(
            Context context, SuggestedCall suggestedCall, long timestamp, String why, boolean postponedByUser) {
        long now = System.currentTimeMillis();

        suggestedCall.type = postponedByUser ? 1 : 0;

        suggestedCall.startDate = timestamp;
        suggestedCall.endDate = timestamp + delayAfterReminder;
        suggestedCall.why = why;
        suggestedCall.hidden = now < timestamp;

        // Cancelling first removes a notification that still shows the old values; a visible
        // reminder is then re-announced with the new ones.
        cancelNotification(suggestedCall.id);

        if (!suggestedCall.hidden)
            SuggestedCallsManager.getInstance(context).onCallChanged(context, suggestedCall);

        // The manager is told before the row is written; count is the number of rows updated.
        int count = SuggestedCallsDatabase.updateSuggestedCall(context, suggestedCall);
        new StringBuilder().append("updateCallReminder count=").append(count).append(" ").append(suggestedCall);
    }

    /**
     * Deletes the reminders for this number that the database helper treats as already started.
     */
    public void onCallEnded(Context context, String number) {
        int countMatched = SuggestedCallsDatabase.deleteStartedRemindersForNumber(context, number);
        new StringBuilder().append("Call ended, we deleted ").append(countMatched).append(" suggested call entries for ").append(number);
    }

    /**
     * Offers to delete the user-postponed reminder for this number or contact. It returns the
     * dialog shown, or null when there is none to offer.
     */
    public ConfirmDialog showRemovePopupIfNeeded(
            final Context context, String phoneNumber, String contactLookupKey, ClickCallback updateCallback) {
        List calls = SuggestedCallsDatabase.findCallsByNumber(context, phoneNumber, contactLookupKey);

        // Only the first match is checked, and only type 1 reminders qualify.
        if (calls.isEmpty() || ((SuggestedCall) calls.get(0)).type != 1)
            return null;

        final SuggestedCall call = (SuggestedCall) calls.get(0);

        new StringBuilder().append("showRemoveCallReminderPopupIfNeeded ").append(call);

        // Abbreviated relative date with weekday, year and time for the reminder's start.
        String reminderDate = DateUtils.formatDateTime(context, call.startDate,
                DateUtils.FORMAT_SHOW_YEAR |
                        DateUtils.FORMAT_SHOW_TIME |
                        DateUtils.FORMAT_SHOW_WEEKDAY |
                        DateUtils.FORMAT_SHOW_DATE |
                        DateUtils.FORMAT_ABBREV_RELATIVE |
                        DateUtils.FORMAT_ABBREV_ALL);

        // The reason is included only when one was saved.
        String dialogInfoMessage = TextUtils.isEmpty(call.why) ?
                context.getString(R.string.reminder_removal_info_message, reminderDate)
                : context.getString(R.string.reminder_removal_info_message_why, call.why, reminderDate);

        // Non-cancelable: back or touching outside cannot close it, only the buttons or the timer.
        ConfirmDialog dialog = new AlertDialogBuilder(context)
                .setTitle(R.string.reminder_removal_info_title)
                .setMessage(dialogInfoMessage)
                .setPositiveButton(R.string.reminder_removal_info_ok, () -> cancelReminderFromPopup(context, call))
                .setNegativeButton(R.string.reminder_removal_info_no, () -> trackPopupCancelNo(context))
                .setCancelable(false)
                .build();
        // The caller's callback runs whenever the dialog is dismissed, whichever way that happens.
        dialog.setOnDismissListener(dialogInterface -> onPopupDismissed(updateCallback, dialogInterface));

        dialog.show();
        // Requests an automatic dismissal after 10,000 ms.
        dialog.dismissDelayed(10000L);
        return dialog;
    }

    /**
     * Handles the "yes" answer: tracks it and deletes the reminder row by id.
     */
    private static void cancelReminderFromPopup(Context context, SuggestedCall call) {
        Analytics.getInstance().trackEvent(context, CoreEventTag.CALL_REMINDER_POPUP_CANCELLATION_YES);
        SuggestedCallsDatabase.deleteSuggestedCall(context, call.id);
    }

    private static void onPopupDismissed(ClickCallback callback, DialogInterface dialogInterface) {
        callback.onClick();
    }

    private static void trackPopupCancelNo(Context context) {
        Analytics.getInstance().trackEvent(context, CoreEventTag.CALL_REMINDER_POPUP_CANCELLATION_NO);
    }

    /**
     * A listener already present is not added twice, so it gets each event once.
     */
    public void addListener(ReminderListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(ReminderListener listener) {
        listeners.remove(listener);
    }

    private void dispatchToListeners(int event) {
        // Iterates over a copy so a listener can remove itself inside onEvent without breaking the
        // loop.
        for (Iterator it = new ArrayList(listeners).iterator(); it.hasNext(); ) {
            ((ReminderListener) it.next()).onEvent(event);
        }
    }

    /**
     * Static entry point for other classes in the package to fire an event.
     */
    static void notifyListeners(CallReminderManager manager, int event) {
        manager.dispatchToListeners(event);
    }

    public void refreshContactNames(Context context) {
        // Starts a BadgeCountTask and returns without waiting for it.
        new BadgeCountTask(context).execute();
    }
}
