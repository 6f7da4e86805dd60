/*
 * Checks the watch contact screens end to end under Robolectric. A raw contact with a name, a
 * number and a small PNG photo is written through the ContentResolver. The list activity must then
 * show one row with that name, and tapping the row must start an intent carrying an "avatar"
 * extra. That intent builds the contact detail activity, whose number list must show the stored
 * number on its first text line. Both screens fill their lists later, so the test polls with await
 * before each check.
 */
package com.orange.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.telecom.TelecomManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The watch's contacts: the list opens the tapped contact, which lists its numbers. */
@RunWith(RobolectricTestRunner.class)
public class WatchContactsTest {

    /**
     * Polls up to 1000 times, idling the main looper and sleeping 20 ms each round, which gives a
     * background load about 20 seconds to post its rows. On timeout or interrupt it returns
     * without failing, so the assertion that follows is what reports the failure.
     */
    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
    }

    /**
     * Writes one Data row for the raw contact. Byte arrays and strings need different
     * ContentValues.put overloads, so the value is routed on its runtime type; any other type
     * would throw ClassCastException on the String cast.
     */
    private static void insert(ContentResolver resolver, long raw, String mimeType, String column, Object value) {
        ContentValues v = new ContentValues();
        v.put(Data.RAW_CONTACT_ID, raw);
        v.put(Data.MIMETYPE, mimeType);
        if (value instanceof byte[]) v.put(column, (byte[]) value); else v.put(column, (String) value);
        resolver.insert(Data.CONTENT_URI, v);
    }

    @Test
    public void tappedContactOpensWithItsPhotoAndNumbers() {
        Application app = RuntimeEnvironment.getApplication();
        stubs.Phone.setUp(app);
        // Permissions and the default-dialer role are granted before either activity is built, so
        // any checks the screens make already see them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage(app.getPackageName());
        ContentResolver resolver = app.getContentResolver();
        // The id parsed from the returned URI links the name, number and photo rows below to one
        // raw contact.
        long raw = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
        insert(resolver, raw, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, "Alice Martin");
        insert(resolver, raw, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "0612345678");
        // A 4x4 bitmap compressed to PNG gives the photo row real image bytes rather than an
        // arbitrary blob.
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        insert(resolver, raw, Photo.CONTENT_ITEM_TYPE, Photo.PHOTO, png.toByteArray());

        ContactListActivity list = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        RecyclerView contacts = list.findViewById(R.id.recycler_view);
        await(() -> contacts.getChildCount() == 1);
        assertEquals("Alice Martin", ((TextView) contacts.getChildAt(0)).getText().toString());

        contacts.getChildAt(0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertNotNull(open.getParcelableExtra("avatar"));
        ContactInfoActivity contact = Robolectric.buildActivity(ContactInfoActivity.class, open).setup().get();
        RecyclerView numbers = contact.findViewById(R.id.list_tel);
        await(() -> numbers.getChildCount() == 1);

        assertEquals("Alice Martin", ((TextView) contact.findViewById(R.id.contact_name)).getText().toString());
        // Only the text before the first newline is compared, because the number row's text may
        // carry further lines after the number.
        assertEquals("0612345678", ((TextView) numbers.getChildAt(0)).getText().toString().split("\n")[0]);
    }
}
