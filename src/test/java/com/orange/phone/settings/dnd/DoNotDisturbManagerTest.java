/*
 * Sets up a one-SIM phone with registered spheres, recreates the DoNotDisturbManager singleton,
 * and switches DND off for the current sphere before each test. The tests then follow a duration
 * picked on the settings screen to its alarm and receiver, and toggle DND from the launcher
 * shortcut. They also remove canned SMS replies and check how the saved selection follows.
 * Recreating the singleton through reflection is also how a restart of the app is imitated.
 */
package com.orange.phone.settings.dnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.R;
import com.orange.phone.shortcuts.ShortcutDndActivity;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.util.SphereAccountUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

import messages.Message;

@RunWith(RobolectricTestRunner.class)
public class DoNotDisturbManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private DoNotDisturbManager dnd;
    /**
     * Name of the current sphere, read after registration; the DND state and selected reply in
     * these tests are keyed by it.
     */
    private String sphere;

    @Before
    public void setUp() {
        // A phone with one SIM: its account gets the "default" sphere, as the app registers it.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        PhoneAccountHandle sim = new PhoneAccountHandle(new ComponentName("com.android.phone", "Telephony"), "1");
        app.getSystemService(TelecomManager.class).registerPhoneAccount(PhoneAccount.builder(sim, "SIM")
                .setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER | PhoneAccount.CAPABILITY_SIM_SUBSCRIPTION)
                .setIsEnabled(true).build());
        SphereAccountUtils.registerSpheres(app);
        // The manager keeps the alarm service of the application that created it: start afresh.
        ReflectionHelpers.setStaticField(DoNotDisturbManager.class, "instance", null);
        dnd = DoNotDisturbManager.getInstance(app);
        sphere = SphereManager2.getInstance().getCurrentSphereName();
        // DND starts off in every test, so the assertions below see only the change made by the
        // click or shortcut.
        dnd.setDnd(app, null, sphere, false, DoNotDisturbManager.DndOrigin.SETTINGS);
    }

    @Test
    public void aDurationPickedOnTheSettingsScreenEndsDndWhenItsAlarmFires() {
        // Do not disturb is offered to the default phone app.
        shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage(app.getPackageName());
        // Allows exact alarms, so the duration choice below is checked against the alarm it
        // schedules.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        DoNotDisturbSettingsActivity settings = Robolectric.buildActivity(DoNotDisturbSettingsActivity.class).setup().get();
        // Tapping the switch container turns DND on for the current sphere; idling runs what the
        // tap posts.
        settings.findViewById(R.id.dndSwitchContainer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dnd.isDndActive(sphere));

        // The third option opens the duration list as a separate activity, rebuilt here from the
        // intent it started.
        settings.findViewById(R.id.dnd_option_three).performClick();
        DoNotDisturbDurationListActivity durations = Robolectric.buildActivity(DoNotDisturbDurationListActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        RecyclerView list = durations.findViewById(R.id.recyclerView);
        // The click is bracketed by clock reads, so the alarm must fall between before and after
        // plus 15 minutes, that is 900000 ms.
        long before = System.currentTimeMillis();
        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // "15 minutes"
        long after = System.currentTimeMillis();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime >= before + 15 * 60 * 1000L && alarm.triggerAtTime <= after + 15 * 60 * 1000L);

        // Calls the receiver with the intent saved in the alarm's PendingIntent, as the system
        // would when the alarm fires.
        new DoNotDisturbReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());

        assertFalse(dnd.isDndActive(sphere));
    }

    @Test
    public void theLauncherShortcutTurnsDndOnThenOff() {
        // Each creation of the shortcut activity flips the DND flag, first from the off state
        // setUp left to on, then back to off.
        Robolectric.buildActivity(ShortcutDndActivity.class).create();
        assertTrue(dnd.isDndEnabled());
        Robolectric.buildActivity(ShortcutDndActivity.class).create();
        assertFalse(dnd.isDndEnabled());
    }

    @Test
    public void removingAReplyRenumbersTheRestAndDropsItsSelection() {
        // Restores the default replies, which must number at least three for the indexes used
        // here.
        dnd.resetSmsResponses(app);
        List<Message> replies = dnd.getSmsResponses();
        String third = replies.get(2).getText();
        // Selects index 1, the very reply about to be removed.
        dnd.saveSelectedSmsIndex(sphere, 1);

        // Removing id 1 shifts the former third reply into position 1 and renumbers its id to 1;
        // the selection pointed at the removed reply, so it becomes an empty string.
        dnd.removeSmsResponses(Collections.singletonList(replies.get(1).getId()));

        Message moved = (Message) dnd.getSmsResponses().get(1);
        assertEquals(third, moved.getText());
        assertEquals(1, moved.getId());
        assertEquals("", dnd.getSelectedSms(sphere));
    }

    @Test
    public void theChosenReplyStaysChosenAfterARestartAndWhenAnEarlierReplyIsRemoved() {
        dnd.resetSmsResponses(app);
        String third = ((Message) dnd.getSmsResponses().get(2)).getText();
        dnd.saveSelectedSmsIndex(sphere, 2);

        // The app starts again.
        ReflectionHelpers.setStaticField(DoNotDisturbManager.class, "instance", null);
        dnd = DoNotDisturbManager.getInstance(app);
        // The new instance reads the stored selection back, so the third reply is still chosen.
        assertEquals(third, dnd.getSelectedSms(sphere));

        dnd.removeSmsResponses(Collections.singletonList(((Message) dnd.getSmsResponses().get(0)).getId()));
        // The third reply moves from index 2 to index 1, and the selection still yields the same
        // text.
        assertEquals(third, dnd.getSelectedSms(sphere));
    }
}
