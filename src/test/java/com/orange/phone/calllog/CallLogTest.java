/*
 * Drives the main screen's call log tab and the missed call notification against a call log that
 * setUp seeds with two calls: one incoming a minute ago and one missed thirty seconds ago. Screens
 * load in the background, so every check polls with await, which idles the main looper between
 * sleeps. The list helper lays out the RecyclerView at a fixed size so its rows exist as children.
 * Cases reach private popups and menus by reflection to click items as a user would. They read the
 * call log provider directly to see what really changed.
 */
package com.orange.phone.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog;
import android.telecom.TelecomManager;
import android.view.View;
import android.widget.ListPopupWindow;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.DialtactsActivity;
import com.orange.phone.R;
import com.orange.phone.database.BlockedHelper;
import com.orange.phone.list.CallLogHost;
import com.orange.phone.settings.DialerPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.block.BlockHelper;
import app.snackbar.SnackbarHelper;
import stubs.Phone;

import java.util.function.BooleanSupplier;

/** The call log tab of the main screen, and the missed call notification, over the phone's call log. */
@RunWith(RobolectricTestRunner.class)
public class CallLogTest {

    /**
     * Set by setUp before each case; the provider helpers read and write through it.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Phone.setUp(app);
        // Grants every permission that the package's own info lists as requested, so the screens
        // can query the call log and contacts providers.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        DialerPreferences.getInstance().setFirstUseDone(false);
        DialerPreferences.getInstance().setTrackingUserConsent(true);
        // The missed call is the newer of the two (30 s against 60 s), and the cases expect it at
        // row 0 with the incoming call at row 1.
        call("0612345678", CallLog.Calls.INCOMING_TYPE, 60_000);
        call("0698765432", CallLog.Calls.MISSED_TYPE, 30_000);
    }

    /**
     * Inserts one call log row dated ago milliseconds before now, with a fixed 30 second duration;
     * ago 60_000 gives a call one minute old.
     */
    private void call(String number, int type, long ago) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, System.currentTimeMillis() - ago);
        values.put(CallLog.Calls.DURATION, 30);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    /**
     * Counts every call log row straight from the provider, so a delete can be checked where it
     * lands rather than in the list.
     */
    private int calls() {
        try (Cursor c = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    /** Lets the background loads and the main looper run until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Tries up to 400 times, 50 ms apart, about 20 seconds in all. Sleeping lets background
        // threads progress, and idling runs what they posted to the main looper.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle and check, so the case fails here if the condition still does not hold
        // after the final try.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    private static RecyclerView list(DialtactsActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Measures and lays out at a fixed 1080 by 2000 on every call, so getChildCount and
        // getChildAt see the rows bound since the last call.
        list.measure(1080, 2000);
        list.layout(0, 0, 1080, 2000);
        return list;
    }

    private static String number(RecyclerView list, int row) {
        // Reads the phoneNumber text of a laid out row; for a call matched to a contact it holds
        // the contact's name, as the contact cases check.
        return ((android.widget.TextView) list.getChildAt(row).findViewById(R.id.phoneNumber)).getText().toString();
    }

    @Test
    public void recentTabListsFiltersDeletesOpensAndCallsBack() throws Exception {
        // setup creates, starts and resumes the screen, which starts the tab's load; the two
        // seeded calls arrive asynchronously.
        DialtactsActivity activity = Robolectric.buildActivity(DialtactsActivity.class).setup().get();
        await(() -> list(activity).getChildCount() == 2);
        RecyclerView list = list(activity);
        assertEquals("0698765432", number(list, 0));
        // The host fragment is registered under the tag favorites; its call log fragment owns the
        // filter popup, and its adapter host owns the row menus used below.
        CallLogFragment fragment = ((CallLogHost) activity.getSupportFragmentManager()
                .findFragmentByTag("favorites")).getCallLogFragment();

        // Filter: missed calls only, then all again.
        activity.findViewById(R.id.filter_label).performClick();
        // The filter popup is a private field read after the label click shows it; item 2 leaves
        // only the missed call.
        ListPopupWindow filters = ReflectionHelpers.getField(fragment, "filterPopup");
        filters.performItemClick(2);
        await(() -> list(activity).getChildCount() == 1);
        assertEquals("0698765432", number(list(activity), 0));
        activity.findViewById(R.id.filter_label).performClick();
        ((ListPopupWindow) ReflectionHelpers.getField(fragment, "filterPopup")).performItemClick(0);
        // Item 0 brings back both rows.
        await(() -> list(activity).getChildCount() == 2);

        // Opening a call shows its details; its button calls back.
        list(activity).getChildAt(1).findViewById(R.id.call_log_item_content_frame).performClick();
        // Tapping a row's content frame starts the contact card activity rather than placing a
        // call.
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.orange.phone.contact.contactcard.ContactCardActivity", details.getComponent().getClassName());
        // The action button of row 1 calls the incoming number back. Idling lets the request reach
        // the TelecomManager shadow, whose first outgoing call holds the number as a tel: URI.
        list(activity).getChildAt(1).findViewById(R.id.action_button_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tel:0612345678", shadowOf(app.getSystemService(TelecomManager.class)).getAllOutgoingCalls()
                .get(0).address.toString());

        // Long press: the menu sends a text to the number.
        CallLogAdapter adapter = fragment.getCallLogAdapterHost();
        // A long press opens the row's popup menu, kept in the adapter's private popupMenu field.
        // It is on row 0, so the smsto URI holds the missed call's number.
        list(activity).getChildAt(0).findViewById(R.id.call_log_item_content_frame).performLongClick();
        ((PopupMenu) ReflectionHelpers.getField(adapter, "popupMenu")).getMenu().performIdentifierAction(R.id.menu_send_sms, 0);
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:0698765432", sms.getDataString());

        // Long press, select, delete: the row goes at once, and from the call log when the undo snackbar goes.
        list(activity).getChildAt(0).findViewById(R.id.call_log_item_content_frame).performLongClick();
        // The menu is read again after the second long press. Its select item enters delete mode,
        // whose delete button removes the selected row.
        PopupMenu menu = ReflectionHelpers.getField(adapter, "popupMenu");
        menu.getMenu().performIdentifierAction(R.id.menu_select, 0);
        activity.findViewById(R.id.delete_mode_delete).performClick();
        // The row leaves the list at once while the provider still holds both calls: the delete
        // waits while its undo snackbar shows.
        await(() -> list(activity).getChildCount() == 1);
        assertEquals("0612345678", number(list(activity), 0));
        assertEquals(2, calls());
        // Dismissing the snackbar without undo commits the delete, so the provider drops to one
        // call.
        SnackbarHelper.dismissCurrent();
        await(() -> calls() == 1);
    }

    @Test
    public void blockedNumberWarnsWhileBlockingIsUnavailable() throws Exception {
        // The app is neither the default dialer nor the call screener, so its blocking can't work.
        BlockHelper.blockNumber(app, "0612345678", BlockedHelper.BlockedCause.MANUAL, null);
        // Blocking is stored asynchronously, so the case waits until the number reads as blocked
        // before building the screen that loads it.
        await(() -> BlockHelper.isNumberBlocked(app, "0612345678"));
        DialtactsActivity activity = Robolectric.buildActivity(DialtactsActivity.class).setup().get();
        // Row 1 is the blocked incoming call and shows the warning, while row 0, the missed call,
        // keeps its icon gone.
        await(() -> list(activity).getChildCount() == 2
                && list(activity).getChildAt(1).findViewById(R.id.warning_icon).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(activity).getChildAt(0).findViewById(R.id.warning_icon).getVisibility());
    }

    /**
     * Returns one column of the first call log row with that number, or null when no row matches.
     * The cases use it to see what the screen wrote into the cached columns.
     */
    private String cached(String number, String column) {
        try (Cursor c = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{column},
                CallLog.Calls.NUMBER + "=?", new String[]{number}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void contactsRowShowsItsNameFillsTheCallsCachedColumnsAndOpensItsEditableCard() throws Exception {
        // The contact carries the incoming call's number, so row 1 resolves to its name.
        long alice = com.orange.phone.list.contacts.TestContacts.insert(app.getContentResolver(), "Alice Martin", "0612345678");
        ContentValues photo = new ContentValues();
        photo.put(android.provider.ContactsContract.Data.RAW_CONTACT_ID, alice);
        photo.put(android.provider.ContactsContract.Data.MIMETYPE, android.provider.ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
        // A one byte photo is enough for a photo data row to exist; the insert's last path segment
        // is its id, which must end up as the call's cached photo id.
        photo.put(android.provider.ContactsContract.CommonDataKinds.Photo.PHOTO, new byte[]{1});
        String photoId = app.getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI, photo).getLastPathSegment();
        // The phone's contacts app, which edits contacts.
        android.content.ComponentName editor = new android.content.ComponentName("com.android.contacts", "com.android.contacts.Editor");
        // Registers an activity that answers ACTION_EDIT on content URIs; the case ends by waiting
        // for the card's contact button to show.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(editor);
        android.content.IntentFilter edits = new android.content.IntentFilter(Intent.ACTION_EDIT);
        edits.addCategory(Intent.CATEGORY_DEFAULT);
        edits.addDataScheme("content");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(editor, edits);
        org.robolectric.android.controller.ActivityController<DialtactsActivity> first =
                Robolectric.buildActivity(DialtactsActivity.class).setup();
        await(() -> list(first.get()).getChildCount() == 2 && "Alice Martin".equals(number(list(first.get()), 1)));
        // Left and opened again: the row keeps the name, now read from the call's cached columns.
        first.pause().stop().destroy();
        DialtactsActivity activity = Robolectric.buildActivity(DialtactsActivity.class).setup().get();
        await(() -> list(activity).getChildCount() == 2 && "Alice Martin".equals(number(list(activity), 1)));
        assertEquals("0612345678", cached("0612345678", CallLog.Calls.CACHED_FORMATTED_NUMBER));
        assertEquals("content://com.android.contacts/contacts/lookup/lookup1/1", cached("0612345678", CallLog.Calls.CACHED_LOOKUP_URI));
        assertEquals(photoId, cached("0612345678", CallLog.Calls.CACHED_PHOTO_ID));

        // Opening the row passes the contact's lookup URI as the contactUri extra, and the card is
        // then built from that intent.
        list(activity).getChildAt(1).findViewById(R.id.call_log_item_content_frame).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("content://com.android.contacts/contacts/lookup/lookup1/1", opened.getStringExtra("contactUri"));
        android.app.Activity card = Robolectric.buildActivity(com.orange.phone.contact.contactcard.ContactCardActivity.class, opened).setup().get();
        await(() -> card.findViewById(R.id.contact_card_contact_button).isShown());
        assertEquals("Alice Martin", ((android.widget.TextView) card.findViewById(R.id.contact_card_name)).getText().toString());
    }

    @Test
    public void callWithNoCountryShowsItsContactsNameAndFillsItsCachedName() throws Exception {
        // This contact's number differs from both seeded calls, so only the new row can resolve to
        // its name.
        com.orange.phone.list.contacts.TestContacts.insert(app.getContentResolver(), "Alice Martin", "0611223344");
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, "0611223344");
        values.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
        values.put(CallLog.Calls.DATE, System.currentTimeMillis());
        // With no country ISO on the call, its contact's name must still be found and written to
        // the cached name column.
        values.putNull(CallLog.Calls.COUNTRY_ISO);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
        DialtactsActivity activity = Robolectric.buildActivity(DialtactsActivity.class).setup().get();
        // The new call is the newest, so it comes first among three rows.
        await(() -> list(activity).getChildCount() == 3 && "Alice Martin".equals(number(list(activity), 0)));
        assertEquals("Alice Martin", cached("0611223344", CallLog.Calls.CACHED_NAME));
    }

    @Test
    public void missedCallNotificationShowsAndClears() throws Exception {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The receiver is called directly with a count of 1. The service it starts is only
        // recorded, so the case runs it by hand.
        new MissedCallNotificationReceiver().onReceive(app,
                new Intent(TelecomManager.ACTION_SHOW_MISSED_CALLS_NOTIFICATION)
                        .putExtra(TelecomManager.EXTRA_NOTIFICATION_COUNT, 1));
        runService(shadowOf(app).getNextStartedService());
        await(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // The text names the seeded missed call's number.
        assertTrue(shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("0698765432"));

        // Tapping it opens the Recent tab; leaving the tab marks the missed calls read, and it is gone.
        org.robolectric.android.controller.ActivityController<DialtactsActivity> recent = Robolectric.buildActivity(
                DialtactsActivity.class, shadowOf(shown.contentIntent).getSavedIntent()).setup();
        // The notification's content intent opens the main screen on tab index 1.
        assertEquals(1, ((CallLogHost) recent.get().getSupportFragmentManager().findFragmentByTag("favorites")).getCurrentTab());
        // Pausing and stopping leaves the tab, after which the missed calls are marked read and
        // the notification must go.
        recent.pause().stop();
        await(() -> {
            // Runs by hand each service started meanwhile until none is left; the case passes once
            // no notification remains.
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                runService(started);
            }
            return shadowOf(notifications).getAllNotifications().isEmpty();
        });
    }

    private static void runService(Intent intent) {
        // Creates a fresh service and delivers the intent with flags 0 and start id 1.
        Robolectric.buildService(CallLogNotificationsService.class, intent).create().startCommand(0, 1);
    }
}
