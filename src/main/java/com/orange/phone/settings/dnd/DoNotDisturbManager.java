/*
 * Keeps per-sphere do-not-disturb state and everything that follows from it. setDnd and applyDnd
 * switch a sphere's enabled flag, store its activation time, cancel its alarm, show a
 * rejected-calls dialog on deactivation, and refresh the ongoing notification, shortcuts and
 * analytics. For time-limited DND, setTimeLimitedDnd stores an end timestamp on the sphere and
 * schedules an exact wake-up alarm whose broadcast goes to DoNotDisturbReceiver. rescheduleAlarms
 * and isDndActive either re-arm that alarm or deactivate spheres whose time has passed. The class
 * also holds the canned SMS replies, with a selected index per sphere, and a fixed list of
 * duration choices. All of it is reached through the instance that getInstance creates lazily.
 */
package com.orange.phone.settings.dnd;

import app.block.BlockHelper;

import app.dialog2.AlertDialogBuilder;

import app.dialog2.ConfirmDialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.orange.phone.DialerApp;
import com.orange.phone.DialtactsActivity;
import com.orange.phone.NotificationChannelBuilder.DialerChannel;
import com.orange.phone.R;
import com.orange.phone.actionbar.SphereActionBarController;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreAttributeTag;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.analytics.tag.AttributeTag;
import com.orange.phone.business.alias.AliasManager;
import com.orange.phone.database.RejectedCallsDao;
import com.orange.phone.settings.PreferencesStore;
import com.orange.phone.sphere.Sphere;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.util.DateTimeUtils;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.UiUtil;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.notification.NotificationSettingsHelper;

import com.orange.phone.shortcuts.ShortcutUpdater;

import messages.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/**
 * Every read and write made through PreferencesStore goes to the preferences file named by
 * getPrefsName, which returns PREFS_NAME.
 */
public class DoNotDisturbManager extends PreferencesStore {

    private static final String PREFS_NAME = "DoNotDisturbManager";
    /**
     * The sphere id is put in front of this suffix, so each sphere keeps its own selected reply
     * index, for example "sim_1DNDSelectedSmsIndex". The value -1 or any index outside the list
     * means no reply is selected.
     */
    private static final String DNDSELECTEDSMSINDEX = "DNDSelectedSmsIndex";
    /**
     * The sphere id is put in front of this suffix. The stored value is the time DND was last
     * switched on. -1 means there is no activation waiting to be reported in the deactivation
     * dialog.
     */
    private static final String DNDLASTACTIVATIONTIMESTAMP = "DndLastActivationTimestamp";
    /**
     * A reply's id is added after this prefix to build its key. loadSmsResponses reads only the
     * keys with ids 0 to DNDSMSTYPICALRESPONSECOUNT - 1.
     */
    private static final String DNDPREDEFINEDSMS = "DNDPredefinedSms";
    /**
     * When true, loadSmsResponses reads replies from preferences instead of the resource defaults.
     * saveSmsResponses sets it and resetSmsResponses clears it.
     */
    public static final String DNDRESPONSESMODIFIED = "DndResponsesModified";
    private static final String DNDSHOULDALLOWMYFAVORITES = "DndShouldAllowMyFavorites";
    /**
     * This is the number of reply slots that are scanned when loading and cleared before saving.
     */
    public static final int DNDSMSTYPICALRESPONSECOUNT = 7;
    /**
     * Posting and cancelling both use this id together with the tag PREFS_NAME. The pair must
     * match for a cancel to remove the posted notification.
     */
    public static final int DNDNOTIFICATIONID = 6468;

    private static DoNotDisturbManager instance;
    /**
     * The in-memory replies. Selected indexes saved per sphere are positions in this list.
     * removeSmsResponses renumbers the Message ids to match those positions before it saves.
     */
    private List<Message> smsResponses = new ArrayList<>();
    private final NotificationManager notificationManager;
    private final AlarmManager alarmManager;
    /**
     * Filled by initDurations. The position of each entry equals its Message id.
     */
    private List<ItemWithTime> durations;

    /**
     * The system services are fetched before loadSmsResponses and initDurations run. initDurations
     * takes its strings from the DialerApp context, not from the context passed in.
     */
    private DoNotDisturbManager(Context context) {
        super(context);
        notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        loadSmsResponses(context);
        initDurations();
    }

