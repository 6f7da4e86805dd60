/*
 * Keeps a single call notification, under a fixed id, in step with the current call. Call-state,
 * call-list and mute callbacks all lead to onCallListChanged, which rebuilds and reposts the
 * notification, or cancels it when there is no current call. A ringing call gets the incoming
 * channel, a full-screen intent and answer and decline actions. Any other call gets the ongoing
 * channel, a mute or unmute action chosen from the last mute state, and hang up. Every action is a
 * broadcast to NotificationBroadcastReceiver.
 */
package com.orange.incallui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import caller.photo.ContactDisplayInfo;
import caller.photo.ContactInfoCache;

import com.orange.phone.DialerApp;
import com.orange.phone.NotificationChannelBuilder;
import com.orange.phone.R;

/**
 * Shows the notification of the current call: answer and decline for a ringing call, mute and hang
 * up for the others. It opens the in-call screen when tapped.
 */
public class StatusBarNotifier implements InCallStateListener, CallListListener, AudioStateListener {

    /**
     * Shared by notify and cancel, so each post replaces the previous call notification instead of
     * adding another.
     */
    static final int NOTIFICATION_ID = 1;

    private final ContactInfoCache contactInfoCache;
    /**
     * Last value passed to onMuteStateChanged; it starts false, so the mute action shows until a
     * mute event arrives.
     */
    private boolean muted;

    public StatusBarNotifier(ContactInfoCache contactInfoCache) {
        this.contactInfoCache = contactInfoCache;
    }

    /**
     * Static, so it works without a notifier instance; it uses the app context and does nothing
     * when the notification service is unavailable.
     */
    public static void dismissNotification() {
        Context context = DialerApp.getInstance().getContext();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }

    @Override
    public void onCallStateChanged(InCallPresenter$InCallState oldState, InCallPresenter$InCallState newState,
            CallList calls) {
        onCallListChanged(calls);
    }

    @Override
    public void onCallListChange(InCallPresenter$InCallState oldState, InCallPresenter$InCallState newState,
            DialerCall call) {
        // The given call is ignored and the whole list is read again, since the notification
        // follows the current call, not the one that changed.
        onCallListChanged(CallList.getInstance());
    }

    @Override
    public void onAudioStateChanged(int route) {
    }

    @Override
    public void onAudioRouteChanged(int supportedRouteMask) {
    }

    @Override
    public void onMuteStateChanged(boolean muted) {
        this.muted = muted;
        // Rebuilt at once so the action flips between mute and unmute.
        onCallListChanged(CallList.getInstance());
    }

    /**
     * Shows the notification of the current call, or removes it when there is none.
     */
    void onCallListChanged(CallList callList) {
        DialerCall call = callList == null ? null : callList.getCurrentCall();
        if (call == null) {
            dismissNotification();
            return;
        }
        Context context = DialerApp.getInstance().getContext();
        // States 4 and 5 count as ringing; they select the incoming channel, the full-screen
        // intent and the answer and decline actions.
        boolean ringing = call.getState() == 4 || call.getState() == 5;
        ContactDisplayInfo info = contactInfoCache == null ? null : contactInfoCache.getCachedInfo(call);
        // When cached contact info exists, its name is used even if empty. An empty name then
        // falls back to the number, and an empty number to the private label; the call's own
        // display name is not consulted in that case.
        String name = info != null ? info.getDisplayName() : call.getDisplayName();
        if (TextUtils.isEmpty(name)) {
            name = TextUtils.isEmpty(call.getNumber()) ? context.getString(R.string.incall_notification_private)
                    : call.getNumber();
        }
        // Incoming text when ringing, dialing text for a dialing state or state 13, and ongoing
        // text otherwise.
        int text = ringing ? R.string.incoming_call
                : CallStateNames.isDialing(call.getState()) || call.getState() == 13
                ? R.string.incall_notification_dialing : R.string.ongoing_call;
        // Tapping the notification, or the full-screen intent of a ringing call, opens
        // InCallActivity.
        PendingIntent openUi = PendingIntent.getActivity(context, 0,
                InCallActivity.createIntent(context, false, false), PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = new Notification.Builder(context, ringing
                ? NotificationChannelBuilder.DialerChannel.INCOMING_CALL.mId
                : NotificationChannelBuilder.DialerChannel.ONGOING_CALL.mId)
                .setSmallIcon(R.drawable.ic_call_notification)
                .setContentTitle(name)
                .setContentText(context.getString(text))
                .setContentIntent(openUi)
                .setOngoing(true)
                .setCategory(Notification.CATEGORY_CALL);
        if (ringing) {
            builder.setFullScreenIntent(openUi, true)
                    .addAction(action(context, "com.orange.incallui.ACTION_ANSWER_VOICE_INCOMING_CALL",
                            R.string.incall_notification_answer))
                    .addAction(action(context, "com.orange.incallui.ACTION_DECLINE_INCOMING_CALL",
                            R.string.incall_notification_decline));
        } else {
            builder.addAction(muted
                    ? action(context, "com.orange.incallui.ACTION_UNMUTE_ONGOING_CALL", R.string.incall_notification_unmute)
                    : action(context, "com.orange.incallui.ACTION_MUTE_ONGOING_CALL", R.string.incall_notification_mute))
                    .addAction(action(context, "com.orange.incallui.ACTION_HANG_UP_ONGOING_CALL",
                            R.string.incall_notification_hang_up));
        }
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.notify(NOTIFICATION_ID, builder.build());
        }
    }

    /**
     * All actions share request code 0, but their intents differ by action string, so each gets
     * its own PendingIntent rather than overwriting another.
     */
    private static Notification.Action action(Context context, String action, int title) {
        Intent intent = new Intent(action).setClass(context, NotificationBroadcastReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        return new Notification.Action.Builder(null, context.getString(title), pendingIntent).build();
    }
}
