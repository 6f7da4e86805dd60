/*
 * Tests the call reminder screen opened for one number. Each test clears the two managers' static
 * singletons, opens CreateCallReminderActivity, clicks a delay and Save or Delete, and reads the
 * result back from SuggestedCallsDatabase. A saved reminder is stored hidden with a start date the
 * chosen delay ahead. The alarm at that date starts SuggestedCallService, which posts a
 * notification; reopening the screen edits the same row, and Delete removes it.
 */
package com.orange.phone.suggestedcalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.orange.phone.R;
import com.orange.phone.database.SuggestedCallsDatabase;

import model.SuggestedCall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class CreateCallReminderActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /** The reminder screen as the call card and the reminder list open it. */
    private final Intent start = new Intent(app, CreateCallReminderActivity.class).putExtra("EXTRA_PHONE_NUMBER", "0612345678");

    @Before
    public void setUp() throws Exception {
        // The managers keep the system services of the first application that made them: forget them.
        for (java.lang.reflect.Field field : new java.lang.reflect.Field[]{
                SuggestedCallsManager.class.getDeclaredField("instance"), CallReminderManager.class.getDeclaredField("INSTANCE")}) {
            // The two field names, instance and INSTANCE, must match each class's declaration, or
            // getDeclaredField throws NoSuchFieldException before any test runs.
            field.setAccessible(true);
            field.set(null, null);
        }
        stubs.Phone.setUp(app);
    }

    /** Opens the reminder screen, picks a delay and taps Save (the number row) or Delete. */
    private CreateCallReminderActivity open(int... clicks) {
        // Each call builds a new activity from the same intent, so a second opening sees the
        // reminder already saved for that number.
        CreateCallReminderActivity activity = Robolectric.buildActivity(CreateCallReminderActivity.class, start).setup().get();
        for (int id : clicks) {
            activity.findViewById(id).performClick();
        }
        // Idling the main looper lets the work posted by the clicks run before the activity is
        // required to be finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        return activity;
    }

    private SuggestedCall onlyReminder() {
        // Asserts exactly one row, so an edit that inserted a second reminder instead of updating
        // the first fails here.
        try (Cursor c = SuggestedCallsDatabase.queryAllCalls(app)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            return SuggestedCallsDatabase.readCall(c);
        }
    }

    /** The reminder falls the delay after a moment between the two clock readings taken around the save. */
    private static void assertDueIn(long delay, long startDate, long before, long after) {
        // For a 30-minute delay of 1800000 ms and clock readings of 1000 and 1005, the start must
        // fall between 1801000 and 1801005 inclusive.
        assertTrue(startDate >= before + delay && startDate <= after + delay);
    }

    @Test
    public void aReminderSavedForLaterIsNotifiedWhenItsAlarmFires() throws Exception {
        long before = System.currentTimeMillis();
        open(R.id.duration_30minutes, R.id.phone_number);
        long after = System.currentTimeMillis();
        SuggestedCall reminder = onlyReminder();
        // A reminder set for later starts hidden.
        assertTrue(reminder.hidden);
        assertDueIn(30 * 60 * 1000L, reminder.startDate, before, after);

        // The start alarm goes to SuggestedCallService, which shows the reminder.
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // The alarm is picked by a trigger time equal to the stored start date. Its pending
        // intent's saved intent is then delivered to the service by hand, as the alarm would
        // deliver it.
        ShadowAlarmManager.ScheduledAlarm first = alarms.getScheduledAlarms().stream()
                .filter(a -> a.getTriggerAtMs() == reminder.startDate).findFirst().get();
        Intent due = shadowOf(first.operation).getSavedIntent();
        Robolectric.buildService(SuggestedCallService.class, due).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one notification is expected after the service handles the due intent.
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());
    }

    @Test
    public void theReminderServiceStopsOnceItsWorkIsDone() {
        Intent badge = new Intent(app, SuggestedCallService.class).setAction("com.orange.phone.suggestedcalls.update_badge");
        SuggestedCallService service = Robolectric.buildService(SuggestedCallService.class, badge).create().startCommand(0, 1).get();
        // After handling the update_badge command, the service must have called stopSelf.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aReminderOpenedAgainIsEditedInPlaceThenDeleted() {
        open(R.id.duration_30minutes, R.id.phone_number);
        long id = onlyReminder().id;

        long before = System.currentTimeMillis();
        // Reopening picks the delay radio and then four hours. The row keeps its id, and its start
        // moves to 14400000 ms after the save.
        open(R.id.radio_delay, R.id.duration_4hours, R.id.phone_number);
        long after = System.currentTimeMillis();
        SuggestedCall edited = onlyReminder();
        assertEquals(id, edited.id);
        assertDueIn(4 * 3600 * 1000L, edited.startDate, before, after);

        open(R.id.delete);
        try (Cursor c = SuggestedCallsDatabase.queryAllCalls(app)) {
            assertEquals(0, c.getCount());
        }
    }
}