    /**
     * Setting the timestamp back to SphereManager2.lastSwitchTime marks the sphere as having no
     * time limit. The pending intent is rebuilt exactly as it was when scheduled, with the same
     * request code and intent, so the alarm manager can match and cancel it.
     */
    private void cancelAlarm(Sphere sphere) {
        // cancel existing alarm if necessary
        sphere.setTimestamp(SphereManager2.lastSwitchTime);
        PendingIntent alarmIntent = createAlarmIntent(sphere.getSphereId());
        alarmManager.cancel(alarmIntent);
    }

    /**
     * Analytics - quantifying the time of Dnd
     */
    private void trackDndDuration(String sphereName, long durationMilli) {
        Bundle bundle = new Bundle();
        bundle.putString("sphere", sphereName);
        // The duration is sent in whole minutes using integer division, so 90,000 ms becomes 1.
        bundle.putLong("dnd_duration", durationMilli / (60 * 1000));

        Context context = DialerApp.getInstance().getContext();
        Analytics a = Analytics.getInstance();
        a.trackEvent(context, CoreEventTag.DND_DURATION_SELECTED, bundle);
    }

    private void cancelNotification(Context context) {
        // Cancels only when the notification is actually showing.
        if (NotificationSettingsHelper.isNotificationActive(context, DNDNOTIFICATIONID)) {
            notificationManager.cancel(PREFS_NAME, DNDNOTIFICATIONID);
        }
    }

    private void notifyWithIntent(Context context, Intent intent) {
        // The pending intent carries the activity's parent stack, so pressing back after a tap
        // follows that hierarchy. FLAG_UPDATE_CURRENT with request code 0 replaces the extras of
        // an earlier pending intent of the same kind instead of creating a new one.
        PendingIntent launchPendingIntent = TaskStackBuilder
                .create(context)
                .addNextIntentWithParentStack(intent)
                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        postNotification(context, launchPendingIntent);
    }

    /**
     * @param context       The context.
     * @param launchIntent  The intent that will be launched when the user
     *                      clicks the expanded notification.
     */
    private void postNotification(Context context, PendingIntent launchIntent) {
        Notification.BigTextStyle style = new Notification.BigTextStyle();

        // The count of rejected calls recorded for DND picks the body text. At 0 a fixed "no SMS"
        // string is used. Otherwise a plural string is used with the count as both quantity and
        // argument, so a count of 3 selects the "other" form showing 3.
        int smsIndexCount = getSmsIndexCount();
        String contentTitle = buildNotificationText(context);
        String message;
        if (smsIndexCount == 0) {
            message = context.getString(R.string.rejected_reject_call_notification_new_no_sms);
        } else {
            message = context.getResources().getQuantityString(R.plurals.rejected_number_new, smsIndexCount, smsIndexCount);
        }
        style.bigText(message);

        // A copy with the same content is given to setPublicVersion. Android shows it in place of
        // the full notification on a secure lock screen when the content is hidden.
        Notification.Builder publicBuilder = new Notification.Builder(context)
                .setContentIntent(launchIntent)
                .setContentTitle(contentTitle)
                .setContentText(message)
                .setStyle(style)
                .setPriority(Notification.PRIORITY_MAX)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_dnd);

