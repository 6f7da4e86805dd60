/*
 * Checks that ContactUpdateService sets and clears the primary and super-primary flags of a phone
 * Data row in the contacts provider. Each test inserts a raw contact with one phone row and passes
 * intents to handle, which builds the service and runs onHandleIntent on the test thread. It then
 * reads both flags back with flags. The set-super intent comes from the service's own factory. An
 * intent that carries only the data id clears both flags. An intent without the id leaves the row
 * unchanged.
 */
package com.orange.phone.contact;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactUpdateServiceTest {

    private Application app;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        stubs.Phone.setUp(app);
        resolver = app.getContentResolver();
    }

    /**
     * Inserts an empty raw contact, then a phone Data row linked to it by RAW_CONTACT_ID and the
     * phone MIME type. It returns the Data row id, which is the id the service's intents name.
     */
    private long insertPhone(String number) {
        long rawContactId = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues phone = new ContentValues();
        phone.put(Data.RAW_CONTACT_ID, rawContactId);
        phone.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        phone.put(Phone.NUMBER, number);
        return ContentUris.parseId(resolver.insert(Data.CONTENT_URI, phone));
    }

    /**
     * Returns {IS_PRIMARY, IS_SUPER_PRIMARY} for one Data row, in projection order, so index 0 is
     * primary and index 1 is super-primary in the assertions.
     */
    private int[] flags(long dataId) {
        Uri uri = ContentUris.withAppendedId(Data.CONTENT_URI, dataId);
        try (Cursor c = resolver.query(uri, new String[]{Data.IS_PRIMARY, Data.IS_SUPER_PRIMARY}, null, null, null)) {
            c.moveToFirst();
            return new int[]{c.getInt(0), c.getInt(1)};
        }
    }

    /**
     * onHandleIntent is called directly, so the provider is already updated when the next line
     * reads the row.
     */
    private void handle(Intent intent) {
        Robolectric.buildService(ContactUpdateService.class, intent).create().get().onHandleIntent(intent);
    }

    @Test
    public void setSuperIntentMarksTheNumberPrimaryAndAPlainIntentClearsIt() {
        long dataId = insertPhone("0612345678");

        handle(ContactUpdateService.createSetSuperIntent(app, dataId));
        assertEquals(1, flags(dataId)[0]);
        assertEquals(1, flags(dataId)[1]);

        // The extra key is written out by hand, so this intent holds the id and nothing else the
        // set-super factory may add.
        Intent clear = new Intent(app, ContactUpdateService.class).putExtra("phone_number_data_id", dataId);
        handle(clear);
        assertEquals(0, flags(dataId)[0]);
        assertEquals(0, flags(dataId)[1]);
    }

    @Test
    public void anIntentWithoutDataIdChangesNoRow() {
        long dataId = insertPhone("0612345678");
        // The row is made super-primary first, so that an unchanged row reads 1 rather than the
        // default 0.
        handle(ContactUpdateService.createSetSuperIntent(app, dataId));

        handle(new Intent(app, ContactUpdateService.class));

        assertEquals(1, flags(dataId)[1]);
    }
}
