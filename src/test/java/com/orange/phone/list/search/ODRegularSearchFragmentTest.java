/*
 * Tests contact search. Two contacts are inserted and a search fragment is added to a plain host.
 * Each search passes the query to the fragment and waits until its loaders finish. It then renders
 * every adapter item into one '|'-separated string, which the tests check for names, for the
 * directory header, and for the empty view.
 */
package com.orange.phone.list.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import com.orange.phone.list.contacts.TestContacts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ODRegularSearchFragmentTest {

    private Application app;
    private ODRegularSearchFragment fragment;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        stubs.Phone.setUp(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        TestContacts.insert(app.getContentResolver(), "Alice Martin", "0612345678");
        TestContacts.insert(app.getContentResolver(), "Bob Durand", "0699887766");
        // A bare FragmentActivity is enough to host the fragment; nothing here needs the app's own
        // activities.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new ODRegularSearchFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle();
    }

    /** Runs the main looper until the fragment's contact and directory loaders have delivered. */
    private void settle() {
        // At most 500 rounds with 20 ms sleeps each. It returns quietly on timeout or interrupt,
        // so a slow load shows up as a failed assertion.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!LoaderManager.getInstance(fragment).hasRunningLoaders()) return;
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
    }

    private String search(String query) {
        // The query goes straight to the fragment rather than through a search view, so only the
        // fragment's own handling is tested.
        fragment.onQueryChanged(query);
        settle();
        ListView list = fragment.getListView();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView is passed a null convertView, so each item gets a new view, which works even
            // when the ListView has laid out no rows.
            TestContacts.texts(list.getAdapter().getView(i, null, list), shown);
        }
        return shown.toString();
    }

    @Test
    public void searchFindsContactsByNameAndByNumber() {
        // "ali" matches Alice by name and must not match Bob.
        String byName = search("ali");
        assertTrue(byName, byName.contains("Alice Martin") && !byName.contains("Bob Durand"));

        // The whole number, under the phone's own directory.
        String byNumber = search("0699887766");
        assertTrue(byNumber, byNumber.contains("Bob Durand") && !byNumber.contains("Alice Martin"));
        // The first text shown is the header "Contacts", ahead of any row.
        assertTrue(byNumber, byNumber.startsWith("Contacts|"));
    }

    @Test
    public void noMatchShowsTheEmptyState() {
        search("zzz");

        // The empty view is read from the fragment's field, not looked up by id.
        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
    }
}
