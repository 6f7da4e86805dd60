/*
 * Checks the contact picker. Two contacts are inserted, then the test waits through settle() for
 * the list to show two, then zero and one as search text is typed. Tapping the remaining row must
 * return RESULT_OK with a URI that resolves to that contact.
 */
package com.orange.phone.list.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.Contacts;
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
        // Without READ_CONTACTS the picker cannot load any contacts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    /** Runs the main looper until the picker's list holds the given number of contacts. */
    private static void settle(ContactPickerActivity picker, int count) {
        // At most 500 rounds with 20 ms of sleep each, about 10 seconds; on timeout or interrupt
        // it returns quietly and the caller's assertion reports the failure. The sleep lets the
        // loading work finish off the main thread between idles.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = picker.findViewById(R.id.recycler_view);
            if (list.getAdapter() != null && list.getAdapter().getItemCount() == count) return;
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
    }

    @Test
    public void typedTextNarrowsTheListAndTheTappedContactIsReturned() {
        TestContacts.insert(app.getContentResolver(), "Alice Martin", "0612345678");
        TestContacts.insert(app.getContentResolver(), "Bob Durand", "0699887766");
        ContactPickerActivity picker = Robolectric.buildActivity(ContactPickerActivity.class).setup().get();
        // Both inserted contacts must be shown before any search text is typed.
        settle(picker, 2);
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());

        // Text that finds nobody, then text that finds Bob.
        EditText search = picker.findViewById(R.id.search_view);
        search.setText("zzz");
        // Waits for the list to empty before the empty view is checked, so the check is not made
        // on the old list.
        settle(picker, 0);
        assertEquals(android.view.View.VISIBLE, picker.findViewById(R.id.empty_view).getVisibility());
        search.setText("bob");
        settle(picker, 1);
        assertEquals(1, list.getAdapter().getItemCount());

        // Row 0 is Bob, the only match left.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Uri picked = shadowOf(picker).getResultIntent().getData();
        // Resolving the returned URI through the content resolver shows which contact it points
        // to, whatever form the URI takes.
        try (Cursor c = app.getContentResolver().query(picked, new String[]{Contacts.DISPLAY_NAME}, null, null, null)) {
            c.moveToFirst();
            assertEquals("Bob Durand", c.getString(0));
        }
    }
}
