/*
 * Drives the main screen's favorites and frequents list end to end. Contacts and call-log rows are
 * written through the content resolver, DialtactsActivity is built, and the test polls until the
 * expected labels are shown or the stored starred and pinned columns change. setUp grants every
 * permission the app requests, marks first use as not done with tracking consent given, and picks
 * the favorites start screen. Drags are replayed by dispatching DragEvents to the drag layout at
 * the centre of rows, and the result is read back from the Contacts provider.
 */
package com.orange.phone.speeddial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.DragEvent;
import android.view.View;

import com.orange.phone.DialtactsActivity;
import com.orange.phone.R;
import com.orange.phone.settings.DialerPreferences;
import com.orange.phone.settings.UserSettings;
import com.orange.phone.suggestedcalls.CallReminderManager;
import com.orange.phone.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SpeedDialFragmentTest {

    /**
     * JUnit makes a new test instance for each test method, so each test takes the application
     * that Robolectric set up for that run.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Before
    public void setUp() throws Exception {
        stubs.Phone.setUp(app);
        // The phone as the first-use flow leaves it.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        DialerPreferences.getInstance().setFirstUseDone(false);
        DialerPreferences.getInstance().setTrackingUserConsent(true);
        UserSettings.getInstance().setStartScreenChoice(UserSettings.StartScreenChoice.FAVORITES);
    }

    /**
     * Inserts one raw contact with the starred flag, then a structured-name row and a mobile phone
     * row tied to it through the id parsed from the returned URI. The display name given here is
     * what column and shown look contacts up by.
     */
    private void contact(String name, String number, int starred) {
        ContentValues values = new ContentValues();
        values.put(RawContacts.STARRED, starred);
        long raw = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, values));
        values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, raw);
        values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.DISPLAY_NAME, name);
        resolver.insert(Data.CONTENT_URI, values);
        values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, raw);
        values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        values.put(Phone.NUMBER, number);
        values.put(Phone.TYPE, Phone.TYPE_MOBILE);
        resolver.insert(Data.CONTENT_URI, values);
    }

    /** The contact's starred or pinned column. */
    private int column(String name, String column) {
        // Matches on display name and reads the first row. Names must be unique among a test's
        // contacts, and a missing name leaves the cursor with no row to read.
        try (Cursor c = resolver.query(Contacts.CONTENT_URI, new String[]{column}, Contacts.DISPLAY_NAME + "=?", new String[]{name}, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 2000 times at 10 ms, about 20 seconds, draining the main looper between
        // checks so that background loads can post to the UI. The final assert fails the test if
        // the condition never held.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static View shown(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Returns the view only when exactly one view carries the text, it is shown, and its
        // height is nonzero. A duplicate label or a row not yet laid out therefore counts as
        // absent, and callers treat null as not shown.
        return found.size() == 1 && found.get(0).isShown() && found.get(0).getHeight() > 0 ? found.get(0) : null;
    }

    /** A drag event as the system hands it to the main screen's drag layout, at a view's centre. */
    private static void drag(View layout, int action, View at) {
        // The local state for a drag started from a favorite row; drags from a frequent row pass a
        // different one.
        drag(layout, action, at, "DRAG_FAVORITES_VIEWHOLDER");
    }

    /** The same, for a drag whose row was started with the given local state. */
    private static void drag(View layout, int action, View at, String localState) {
        int[] origin = new int[2];
        int[] point = new int[2];
        // Both window positions are taken so the point can be made relative to the layout and then
        // shifted by half the target's size. For example, a view at x 40 with width 200, in a
        // layout at x 0, is hit at x 140.
        layout.getLocationInWindow(origin);
        at.getLocationInWindow(point);
        layout.dispatchDragEvent(DragEvent.obtain(action, point[0] - origin[0] + at.getWidth() / 2f,
                point[1] - origin[1] + at.getHeight() / 2f, 0, 0, 0, localState, null, null, null, null, true));
        // Draining the main looper lets the layout finish handling this event before the next one
        // is sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DialtactsActivity favorites(String... names) throws InterruptedException {
        DialtactsActivity activity = Robolectric.buildActivity(DialtactsActivity.class).setup().get();
        View list = activity.findViewById(R.id.lists_recycler_view);
        // Waits until every given label is shown exactly once. Any text works here, including a
        // formatted date, because shown matches on text alone.
        waitFor(() -> Arrays.stream(names).allMatch(n -> shown(list, n) != null));
        return activity;
    }

    @Test
    public void aStarredContactIsListedInTheMainScreensFavorites() throws Exception {
        contact("Anna Favorite", "0612345678", 1);
        favorites("Anna Favorite");
    }

    /** Calls to the number, as the phone logs them: the app fills their contact columns itself. */
    private void calls(String number, int count) {
        // Each call is one hour further back than the last, so six calls span the last six hours.
        // Each is an outgoing call of 60 seconds, with only the number set.
        for (int i = 0; i < count; i++) {
            ContentValues call = new ContentValues();
            call.put(Calls.NUMBER, number);
            call.put(Calls.DATE, System.currentTimeMillis() - 3600_000L * (i + 1));
            call.put(Calls.DURATION, 60);
            call.put(Calls.TYPE, Calls.OUTGOING_TYPE);
            resolver.insert(Calls.CONTENT_URI, call);
        }
    }

    @Test
    public void aContactCalledOftenIsListedInTheMainScreensFrequents() throws Exception {
        // A phone in France.
        shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setNetworkCountryIso("fr");
        contact("Carl Caller", "0612345679", 0);
        // Six calls to this unstarred contact's number are expected to place it in the list.
        calls("0612345679", 6);
        favorites("Carl Caller");
    }

    @Test
    public void aDueCallReminderShowsWhenItStarted() throws Exception {
        // A reminder that started a minute ago is due. Its start is formatted with the same
        // relative-time helper the screen is expected to use, so the two texts match.
        long start = System.currentTimeMillis() - 60_000;
        CallReminderManager.getInstance(app).insertCallReminder(app, "0612345679", null, start, null, false, null);
        favorites(DateTimeUtils.formatRelativeDateTime(app, start));
    }

    @Test
    public void theAddFavoritesPromptStarsTheSuggestedContacts() throws Exception {
        contact("Carl Caller", "+33612345679", 0);
        calls("+33612345679", 1);
        // Turns on the favorite-creation prompt so that its button can appear once the list loads.
        DialerPreferences.getInstance().setShouldDisplayFavoriteCreationTutorial(true);

        DialtactsActivity activity = Robolectric.buildActivity(DialtactsActivity.class).setup().get();
        // The button may not exist yet when the activity is built, so the lambda checks for null
        // before calling isShown.
        waitFor(() -> activity.findViewById(R.id.create_favorite_button) != null && activity.findViewById(R.id.create_favorite_button).isShown());
        activity.findViewById(R.id.create_favorite_button).performClick();
        // Confirming the dialog must star the suggested contact, which the test then awaits in the
        // provider's STARRED column.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(() -> column("Carl Caller", Contacts.STARRED) == 1);
    }

    @Test
    public void draggingAFavoriteOntoAnotherSwapsTheirStoredPins() throws Exception {
        contact("Anna", "0612345678", 1);
        contact("Bob", "0698765432", 1);
        DialtactsActivity activity = favorites("Anna", "Bob");
        View layout = activity.findViewById(R.id.speed_dial_drag_layout);
        View list = activity.findViewById(R.id.lists_recycler_view);

        // The three events a drag produces, in order: started on Anna, moved over Bob, dropped on
        // Bob.
        drag(layout, DragEvent.ACTION_DRAG_STARTED, shown(list, "Anna"));
        drag(layout, DragEvent.ACTION_DRAG_LOCATION, shown(list, "Bob"));
        drag(layout, DragEvent.ACTION_DROP, shown(list, "Bob"));
        // After the swap Bob holds pin 1 and Anna holds pin 2.
        waitFor(() -> column("Bob", Contacts.PINNED) == 1 && column("Anna", Contacts.PINNED) == 2);
    }

    @Test
    public void aFavoriteDroppedOnTheRemoveBarLeavesTheFavorites() throws Exception {
        contact("Anna", "0612345678", 1);
        contact("Bob", "0698765432", 1);
        DialtactsActivity activity = favorites("Anna", "Bob");
        View layout = activity.findViewById(R.id.speed_dial_drag_layout);
        View list = activity.findViewById(R.id.lists_recycler_view);

        drag(layout, DragEvent.ACTION_DRAG_STARTED, shown(list, "Anna"));
        View removeBar = activity.findViewById(R.id.remove_mode_layout);
        // The remove bar is awaited until it is shown with a height, because the drag is moved
        // over its centre.
        waitFor(() -> removeBar.isShown() && removeBar.getHeight() > 0);
        drag(layout, DragEvent.ACTION_DRAG_LOCATION, removeBar);
        drag(layout, DragEvent.ACTION_DROP, removeBar);
        // Dropping on the bar unstars Anna only. Bob stays starred, and Anna's row must then leave
        // the list.
        waitFor(() -> column("Anna", Contacts.STARRED) == 0);
        assertEquals(1, column("Bob", Contacts.STARRED));
        waitFor(() -> shown(list, "Anna") == null);
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void aFrequentDroppedOnAFavoriteBecomesAFavorite() throws Exception {
        shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setNetworkCountryIso("fr");
        contact("Anna", "0612345678", 1);
        contact("Carl Caller", "0612345679", 0);
        contact("Dora", "0698765432", 0);
        calls("0612345679", 6);
        DialtactsActivity activity = favorites("Anna", "Carl Caller");
        View layout = activity.findViewById(R.id.speed_dial_drag_layout);
        View list = activity.findViewById(R.id.lists_recycler_view);

        // A frequent row's long press starts its drag with this local state.
        drag(layout, DragEvent.ACTION_DRAG_STARTED, shown(list, "Carl Caller"), "DRAG_FREQUENTS_VIEWHOLDER");
        drag(layout, DragEvent.ACTION_DRAG_LOCATION, shown(list, "Anna"), "DRAG_FREQUENTS_VIEWHOLDER");
        drag(layout, DragEvent.ACTION_DROP, shown(list, "Anna"), "DRAG_FREQUENTS_VIEWHOLDER");
        // It takes the favorite's place, ahead of it.
        waitFor(() -> column("Carl Caller", Contacts.STARRED) == 1 && column("Carl Caller", Contacts.PINNED) == 1);
        assertEquals(2, column("Anna", Contacts.PINNED));
        // Dora was never called and must stay unstarred, so only the dropped frequent is promoted.
        assertEquals(0, column("Dora", Contacts.STARRED));
    }
}
