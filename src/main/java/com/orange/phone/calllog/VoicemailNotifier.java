/*
 * Posts, replaces or cancels the single voicemail notification based on the current set of new
 * voicemail calls. A lazily created shared instance holds a source of new voicemail calls and a
 * contact-name lookup, both built on the application context. showNotification labels each
 * distinct caller once and joins the labels into the content text. It also finds the call that
 * matches a given voicemail URI, and only such a matching arrival gets sound and vibration. The
 * notification always uses one fixed tag and id.
 */
package com.orange.phone.calllog;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.google.common.collect.Maps;
import com.orange.phone.DialtactsActivity;
import com.orange.phone.NotificationChannelBuilder.DialerChannel;
import com.orange.phone.R;
import com.orange.phone.util.ThemedContextUtils;

import java.util.Map;

public class VoicemailNotifier {
    private final Context context;
    private final NotificationManager notificationManager;
    private final NewCallsSource voicemailSource;
    private final ContactNameLookup callLogSource;
    /**
     * Created on the first getInstance call and kept afterwards; the context passed that first
     * time is the one stored.
     */
    private static VoicemailNotifier instance;

    private VoicemailNotifier(
            Context context,
            NotificationManager notificationManager,
            NewCallsSource voicemailSource,
            ContactNameLookup callLogSource) {
        this.context = context;
        this.notificationManager = notificationManager;
        this.voicemailSource = voicemailSource;
        this.callLogSource = callLogSource;
    }

    /**
     * Fired when the user dismisses the notification, sending the mark-as-old action to the
     * notifications service.
     */
    private PendingIntent createMarkAsOldPendingIntent() {
        Intent intent = new Intent(context, CallLogNotificationsService.class);
        intent.setAction("com.orange.phone.calllog.ACTION_MARK_NEW_VOICEMAILS_AS_OLD");
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; later calls ignore
     * their context.
     */
    public static synchronized VoicemailNotifier getInstance(Context context) {
        if (instance == null) {
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            final ContentResolver contentResolver = context.getContentResolver();
            final NewCallsSource voicemailCallsFactory = createVoicemailSource(context, contentResolver);
            final ContactNameLookup callLogSource = createCallLogSource(context, contentResolver);
            instance = new VoicemailNotifier(
                    context, notificationManager, voicemailCallsFactory, callLogSource);
        }
        return instance;
    }

    public void showNotification(Uri newVoicemailUri) {
        VoicemailCallData[] newCalls = voicemailSource.getNewVoicemailCalls();

        // A null result leaves any posted notification as it is, while an empty array cancels it.
        if (newCalls == null) {
            return;
        }

        if (newCalls.length == 0) {
            cancelNotification();
            return;
        }

        Resources res = context.getResources();
        String firstCaller = null;
        Map<String, String> callerToDisplayNameMap = Maps.newHashMap();
        VoicemailCallData newVoicemailCall = null;
        for (VoicemailCallData newCall : newCalls) {
            // A repeated number reuses its cached label, so each caller appears only once in the
            // content text.
            String callerDisplayName = callerToDisplayNameMap.get(newCall.number);
            if (callerDisplayName == null) {
                // Falls back from the call label to a contact lookup, and then to the raw number,
                // whenever the previous result is empty.
                callerDisplayName = CallLogLabels
                        .getCallLabel(context, newCall.number, newCall.presentation, false)
                        .toString();
                if (TextUtils.isEmpty(callerDisplayName)) {
                    callerDisplayName = callLogSource.lookupDisplayName(newCall.number);
                    if (TextUtils.isEmpty(callerDisplayName)) {
                        callerDisplayName = newCall.number;
                    }
                }
                callerToDisplayNameMap.put(newCall.number, callerDisplayName);

                if (TextUtils.isEmpty(firstCaller)) {
                    firstCaller = callerDisplayName;
                } else {
                    // Each new caller is joined to the text so far, so callers A, B and C give the
                    // two-caller format applied to (A and B) and C.
                    firstCaller = res.getString(
                            R.string.generic_notification_two_callers, firstCaller, callerDisplayName);
                }
            }
            if (newVoicemailUri != null) {
                if (newCall.uri != null
                        && ContentUris.parseId(newVoicemailUri) == ContentUris.parseId(newCall.uri)) {
                    newVoicemailCall = newCall;
                }
            }
        }
        String transcription;
        // Only a single voicemail shows its transcription, in expanded big-text style; with
        // several, the text is empty and no style is set.
        if (newCalls.length == 1) {
            transcription = newCalls[0].transcription;
        } else {
            transcription = "";
        }
        if (newVoicemailUri != null && newVoicemailCall == null) {
            new StringBuilder().append("The new call could not be found in the call log: ").append(newVoicemailUri);
        }
        // The call count is passed twice: once to pick the plural form and once as the format
        // argument.
        String title = res.getQuantityString(R.plurals.notification_voicemail_title, newCalls.length, newCalls.length);
        final Notification.Builder notificationBuilder =
                new Notification.Builder(context)
                        .setSmallIcon(android.R.drawable.stat_notify_voicemail)
                        .setNumber(newCalls.length)
                        .setContentTitle(title)
                        .setOnlyAlertOnce(true)
                        .setContentText(firstCaller);
        if (!TextUtils.isEmpty(transcription)) {
            notificationBuilder.setStyle((new Notification.BigTextStyle()).bigText(transcription));
        }
        notificationBuilder
                .setColor(ThemedContextUtils.getThemedColor(R.color.dialer_theme_color))
                .setDefaults(newVoicemailCall != null ? Notification.DEFAULT_ALL : 0)
                .setDeleteIntent(createMarkAsOldPendingIntent())
                .setAutoCancel(true);
        final Intent voicemailIntent = new Intent(context, DialtactsActivity.class);
        voicemailIntent.putExtra("EXTRA_SHOW_TAB", 3);
        // A tap opens the main activity with EXTRA_SHOW_TAB set; FLAG_UPDATE_CURRENT replaces the
        // extras of an existing matching PendingIntent.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, voicemailIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentIntent(pendingIntent);
        // Notification channels exist from Android O onward, so setChannelId is called only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId(DialerChannel.VOICEMAIL.getId());
        }

        // Posting with the same tag and id replaces any earlier voicemail notification instead of
        // adding another.
        notificationManager.notify("DefaultVoicemailNotifier", 1, notificationBuilder.build());
    }

    private void cancelNotification() {
        // Uses the same tag and id as notify, so it removes exactly the notification posted above.
        notificationManager.cancel("DefaultVoicemailNotifier", 1);
    }

    /**
     * Both sources are built on the application context rather than the caller's context.
     */
    private static ContactNameLookup createCallLogSource(Context context,
            ContentResolver contentResolver) {
        return new ContactNameResolver(context.getApplicationContext(), contentResolver);
    }

    private static NewCallsSource createVoicemailSource(final Context context,
            ContentResolver contentResolver) {
        return new VoicemailCallsSource(context.getApplicationContext(), contentResolver);
    }
}
