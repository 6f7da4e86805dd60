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

@RunWith(RobolectricTestRunner.class)
public class ContactCardActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        stubs.Phone.setUp(app);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CALL_LOG);
    }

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
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof CallData) return (CallData) list.getAdapter().getItem(i);
        }
        return null;
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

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
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean starred(Uri lookupUri) {
        try (Cursor c = app.getContentResolver().query(lookupUri, new String[]{ContactsContract.Contacts.STARRED}, null, null, null)) {
            c.moveToFirst();
            return c.getInt(0) == 1;
        }
    }

    @Test
    public void cardOfAContactShowsItsNameNumbersAndHistory() {
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, "0612345678");
        call.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
        call.put(CallLog.Calls.DATE, System.currentTimeMillis());
        call.put(CallLog.Calls.DURATION, 65);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
        ContactCardActivity card = openCard(insertContact("Alice Martin", "0612345678"));
        ListView list = card.findViewById(R.id.contact_card_list);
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

        CharSequence unstarredLabel = favourite.getContentDescription();
        favourite.performClick();
        settle(() -> starred(lookupUri) && !unstarredLabel.equals(favourite.getContentDescription()));
        assertTrue(starred(lookupUri));

        favourite.performClick();
        settle(() -> !starred(lookupUri) && unstarredLabel.equals(favourite.getContentDescription()));
        assertFalse(starred(lookupUri));
    }

    @Test
    public void blockFromTheMenuBlocksTheNumberOnceConfirmed() throws Exception {
        ContactCardActivity card = openCard(insertContact("Alice Martin", "0612345678"));
        java.lang.reflect.Field menu = ContactCardActivity.class.getDeclaredField("mPopupMenu");
        menu.setAccessible(true);

        ((androidx.appcompat.widget.PopupMenu) menu.get(card)).getMenu()
                .performIdentifierAction(R.id.contact_card_menu_block_caller, 0);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        com.orange.phone.util.BlockedNumberCache blocked = com.orange.phone.util.BlockedNumberCache.getInstance();
        PhoneNumber number = NumberInfoCache.getInstance(app).parseNumber("0612345678");
        settle(() -> blocked.isNumberBlocked(number));

        assertTrue(blocked.isNumberBlocked(number));
    }
}
