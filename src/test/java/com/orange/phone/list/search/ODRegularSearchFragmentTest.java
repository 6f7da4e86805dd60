package com.orange.phone.list.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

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
        insertContact("Alice Martin", "0612345678");
        insertContact("Bob Durand", "0699887766");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new ODRegularSearchFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle();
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

    /** Runs the main looper until the fragment's contact and directory loaders have delivered. */
    private void settle() {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!LoaderManager.getInstance(fragment).hasRunningLoaders()) return;
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
    }

    private String search(String query) {
        fragment.onQueryChanged(query);
        settle();
        ListView list = fragment.getListView();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts(list.getAdapter().getView(i, null, list), shown);
        }
        return shown.toString();
    }

    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void searchFindsContactsByNameAndByNumber() {
        String byName = search("ali");
        assertTrue(byName, byName.contains("Alice Martin") && !byName.contains("Bob Durand"));

        String byNumber = search("0699");
        assertTrue(byNumber, byNumber.contains("Bob Durand") && !byNumber.contains("Alice Martin"));
    }

    @Test
    public void noMatchShowsTheEmptyState() {
        search("zzz");

        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
    }
}
