/*
 * Tests the contact card screen end to end under Robolectric. Each test writes a contact into the
 * contacts provider with insertContact, then opens the card with openCard. openCard goes through
 * ContactCardActivity.startFromContext from a host activity and builds the card from the intent
 * that call started. The tests drive its views, private popup menus (read by reflection) and
 * dialogs. settle pumps the main looper until the results of background loads appear. The tests
 * cover the name, numbers and history, the favourite star, block and unblock, calling and texting,
 * the messaging chooser, vCard share and edit, the photo, the default number, the reminder count
 * and a sheet fling.
 */
package com.orange.phone.contact.contactcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.telecom.TelecomManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.orange.phone.R;

import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ContactCardActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        stubs.Phone.setUp(app);
        // READ_CALL_LOG is granted for every test so the card can read the call log for its
        // history list.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CALL_LOG);
    }

    /**
     * Writes a raw contact with a display-name row and a mobile number row. It then builds the
     * lookup URI from the raw contact id, used as the contact id. Other tests rely on this: they
     * parse the URI's last segment back as a RAW_CONTACT_ID, or as the CONTACT_ID in insertPhoto.
     */
    private Uri insertContact(String name, String number) {
        ContentResolver resolver = app.getContentResolver();
        long raw = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues v = new ContentValues();
        v.put(Data.RAW_CONTACT_ID, raw);
        v.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        v.put(StructuredName.DISPLAY_NAME, name);
        resolver.insert(Data.CONTENT_URI, v);
        v = new ContentValues();
        v.put(Data.RAW_CONTACT_ID, raw);
        v.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        v.put(Phone.NUMBER, number);
        v.put(Phone.TYPE, Phone.TYPE_MOBILE);
        resolver.insert(Data.CONTENT_URI, v);
        return ContactsContract.Contacts.getLookupUri(resolver, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, raw));
    }

    /** The first call of the history that the card lists, or null. */
    private static CallData historyCall(ListView list) {
        // Scans the adapter in order and returns the first CallData. Items of other types, such as
        // number rows, are skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof CallData) return (CallData) list.getAdapter().getItem(i);
        }
        return null;
    }

    /**
     * Searches the view tree depth first for a TextView whose text equals text exactly.
     * contentEquals compares characters, so styled text matches too.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * startFromContext must report success and start an activity from the host. The card is built
     * from that same started intent. The card counts as loaded once its favourite button becomes
     * visible.
     */
    private ContactCardActivity openCard(Uri lookupUri) {
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertTrue(ContactCardActivity.startFromContext(host, lookupUri));
        Intent next = shadowOf(host).getNextStartedActivity();
        ContactCardActivity card = Robolectric.buildActivity(ContactCardActivity.class, next).setup().get();
        settle(() -> card.findViewById(R.id.contact_card_favorite_button).getVisibility() == View.VISIBLE);
        return card;
    }

    /** Lets the card's background loads and their results on the main thread run. */
    private static void settle(java.util.function.BooleanSupplier done) {
        // Runs at most 1000 rounds of idle plus a 20 ms sleep, so about 20 s in all. The sleeps
        // give background threads real time, and idling runs the results they post to the main
        // thread. It returns without failing, so each caller asserts afterwards. An interrupt ends
        // the wait early.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
        // One last idle runs results that were posted after the final check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean starred(Uri lookupUri) {
        // STARRED is read through the lookup URI, and the value 1 means starred.
        try (Cursor c = app.getContentResolver().query(lookupUri, new String[]{ContactsContract.Contacts.STARRED}, null, null, null)) {
            c.moveToFirst();
            return c.getInt(0) == 1;
        }
    }

    @Test
    public void cardOfAContactShowsItsNameNumbersAndHistory() {
        // The call is logged before the card opens, with the contact's own number, so the history
        // the card loads includes it. The duration of 65 is the value read back from the CallData
        // at the end.
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, "0612345678");
        call.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
        call.put(CallLog.Calls.DATE, System.currentTimeMillis());
        call.put(CallLog.Calls.DURATION, 65);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
        ContactCardActivity card = openCard(insertContact("Alice Martin", "0612345678"));
        ListView list = card.findViewById(R.id.contact_card_list);
        // The history can arrive after the favourite button that openCard waits for, so a second
        // wait is needed.
        settle(() -> historyCall(list) != null);

        assertEquals("Alice Martin", ((TextView) card.findViewById(R.id.contact_card_name)).getText().toString());
        assertTrue(shows(list, "0612345678"));
        assertEquals(65, historyCall(list).getDuration());
    }

    @Test
    public void favouriteButtonTogglesTheContactsStar() {
        Uri lookupUri = insertContact("Alice Martin", "0612345678");
        ContactCardActivity card = openCard(lookupUri);
        View favourite = card.findViewById(R.id.contact_card_favorite_button);

        // The label before the first click identifies the unstarred state. Each wait checks both
        // the provider and the label, so the assertions run only after the UI has caught up with
        // the data.
        CharSequence unstarredLabel = favourite.getContentDescription();
        favourite.performClick();
        settle(() -> starred(lookupUri) && !unstarredLabel.equals(favourite.getContentDescription()));
        assertTrue(starred(lookupUri));

        favourite.performClick();
        settle(() -> !starred(lookupUri) && unstarredLabel.equals(favourite.getContentDescription()));
        assertFalse(starred(lookupUri));
    }

    @Test
    public void blockAndUnblockFromTheMenuChangeTheNumbersStateOnceConfirmed() throws Exception {
        ContactCardActivity card = openCard(insertContact("Alice Martin", "0612345678"));
        // The card's overflow popup is read from a private field. Its items are triggered
        // directly, without showing the popup.
        android.view.Menu menu = ((androidx.appcompat.widget.PopupMenu) ReflectionHelpers.getField(card, "mPopupMenu")).getMenu();
        com.orange.phone.util.BlockedNumberCache blocked = com.orange.phone.util.BlockedNumberCache.getInstance();
        // The number is parsed by NumberInfoCache into the PhoneNumber form that
        // BlockedNumberCache.isNumberBlocked takes.
        PhoneNumber number = NumberInfoCache.getInstance(app).parseNumber("0612345678");

        menu.performIdentifierAction(R.id.contact_card_menu_block_caller, 0);
        // Blocking shows a confirmation dialog, and its positive button is clicked to go ahead.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // Waits until both the cache and the menu show the block. Afterwards only the unblock item
        // may be visible.
        settle(() -> blocked.isNumberBlocked(number) && menu.findItem(R.id.contact_card_menu_unblock_caller).isVisible());
        assertTrue(blocked.isNumberBlocked(number));
        assertFalse(menu.findItem(R.id.contact_card_menu_block_caller).isVisible());

        // No dialog is confirmed here, so the wait expects the unblock to take effect from the
        // menu action alone.
        menu.performIdentifierAction(R.id.contact_card_menu_unblock_caller, 0);
        settle(() -> !blocked.isNumberBlocked(number) && menu.findItem(R.id.contact_card_menu_block_caller).isVisible());
        assertFalse(blocked.isNumberBlocked(number));
        assertFalse(menu.findItem(R.id.contact_card_menu_unblock_caller).isVisible());
    }

    /** The row of the card's list that shows the item, bound by the card's adapter. */
    private static View row(ListView list, java.util.function.Predicate<Object> item) {
        // Each row is built with getView(i, null, list) instead of being taken from the list's
        // on-screen children, so matching items that are scrolled out of view can still be tapped.
        // If no item matches, it throws an AssertionError.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.test(list.getAdapter().getItem(i))) return list.getAdapter().getView(i, null, list);
        }
        throw new AssertionError("no such row");
    }

    @Test
    public void numberRowCallsItAndMessagingRowTextsIt() {
        // CALL_PHONE and READ_PHONE_STATE are granted so the tap can place a call, which the
        // shadow TelecomManager records.
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE, android.Manifest.permission.READ_PHONE_STATE);
        ContactCardActivity card = openCard(insertContact("Alice Martin", "0612345678"));
        ListView list = card.findViewById(R.id.contact_card_list);

        // A tap on the header of the first PhoneData row places the call, which the shadow records
        // as tel: followed by the number.
        row(list, item -> item instanceof PhoneData).findViewById(R.id.header_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tel:0612345678", shadowOf(app.getSystemService(TelecomManager.class)).getLastOutgoingCall().address.toString());

        String messaging = app.getString(R.string.contact_card_messaging_title);
        // The messaging row is the TextData whose title equals the messaging string. With one
        // number, its tap starts ACTION_SENDTO at once.
        row(list, item -> item instanceof TextData && messaging.equals(((TextData) item).getTitle()))
                .findViewById(R.id.contact_detail_value).performClick();
        Intent sms = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:0612345678", sms.getData().toString());
    }

    @Test
    public void theNumberTappedInTheScrolledMessagingChooserIsTheOneTexted() {
        // Adds 19 more numbers, 0600000001 to 0600000019 (formatted with two digits), for 20 in
        // all. That is enough for the card to fold its list and for the chooser to need scrolling.
        Uri lookupUri = insertContact("Alice Martin", "0600000000");
        for (int i = 1; i < 20; i++) {
            ContentValues v = new ContentValues();
            v.put(Data.RAW_CONTACT_ID, Long.parseLong(lookupUri.getLastPathSegment()));
            v.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            v.put(Phone.NUMBER, String.format("06000000%02d", i));
            v.put(Phone.TYPE, Phone.TYPE_MOBILE);
            app.getContentResolver().insert(Data.CONTENT_URI, v);
        }
        ContactCardActivity card = openCard(lookupUri);
        String messaging = app.getString(R.string.contact_card_messaging_title);
        // The card shows its first rows until the toggle row, its last, opens the rest.
        ListView list = card.findViewById(R.id.contact_card_list);
        // Selecting the last position scrolls it on screen. This makes toggle minus the first
        // visible position the index of its child view, which performItemClick is given.
        int toggle = list.getAdapter().getCount() - 1;
        list.setSelection(toggle);
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(toggle - list.getFirstVisiblePosition()), toggle, list.getAdapter().getItemId(toggle));
        // 200 ms of looper time lets the work posted by the toggle click run before the rows are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        row(list, item -> item instanceof TextData && messaging.equals(((TextData) item).getTitle()))
                .findViewById(R.id.contact_detail_value).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ListView numbers = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.phone_list);
        // Scrolling by the list's own height puts later numbers on screen, so the last visible
        // child is not one of the first rows. This shows whether the tap texts the number shown on
        // the tapped row.
        numbers.scrollListBy(numbers.getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        View tapped = numbers.getChildAt(numbers.getChildCount() - 1);
        String number = ((TextView) tapped.findViewById(R.id.number)).getText().toString();
        tapped.performClick();
        assertEquals("smsto:" + number, shadowOf(card).getNextStartedActivity().getData().toString());
    }

    @Test
    public void shareSendsTheContactsVCardAndEditButtonOpensItInTheContactsApp() {
        Uri lookupUri = insertContact("Alice Martin", "0612345678");
        // A lookup URI's path is contacts/lookup/<key>/<id>, so segment 2 is the lookup key.
        String lookupKey = lookupUri.getPathSegments().get(2);
        // The phone's contacts app, which edits contacts.
        android.content.ComponentName editor = new android.content.ComponentName("com.android.contacts", "com.android.contacts.ContactEditorActivity");
        // Registers an activity with an ACTION_EDIT filter for content URIs of the contacts
        // authority, so an edit intent for a contact resolves to something.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(editor);
        android.content.IntentFilter edits = new android.content.IntentFilter(Intent.ACTION_EDIT);
        edits.addCategory(Intent.CATEGORY_DEFAULT);
        edits.addDataScheme("content");
        edits.addDataAuthority(ContactsContract.AUTHORITY, null);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(editor, edits);
        ContactCardActivity card = openCard(lookupUri);
        android.view.Menu menu = ((androidx.appcompat.widget.PopupMenu) ReflectionHelpers.getField(card, "mPopupMenu")).getMenu();

        assertTrue(menu.findItem(R.id.contact_card_menu_share).isVisible());
        menu.performIdentifierAction(R.id.contact_card_menu_share, 0);
        ListView options = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialogList);
        // The first option of the share dialog is clicked. The activity it starts carries the
        // ACTION_SEND intent in EXTRA_INTENT, and that inner intent is the one checked.
        options.getAdapter().getView(0, null, options).performClick();
        Intent share = shadowOf(card).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/x-vcard", share.getType());
        assertEquals(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // The contact button opens the contact by lookup key alone, so the expected URI holds no
        // contact id.
        card.findViewById(R.id.contact_card_contact_button).performClick();
        Intent open = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey), open.getData());
    }

    @Test
    public void contactPhotoShowsOnTheCard() {
        Uri lookupUri = insertContact("Alice Martin", "0612345678");
        // The photo is stored before the card opens, so the card's first load already includes it.
        insertPhoto(lookupUri, android.graphics.Color.RED);
        ContactCardActivity card = openCard(lookupUri);
        android.widget.ImageView photo = card.findViewById(R.id.contact_card_background_image);
        // Waits until the ImageView holds a bitmap. The centre pixel is checked because the shown
        // bitmap may be scaled, and the 8x8 source is a single colour everywhere.
        settle(() -> photo.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);

        android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable) photo.getDrawable()).getBitmap();
        assertEquals(android.graphics.Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void longPressedNumberIsSetAsTheContactsDefaultOne() {
        Uri lookupUri = insertContact("Bruno Durand", "0698765432");
        // A second number, of type WORK, is added to the same raw contact. Its row URI is kept so
        // IS_SUPER_PRIMARY can be read from it afterwards.
        ContentValues work = new ContentValues();
        work.put(Data.RAW_CONTACT_ID, Long.parseLong(lookupUri.getLastPathSegment()));
        work.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        work.put(Phone.NUMBER, "0145678901");
        work.put(Phone.TYPE, Phone.TYPE_WORK);
        Uri workRow = app.getContentResolver().insert(Data.CONTENT_URI, work);
        ContactCardActivity card = openCard(lookupUri);
        ListView list = card.findViewById(R.id.contact_card_list);

        row(list, item -> item instanceof PhoneData && "0145678901".equals(((PhoneData) item).getNumber()))
                .findViewById(R.id.header_layout).performLongClick();
        // A long press opens a second private popup, and its set-primary item must be visible for
        // this number.
        android.view.Menu menu = ((androidx.appcompat.widget.PopupMenu) ReflectionHelpers.getField(card, "mNumberPopupMenu")).getMenu();
        assertTrue(menu.findItem(R.id.set_primary_item).isVisible());
        menu.performIdentifierAction(R.id.set_primary_item, 0);
        // The menu action only records a service start. The test takes that intent and runs
        // onHandleIntent itself, through reflection, before reading the flag.
        Intent update = shadowOf(card).getNextStartedService();
        ReflectionHelpers.callInstanceMethod(Robolectric.buildService(com.orange.phone.contact.ContactUpdateService.class, update)
                .create().get(), "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, update));
        try (Cursor c = app.getContentResolver().query(workRow, new String[]{Data.IS_SUPER_PRIMARY}, null, null, null)) {
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
        }
    }

    @Test
    public void cardCountsTheCallRemindersOfTheContact() {
        Uri lookupUri = insertContact("Alice Martin", "0612345678");
        ContactCardActivity card = openCard(lookupUri);
        // The call button starts the reminder screen. The test builds it from that intent, picks
        // the 30-minute duration and clicks the phone number to create one reminder.
        card.findViewById(R.id.contact_card_call_button).performClick();
        Activity reminder = Robolectric.buildActivity(com.orange.phone.suggestedcalls.CreateCallReminderActivity.class,
                shadowOf(card).getNextStartedActivity()).setup().get();
        reminder.findViewById(R.id.duration_30minutes).performClick();
        reminder.findViewById(R.id.phone_number).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A new card is opened so the count is loaded after the reminder exists.
        TextView count = openCard(lookupUri).findViewById(R.id.count_textView);
        settle(() -> "1".contentEquals(count.getText()));
        assertEquals("1", count.getText().toString());
    }

    /** Gives the contact a photo of one colour, as the contacts app stores it. */
    private void insertPhoto(Uri lookupUri, int color) {
        // Encodes an 8x8 bitmap of one colour as a PNG. It finds the raw contact whose CONTACT_ID
        // is the lookup URI's last segment and attaches the bytes as a Photo data row.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        long raw;
        try (Cursor c = app.getContentResolver().query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID},
                RawContacts.CONTACT_ID + "=?", new String[]{lookupUri.getLastPathSegment()}, null)) {
            c.moveToFirst();
            raw = c.getLong(0);
        }
        ContentValues v = new ContentValues();
        v.put(Data.RAW_CONTACT_ID, raw);
        v.put(Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
        v.put(ContactsContract.CommonDataKinds.Photo.PHOTO, png.toByteArray());
        app.getContentResolver().insert(Data.CONTENT_URI, v);
    }

    /** Draws the card's frames for the given time, as the screen does while the sheet moves. */
    private static void frames(Activity card, long millis) {
        // Each step advances the looper by 16 ms, about one frame at 60 Hz, and draws the decor
        // view onto an offscreen 480x800 canvas. For 1000 ms that is 63 frames.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            card.getWindow().getDecorView().draw(canvas);
        }
    }

    /** A finger's event on the view at the height y, time ms after the finger went down at downTime. */
    private static void touch(View view, long downTime, long time, int action, float y) {
        // The event time is downTime plus time. The x position is fixed at 100 and metaState is 0.
        // The event is recycled after dispatch.
        android.view.MotionEvent event = android.view.MotionEvent.obtain(downTime, downTime + time, action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void sheetFlungDownAboveItsPeekSettlesThereAndTheCardStaysOpen() {
        ContactCardActivity card = openCard(insertContact("Alice Martin", "0612345678"));
        SheetLayout sheet = card.findViewById(R.id.contact_card_sheet);
        // One second of frames lets the sheet finish opening before the touch starts.
        frames(card, 1000);
        // The finger takes the sheet near the top, rests, then flings it down to a point above the peek.
        int peek = SheetLayout.getPeekOffset(sheet);
        // The release point is two thirds of the peek offset, for example 400 for a peek of 600,
        // so the fling ends above the peek.
        int release = peek * 2 / 3;
        int y = sheet.getChildAt(0).getTop() + 10;
        long t0 = android.os.SystemClock.uptimeMillis();
        touch(sheet, t0, 0, android.view.MotionEvent.ACTION_DOWN, y);
        // Ten moves 10 ms apart take the finger from y to 60 in equal steps, so i = 5 is halfway.
        for (int i = 1; i <= 10; i++) touch(sheet, t0, 10 * i, android.view.MotionEvent.ACTION_MOVE, y + (60 - y) * i / 10);
        // The pause from 100 ms to 310 ms is the rest. Five moves then run over 50 ms from 60 down
        // to 60 + release - 50, which is release + 10, the same point where the finger lifts.
        for (int i = 1; i <= 5; i++) touch(sheet, t0, 300 + 10 * i, android.view.MotionEvent.ACTION_MOVE, 60 + (release - 50) * i / 5);
        touch(sheet, t0, 350, android.view.MotionEvent.ACTION_UP, release + 10);
        frames(card, 1000);
        // The sheet's child comes to rest at the peek, and the card does not finish, so the fling
        // did not dismiss it.
        assertEquals(peek, sheet.getChildAt(0).getTop());
        assertFalse(card.isFinishing());
    }
}