        Notification.Builder builder = new Notification.Builder(context)
                .setContentIntent(launchIntent)
                .setPublicVersion(publicBuilder.build())
                .setContentTitle(contentTitle)
                .setContentText(message)
                .setStyle(style)
                .setPriority(Notification.PRIORITY_MAX)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_dnd);

        // Notification channels only exist from Android O, so the channel is set only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(DialerChannel.DO_NOT_DISTURB.getId());
        }

        Notification notification = builder.build();

        // Post the expanded notification.
        notificationManager.notify(PREFS_NAME, DNDNOTIFICATIONID, notification);
    }

    /**
     * Used as the tap target of the DND notification. The boolean extra "dnd" tells
     * DialtactsActivity that it was opened from there.
     */
    public static Intent getDndIntent(Context context) {
        Intent intent = new Intent(context, DialtactsActivity.class);
        intent.putExtra("dnd", true);
        return intent;
    }

    /**
     * Formats the end time of a time limited DND
     * @param timestamp date and time in milliseconds since the epoch
     */
    public static CharSequence formatEndTime(long timestamp) {
        // A timestamp equal to the lastSwitchTime sentinel means no time limit, so there is no end
        // time to show.
        if (timestamp == SphereManager2.lastSwitchTime) {
            return "";
        }
        Context context = DialerApp.getInstance().getContext();
        Time time = new Time();
        // Shows the time only when the end falls on today. Otherwise it adds the weekday, so an
        // end at 09:00 tomorrow is shown with its day name.
        int daysBetween = DateTimeUtils.getDaysBetween(time, timestamp, System.currentTimeMillis());
        if (daysBetween == 0) {
            return DateUtils.formatDateTime(context, timestamp, DateUtils.FORMAT_SHOW_TIME);
        } else {
            return DateUtils.formatDateTime(context, timestamp, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY);
        }
    }

    public static DoNotDisturbManager getInstance(Context context) {
        if (instance == null) {
            // The instance keeps the application context instead of the caller's context, so it
            // never holds on to an activity.
            instance = new DoNotDisturbManager(context.getApplicationContext());
        }
        return instance;
    }

    private String buildNotificationText(Context context) {
        String text;
        SphereManager2 sphereManager = SphereManager2.getInstance();
        List<Sphere> flaggedSpheres = sphereManager.getSpheresWithFlag();
        List<Sphere> allSpheres = SphereManager2.getAllSpheres();

        // Before Android S exact alarms need no permission. From S the permission is checked.
        // Without it, no end time is shown, because the alarm that would end DND cannot be set.
        boolean canScheduleAlarms = !DeviceUtils.isAtLeastS() || alarmManager.canScheduleExactAlarms();

        // When the only sphere that exists is flagged, the wording does not name any sphere. The
        // end time is added only when a positive timestamp is set and alarms are allowed.
        if (flaggedSpheres.size() == 1 && allSpheres.size() == 1) {
            Sphere sphere = allSpheres.get(0);
            long timestamp = sphere.getTimestamp();

            if (timestamp > 0 && canScheduleAlarms) {
                text = context.getString(R.string.dnd_notification_indefinitely_with_time, formatEndTime(timestamp));
            } else {
                text = context.getString(R.string.dnd_notification_indefinitely);
            }
        } else {
            // With several spheres, one flagged sphere is named by its label, and adds the end
            // time when it has one. Two flagged spheres are both named with no time. Any other
            // count falls back to the generic text.
            switch (flaggedSpheres.size()) {
                case 1:
                    // one sphere with dnd set
                    Sphere sphere = flaggedSpheres.get(0);
                    long timestamp = sphere.getTimestamp();

                    if (timestamp > 0 && canScheduleAlarms) {
                        text = context.getString(R.string.dnd_notification_one_sphere_with_time, formatEndTime(timestamp), sphere.getLabel());
                    } else {
                        text = context.getString(R.string.dnd_notification_one_sphere, sphere.getLabel());
                    }
                    break;

                case 2:
                    // two spheres with dnd set
                    text = context.getString(R.string.dnd_notification_two_spheres, flaggedSpheres.get(0).getLabel(), flaggedSpheres.get(1).getLabel());
                    break;

                default:
                    // 3 or more (should never happens)
                    text = context.getString(R.string.dnd_notification_indefinitely);
                    break;
            }
        }
        return text;
    }

    /**
     * The request code is the sphere id's hashCode, so each sphere gets its own pending intent.
     * Building it again for the same sphere, with FLAG_UPDATE_CURRENT, reuses that one.
     */
    private PendingIntent createAlarmIntent(String sphereId) {
        Context context = DialerApp.getInstance().getContext();
        // create alarm to intercept the disabling dnd time limited (broadcast receiver)
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context,
                sphereId.hashCode(),
                DoNotDisturbReceiver.createIntent(sphereId),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return alarmIntent;
    }

    private static void requestExactAlarmPermission(Activity activity) {
        // Opens the system screen where the user grants exact-alarm scheduling for this package.
        // The package: URI selects this app on that screen.
        UiUtil.startActivitySafely(activity, new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + activity.getPackageName())));
    }

    /**
     * Deactivates every enabled sphere with origin NOT_OPERATIVE. No activity is passed, so no
     * rejected-calls dialog is shown, and the stored activation times are kept.
     */
    public void deactivateAll(Context context) {
        for (Sphere sphere: (Collection<Sphere>) SphereManager2.getInstance().getSphereValues()) {
            // send the deactivate signal only where necessary
            if (sphere.isEnabled()) {
                setDnd(context, null, sphere.getSphereId(), false, DndOrigin.NOT_OPERATIVE);
            }
        }
    }

    /**
     * Clearing the modified flag makes loadSmsResponses reload the resource defaults. Every
     * sphere's selection is reset to -1 because the old indexes would point into a different list.
     */
    public void resetSmsResponses(Context context) {
        writeBoolean(DNDRESPONSESMODIFIED, false);
        for (String sphereId: (Set<String>) SphereManager2.getInstance().getSphereNames()) {
            saveSelectedSmsIndex(sphereId, -1);
        }
        loadSmsResponses(context);
    }

    @SuppressLint("NewApi")
    public void rescheduleAlarms() {
        SphereManager2 sphereManager = SphereManager2.getInstance();
        boolean missingExactAlarmPermission = false;
        for (Sphere sphere: (Collection<Sphere>) sphereManager.getSphereValues()) {
            long timestamp = sphere.getTimestamp();
            if (timestamp != SphereManager2.lastSwitchTime)  {
                if (sphereManager.isSphereExpired(sphere.getSphereId())) {
                    // set dnd disabled; the trace message is built but not logged
                    new StringBuilder().append("Time limited dnd on sphere ").append(sphere.getSphereId()).append(" has elapsed");
                    setDnd(DialerApp.getInstance().getContext(), null, sphere.getSphereId(), false, DndOrigin.ELAPSED);

                } else if (DeviceUtils.isAtLeastS() && !alarmManager.canScheduleExactAlarms()) {
                    new StringBuilder().append("Time limited DND on sphere ").append(sphere.getSphereId())
                            .append(" is still valid but permission SCHEDULE_EXACT_ALARM is not granted so create a notification");
                    missingExactAlarmPermission = true;
                } else {
                    // set an alarm to deactivate dnd at the right time after system reboot
                    new StringBuilder().append("Restarting time limited dnd alarm after reboot on sphere ").append(sphere.getSphereId());
                    PendingIntent alarmIntent = createAlarmIntent(sphere.getSphereId());
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timestamp, alarmIntent);
                }
            }
        }
        if (missingExactAlarmPermission) {
            showExactAlarmNotification();
        }
    }

    /**
     * Save SMS texts to the preferences
     */
    void saveSmsResponses() {

        /*if SMS list has changed, clean all old keys in shared pref*/
        for (int i = 0; i < DNDSMSTYPICALRESPONSECOUNT; i++) {
            // Every slot key from 0 to 6 is removed first, so a list that has become shorter
            // leaves no old replies behind to be read back later.
            String key = DNDPREDEFINEDSMS + i;
            if (readString(key, null) != null) {
                remove(key);
            }
        }

        for (Message msg : smsResponses) {
            // The key uses the message id. The ids must therefore run from 0 to n-1, as
            // removeSmsResponses ensures, for loadSmsResponses to find them.
            writeString(DNDPREDEFINEDSMS + msg.getId(), msg.getText());
        }
        // Once this is set, later loads read preferences instead of the resource defaults.
        writeBoolean(DNDRESPONSESMODIFIED, true);
    }

    /**
     * Call events - analytics
     */
    void trackDndChange(final Context context, Sphere sphere, final boolean isActive, DndOrigin origin) {
        // Despite its name, this holds the sphere id. It is used both as the analytics value and
        // as the key for the selected reply.
        String sphereName = sphere.getSphereId();
        Bundle b = new Bundle();
        b.putString("sphere", sphereName);
        b.putString("dnd_origin", DndOrigin.getOriginName(origin));

        if (!isActive) {
            Analytics.getInstance().trackEvent(context, CoreEventTag.DND_DEACTIVATION, b);
        } else {
            // An activation counts as "with message" when the sphere has a non-empty selected
            // reply.
            boolean msgActivated = !TextUtils.isEmpty(getSelectedSms(sphereName));
            long timestamp = sphere.getTimestamp();
            long currentTime = System.currentTimeMillis();
            // The remaining time is in whole minutes, and 0 when no end time lies in the future.
            // An end 10.5 minutes from now is reported as 10.
            long diffTime = timestamp > currentTime ? (timestamp - currentTime) / (60 * 1000) : 0;

            b.putBoolean("dnd_with_message", msgActivated);
            b.putLong("dnd_duration", diffTime);
            Analytics.getInstance().trackEvent(context, CoreEventTag.DND_ACTIVATION, b);
        }

        AttributeTag attrTag;
        // Chooses the user attribute to refresh from the sphere id. The alias tag comes from
        // AliasManager and may be null, which is why it is checked before use.
        switch (sphereName) {
            case "alias":
                attrTag = AliasManager.getInstance().getAttributeTag();
                break;
            case "sim_1":
                attrTag = CoreAttributeTag.DND_STATE_SIM1;
                break;
            case "sim_2":
                attrTag = CoreAttributeTag.DND_STATE_SIM2;
                break;
            default:
                attrTag = CoreAttributeTag.DND_STATE;
                break;
        }
        if (attrTag != null){
            AttributeTag.notifyAttributeValueChange(context, attrTag);
        }
    }

    /**
     * Activate or deactivate DND on a sphere
     */
    public void applyDnd(Context context, Activity activity, String sphereId, boolean activate, DndOrigin origin, boolean doAnalytics) {

        // we do some stuff if current dnd values are different from new ones
        SphereManager2 sphereManager = SphereManager2.getInstance();
        // The previous state is read before setEnabled changes it. The analytics at the end then
        // fire only when the state really changed.
        Sphere sphere = sphereManager.getSphereOrDefault(sphereId);
        boolean currentStatus = sphereManager.getSphereOrDefault(sphereId).isEnabled();
        // activate / deactivate dnd in the concerned sphere
        sphere.setEnabled(activate);

        /* provide feedback to UI */
        LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(context);
        // Tells action bar listeners in this process to redraw with the new state.
        SphereActionBarController.broadcastUpdate(broadcaster);

        if (activate) { // enable dnd
            new StringBuilder().append("Activating DND on sphere ").append(sphereId);
            // The activation time is stored so that a later deactivation can report the rejected
            // calls made since then.
            saveActivationTimestamp(sphereId, System.currentTimeMillis());

        } else { // disable dnd
            new StringBuilder().append("Deactivating DND on sphere ").append(sphereId);
            // A time-limited sphere has its alarm cancelled and its timestamp reset, so the alarm
            // cannot fire after a manual deactivation.
            if (sphere.getTimestamp() != SphereManager2.lastSwitchTime) {
                cancelAlarm(sphere);
            }
            long lastActivationTimestamp = getActivationTimestamp(sphereId);

            // on deactivation and if there is an activation time then show a dialog about the
            // rejected calls and clear the activation time
            if ((activity != null) && (lastActivationTimestamp != -1)) {
                int count = RejectedCallsDao.getInstance().deleteSphereDnd(sphereId);
                Resources resources = context.getResources();
                String title;
                if (sphereManager.hasMultipleSpheres()) {
                    title = resources.getQuantityString(R.plurals.dndWarningTitleSphere, count, count, sphere.getLabel());
                } else {
                    title = resources.getQuantityString(R.plurals.dndWarningTitle, count, count);
                }
                String message = context.getString(R.string.dndWarningMessage, DateTimeUtils.formatDate(context, lastActivationTimestamp));

                // require activity
                new AlertDialogBuilder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(R.string.ok, null)
                        .build()
                        .show();

                saveActivationTimestamp(sphereId, -1);
            }
        }

        // Posts or cancels the ongoing notification, depending on whether any sphere is still
        // flagged.
        updateNotification(context);

        // Dynamic shortcuts exist from Android 7.1, so they are refreshed only there.
        if (DeviceUtils.isAtLeastNougatMr1()) {
            // update the dynamic shortcut after the activation of deactivation of the silence mode in order to displays it
            new ShortcutUpdater(true).execute(context);
        }

        if ((currentStatus != activate)&& doAnalytics) {
            trackDndChange(context, sphere, activate, origin);
        }
    }

    /** returns a non-null dialog if the dialog has to be displayed, or null otherwise */
    public ConfirmDialog setTimeLimitedDnd(Activity activity, String sphereId, long dndDurationMilli) {

        // A time limit applies only to a sphere where DND is already on. Otherwise nothing changes
        // and null is returned.
        Sphere sphere = SphereManager2.getInstance().getSphereOrDefault(sphereId);
        if (sphere.isEnabled()) {
            // A duration of zero or less removes the limit but keeps DND on. A duration of 0 is
            // reported to analytics only when a positive timestamp, meaning a real limit, was set
            // before.
            if (dndDurationMilli <= 0) {
                new StringBuilder().append("Removed time limited DND (but keeping dnd activated) on sphere ").append(sphereId);
                if (sphere.getTimestamp() > 0) {
                    // stop the stats only if an alarm has been already set
                    trackDndDuration(sphereId, 0);
                }
                cancelAlarm(sphere);
            } else if (DeviceUtils.isAtLeastS() && !alarmManager.canScheduleExactAlarms()) {
                // Without the exact-alarm permission, the timestamp is set to the sentinel and the
                // permission dialog is returned to the caller. The notification is not refreshed
                // on this path.
                new StringBuilder().append("Could not activate time limited DND on sphere ").append(sphereId)
                        .append(" : SCHEDULE_EXACT_ALARM permission needed");
                sphere.setTimestamp(SphereManager2.lastSwitchTime);
                return showExactAlarmPermissionDialog(activity);
            } else {

                new StringBuilder().append("Set time limited DND on sphere ").append(sphereId).append(" for ")
                        .append(dndDurationMilli / 1000).append(" seconds");
                // The end time is now plus the duration, so choosing 15 minutes (900,000 ms) ends
                // DND 900,000 ms from now. setExactAndAllowWhileIdle with RTC_WAKEUP fires at that
                // wall-clock time even when the device is idle.
                long triggerAtTime = System.currentTimeMillis() + dndDurationMilli;
                sphere.setTimestamp(triggerAtTime);
                PendingIntent alarmIntent = createAlarmIntent(sphereId);
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtTime, alarmIntent);
                trackDndDuration(sphereId, dndDurationMilli);
            }
        } else {
            // dnd not activated but given a duration for dnd - do nothing
            new StringBuilder().append("Could not set time limited DND on sphere ").append(sphereId)
                    .append(" because dnd is not set");
            return null;
        }

        // Refreshes the notification so it shows the new end time, or drops it once the limit is
        // removed.
        updateNotification(DialerApp.getInstance().getContext());

        return null;
    }

    public void updateNotification(Context context) {
        if (SphereManager2.getInstance().hasSpheresWithFlag()) {
            notifyWithIntent(context, getDndIntent(context));
        } else {
            cancelNotification(context);
        }
    }

    /**
     * Posted under a different tag and id from the DND notification, so both can show at once. It
     * is not ongoing and auto-cancels when tapped, and its one-shot intent opens the exact-alarm
     * settings screen. FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from
     * outside an activity context.
     */
    public void showExactAlarmNotification() {

        String message = null;
        String contentTitle;
        Context context = DialerApp.getInstance().getContext();
        Notification.BigTextStyle style = new Notification.BigTextStyle();

        contentTitle = context.getString(R.string.scheduleExactAlarm_title);
        message = context.getString(R.string.scheduleExactAlarm_message, context.getString(R.string.alarm_name));
        style.bigText(message);

        Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 46456, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder publicBuilder = new Notification.Builder(context)
                .setContentIntent(pendingIntent)
                .setContentTitle(contentTitle)
                .setContentText(message)
                .setStyle(style)
                .setPriority(Notification.PRIORITY_MAX)
                .setOngoing(false)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_dnd);

        Notification.Builder builder = new Notification.Builder(context)
                .setContentIntent(pendingIntent)
                .setPublicVersion(publicBuilder.build())
                .setContentTitle(contentTitle)
                .setContentText(message)
                .setStyle(style)
                .setPriority(Notification.PRIORITY_MAX)
                .setOngoing(false)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_dnd);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(DialerChannel.DEFAULT.getId());
        }

        Notification notification = builder.build();

        // Post the notification.
        notificationManager.notify("ScheduleExactAlarmDNDManager", 6469, notification);

    }

    public ConfirmDialog showExactAlarmPermissionDialog(Activity activity) {
        // Returns null when no permission is needed. Otherwise it shows a dialog that can't be
        // dismissed by tapping outside it or pressing back, whose OK button opens the settings
        // screen, and returns that dialog.
        if (!DeviceUtils.isAtLeastS() || alarmManager.canScheduleExactAlarms()) {
            // exact alarms can be scheduled: nothing to request
            return null;
        }
        ConfirmDialog dialog = new AlertDialogBuilder(activity)
                .setTitle(R.string.scheduleExactAlarm_title)
                .setMessage(activity.getString(R.string.scheduleExactAlarm_message, activity.getString(R.string.alarm_name)))
                .setPositiveButton(R.string.ok, () -> requestExactAlarmPermission(activity))
                .setNegativeButton(R.string.cancel, null)
                .setCancelable(false)
                .build();
        dialog.show();
        return dialog;
    }

    /**
     * Returns the duration labels in order, so a position in this list matches a position in
     * durations.
     */
    public List getDurationOptions() {
        List<Message> messages = new ArrayList<>();
        for (ItemWithTime item : durations) {
            messages.add(item.item);
        }
        return messages;
    }
    /**
     * Finds a duration by its label text, so the "1 hour" label gives 3,600,000 ms. Text that
     * matches nothing gives 0, the same as the "none" option.
     */
    public long getDurationForMessage(String message) {
        for (ItemWithTime item : durations) {
            if (item.item.getText().equals(message))
                return item.time;
        }
        return 0;
    }

    /**
     * Reads the sphere's saved index. A missing index (-1), or one outside the current list, gives
     * an empty string, which callers treat as "no message".
     */
    public String getSelectedSms(String sphereId) {
        int index = readInteger(sphereId + DoNotDisturbManager.DNDSELECTEDSMSINDEX, -1);
        String smsSelected;
        if (index < 0 || index >= smsResponses.size()) {
            smsSelected = "";
        } else {
            smsSelected = smsResponses.get(index).getText();
        }
        return smsSelected;
    }

    public int getDurationCount() {
        return durations.size();
    }

    /**
     * Builds eight options from index 0, which means no timer, up to two days. Each Message id
     * equals its position. The labels come from the context's strings as they are at the time of
     * the call.
     */
    public void initDurations() {
        Context context = DialerApp.getInstance().getContext();

        durations = new ArrayList<>();
        durations.add(new ItemWithTime(new Message(0, context.getString(R.string.dnd_duration_none)), 0L));                         //no timer
        durations.add(new ItemWithTime(new Message(1, context.getString(R.string.dnd_duration_minutes_15)), 15 * 60 * 1000L));       //time (in milli) = 1/4 of hour
        durations.add(new ItemWithTime(new Message(2, context.getString(R.string.dnd_duration_minutes_30)), 30 * 60 * 1000L));       //time (in milli) = 1/2 of hour
        durations.add(new ItemWithTime(new Message(3, context.getString(R.string.dnd_duration_hours_1)), 60 * 60 * 1000L));       //time (in milli) = 1 hour
        durations.add(new ItemWithTime(new Message(4, context.getString(R.string.dnd_duration_hours_2)), 2 * 60 * 60 * 1000L));   //time (in milli) = 2 hours
        durations.add(new ItemWithTime(new Message(5, context.getString(R.string.dnd_duration_hours_8)), 8 * 60 * 60 * 1000L));   //time (in milli) = 8 hours
        durations.add(new ItemWithTime(new Message(6, context.getString(R.string.dnd_duration_days_1)), 24 * 60 * 60 * 1000L));   //time (in milli) = 1 day
        durations.add(new ItemWithTime(new Message(7, context.getString(R.string.dnd_duration_days_2)), 2 * 24 * 60 * 60 * 1000L)); //time (in milli) = 2 days
    }

    void saveSelectedSmsIndex(String sphereId, int index) {
        writeInteger(sphereId + DoNotDisturbManager.DNDSELECTEDSMSINDEX, index);
    }
    /**
     * Passing -1 clears the stored activation, so no dialog will report it.
     */
    public void saveActivationTimestamp(String sphereId, long currentTime) {
        writeLong(sphereId + DoNotDisturbManager.DNDLASTACTIVATIONTIMESTAMP, currentTime);
    }

    /**
     * Reads the modified replies from slots 0 to 6, skipping empty ones. Each message keeps its
     * slot number as its id, so an empty slot leaves a gap in the ids. The resource defaults, in
     * contrast, get compact ids equal to their list positions.
     */
    public void loadSmsResponses(Context context) {
        String[] messages;

        if (readBoolean(DNDRESPONSESMODIFIED, false)) {
            smsResponses = new ArrayList<>(DNDSMSTYPICALRESPONSECOUNT);
            for (int i = 0; i < DNDSMSTYPICALRESPONSECOUNT; i++) {
                String text = readString(DNDPREDEFINEDSMS + i, "");
                if (!TextUtils.isEmpty(text)) {
                    Message msg = new Message(i, text);
                    smsResponses.add(msg);
                }
            }
        } else { // get default from resources
            messages = context.getResources().getStringArray(R.array.spoken_code_strings);
            smsResponses = new ArrayList<>(messages.length);

            for (int i = 0; i < messages.length; i++) {
                // Empty resource entries are skipped, and each kept message takes its list
                // position as index.
                if (!messages[i].isEmpty()) {
                    Message msg = new Message(smsResponses.size(), messages[i]);
                    smsResponses.add(msg);
                }
            }
        }
    }

    @Override
    protected String getPrefsName() {
        return PREFS_NAME;
    }

    /**
     * This has a side effect. An expired time limit switches the sphere's DND off with origin
     * ELAPSED before the state is returned.
     */
    public boolean isDndActive(String sphereId) {

        SphereManager2 sphereManager = SphereManager2.getInstance();

        if (sphereManager.isSphereExpired(sphereId)) {
            // set dnd disabled
            new StringBuilder().append("Time limited dnd has elapsed on sphere ").append(sphereId);
            setDnd(DialerApp.getInstance().getContext(), null, sphereId, false, DndOrigin.ELAPSED);

        }
        return sphereManager.getSphereOrDefault(sphereId).isEnabled();
    }

    /**
     * Always records analytics when the state changes.
     */
    public void setDnd(Context context, Activity activity, String sphereId, boolean activate, DndOrigin origin) {
        applyDnd(context, activity, sphereId, activate, origin, true);
    }

    List getSmsResponses() {
        return smsResponses;
    }

    long getActivationTimestamp(String sphereName) {
        return readLong(sphereName + DoNotDisturbManager.DNDLASTACTIVATIONTIMESTAMP, -1);
    }

    /**
     * True when at least one sphere has its DND flag set.
     */
    public boolean isDndEnabled() {
        return SphereManager2.getInstance().hasSpheresWithFlag();
    }

    /**
     * indexToRemove holds message ids. For each removed message, each sphere that had selected it
     * is reset to -1. A sphere whose selected position lies after the removed one moves down by
     * one, so removing position 1 turns a selection of 3 into 2. The position comes from the
     * iterator after earlier removals, matching the indexes already shifted. The remaining
     * messages are then renumbered from 0 and saved.
     */
    public void removeSmsResponses(List indexToRemove) {
        boolean refresh = false;
        int newList = 0;
        for (ListIterator it = smsResponses.listIterator(); it.hasNext(); ) {
            Message sms = (Message) it.next();
            if (indexToRemove.contains(sms.getId())) {
                int position = it.previousIndex();
                for (String sphereId: (Set<String>) SphereManager2.getInstance().getSphereNames()) {
                    int selected = readInteger(sphereId + DoNotDisturbManager.DNDSELECTEDSMSINDEX, -1);
                    if (getSelectedSms(sphereId).equals(sms.getText())) {
                        saveSelectedSmsIndex(sphereId, -1);
                    } else if (selected > position) {
                        saveSelectedSmsIndex(sphereId, selected - 1);
                    }
                }
                it.remove();
                refresh = true;
            }
        }

        if (refresh) {
            /* new indexing */
            for (Message sms : smsResponses) {
                sms.setId(newList);
                newList++;
            }

            /* save data */
            saveSmsResponses();
        }
    }
    /**
     * Stores the sphere's message through RejectedCallsDao.
     */
    public void setPreference(String sphereId, String message) {
        RejectedCallsDao.getInstance().addSphereDnd(sphereId, message);
    }

    private int getSmsIndexCount() {
        int strings = 0;
        RejectedCallsDao rejectCallSms = RejectedCallsDao.getInstance();
        strings = rejectCallSms.countSphereDnd();
        return strings;
    }

    public void setAllowFavorites(boolean allow) {
        writeBoolean(DNDSHOULDALLOWMYFAVORITES, allow);
    }

    public boolean isAllowFavorites() {
        return readBoolean(DNDSHOULDALLOWMYFAVORITES, false);
    }

    /**
     * Delegates to BlockHelper.isBlockingSupported.
     */
    public static boolean isNotificationPolicyGranted(Context context) {
        return BlockHelper.isBlockingSupported(context);
    }

    public static Intent getDoNotDisturbSettingsIntent(Context context)
    {
        return new Intent(context, DoNotDisturbSettingsActivity.class);
    }

    public boolean hasNoMessage(String sphereName) {
        return TextUtils.isEmpty(getSelectedSms(sphereName));
    }

    /**
     * The origin of a DND change. originToString turns each value into the "dnd_origin" analytics
     * value.
     */
    public enum DndOrigin {
        SETTINGS,
        SHORTCUT,
        ELAPSED,
        BANNER,
        NOT_OPERATIVE;

        static String getOriginName(DndOrigin source) {
            return originToString(source);
        }

        private static String originToString(DndOrigin source) {
            switch (source) {
                case SETTINGS:
                    return "settings";
                case SHORTCUT:
                    return "shortcut";
                case ELAPSED:
                    return "elapsed";
                case BANNER:
                    return "banner";
                case NOT_OPERATIVE:
                    return "not_operative";
                default:
                    return "";
            }
        }
    }
}
