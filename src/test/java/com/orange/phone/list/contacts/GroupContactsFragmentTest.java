/*
 * Tests the contacts tab. It is hosted in an activity that records the lookup URI of a tapped
 * contact. showTab() adds the fragment and idles the main looper until its loaders stop. The tests
 * check the rows and their initials, the tap result, a stored photo that replaces the letter
 * avatar, and the empty state when there are no contacts.
 */
package com.orange.phone.list.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.loader.app.LoaderManager;

import com.orange.phone.R;

import java.io.ByteArrayOutputStream;

import contactlist.ContactClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GroupContactsFragmentTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        stubs.Phone.setUp(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    /** The main screen's part here: it is told which contact was tapped. */
    public static class Host extends FragmentActivity implements ContactClickListener {
        /**
         * Null until a contact tile is tapped.
         */
        Uri tapped;

        @Override
        public void onContactClick(ImageView photoView, Uri lookupUri, long contactId) {
            tapped = lookupUri;
        }
    }

    /**
     * Set by each showTab call; the tap test reads it afterwards.
     */
    private Host host;

    /**
     * commitNow attaches the fragment at once. The loop then idles for at most 500 rounds of 20 ms
     * each, until no loader is running, and it does not fail on timeout.
     */
    private GroupContactsFragment showTab() {
        host = Robolectric.buildActivity(Host.class).setup().get();
        GroupContactsFragment fragment = new GroupContactsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!LoaderManager.getInstance(fragment).hasRunningLoaders()) break;
            try { Thread.sleep(20); } catch (InterruptedException e) { break; }
        }
        return fragment;
    }

    @Test
    public void contactsTabListsTheContactsUnderTheirInitials() {
        TestContacts.insert(app.getContentResolver(), "Bob Durand", "0611111111");
        TestContacts.insert(app.getContentResolver(), "Alice Martin", "0622222222");
        TestContacts.insert(app.getContentResolver(), "Anne Petit", "0633333333");

        GroupContactsFragment fragment = showTab();
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        StringBuilder shown = new StringBuilder();
        // Gathers the texts of all visible TextViews in the list in view order, each followed by
        // '|'.
        TestContacts.texts(list, shown);

        // Three items for three contacts, so the initials A and B are shown inside the contact
        // rows, not as items of their own.
        assertEquals(3, list.getAdapter().getItemCount());
        // The pattern fixes the order Alice, Anne, Bob, with A before Alice and B before Bob; each
        // ".*" allows other row texts, such as numbers, in between.
        assertTrue(shown.toString(), shown.toString().matches("A\\|Alice Martin\\|.*Anne Petit\\|B\\|Bob Durand\\|.*"));

        // Sorted by name, Bob is at position 2.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("Bob Durand", displayName(host.tapped));
    }

    /**
     * Reads the display name behind a lookup URI, or null when it matches no contact.
     */
    private String displayName(Uri lookupUri) {
        try (Cursor c = app.getContentResolver().query(lookupUri, new String[]{Contacts.DISPLAY_NAME}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void contactWithAPhotoShowsItOnItsTile() {
        // An 8 by 8 bitmap filled with red and stored as PNG bytes, which is the form a contact
        // photo is stored in.
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentValues photo = new ContentValues();
        // insert returns the raw contact id, which ties the photo data row to Alice.
        photo.put(Data.RAW_CONTACT_ID, TestContacts.insert(app.getContentResolver(), "Alice Martin", "0622222222"));
        photo.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
        photo.put(Photo.PHOTO, png.toByteArray());
        app.getContentResolver().insert(Data.CONTENT_URI, photo);

        RecyclerView list = showTab().getView().findViewById(R.id.recycler_view);
        // Alice is the only contact, so her tile is at position 0.
        ImageView tile = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.contact_tile_image);
        // The letter avatar shows first; the photo replaces it once read.
        java.util.function.BooleanSupplier photoShown = () -> tile.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) tile.getDrawable()).getBitmap().getPixel(4, 4) == Color.RED;
        // Polls at most 1000 times with 20 ms sleeps, about 20 seconds, and stops early once the
        // centre pixel (4, 4) is red. A timeout is not an error here; the assertion below reports
        // it.
        for (int i = 0; i < 1000 && !photoShown.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { break; }
        }

        // Fails with ClassCastException rather than an assertion message if the tile still shows
        // something other than a bitmap.
        assertEquals(Color.RED, ((BitmapDrawable) tile.getDrawable()).getBitmap().getPixel(4, 4));
    }

    @Test
    public void emptyAddressBookShowsTheEmptyState() {
        // No contacts are inserted in this test.
        GroupContactsFragment fragment = showTab();

        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.empty_view).getVisibility());
        // The list is hidden, not just left empty, when the empty view is shown.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.recycler_view).getVisibility());
    }
}
