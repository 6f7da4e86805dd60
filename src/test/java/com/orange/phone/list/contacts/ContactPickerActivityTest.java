package com.orange.phone.list.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactPickerActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        stubs.Phone.setUp(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    private void insertContact(String name, String number) {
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
        resolver.insert(Data.CONTENT_URI, v);
    }

    /** Runs the main looper until the picker's list holds the given number of contacts. */
    private static void settle(ContactPickerActivity picker, int count) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = picker.findViewById(R.id.recycler_view);
            if (list.getAdapter() != null && list.getAdapter().getItemCount() == count) return;
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
    }

    @Test
    public void typedTextNarrowsTheListAndTheTappedContactIsReturned() {
        insertContact("Alice Martin", "0612345678");
        insertContact("Bob Durand", "0699887766");
        ContactPickerActivity picker = Robolectric.buildActivity(ContactPickerActivity.class).setup().get();
        settle(picker, 2);
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());

        ((EditText) picker.findViewById(R.id.search_view)).setText("bob");
        settle(picker, 1);
        assertEquals(1, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Uri picked = shadowOf(picker).getResultIntent().getData();
        try (Cursor c = app.getContentResolver().query(picked, new String[]{Contacts.DISPLAY_NAME}, null, null, null)) {
            c.moveToFirst();
            assertEquals("Bob Durand", c.getString(0));
        }
    }
}
