/*
 * Looks a number up in a work account's contacts directory. A provider under its own authority
 * answers for one number, and a directory row with id 5 ties the contacts directory table to that
 * authority. The lookup task gets the parsed number, the local contact id and a callback with a
 * 5000 timeout. It must return the directory's contact, hand that same result to onResult, and
 * build a contact uri that carries the directory id.
 */
package externalprofile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Directory;

import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;

import com.orange.phone.contact.ContactRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExternalProfileLookupTaskTest {

    /** A work account's directory: one colleague, found by his number. */
    public static class WorkDirectory extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Reads the number from the uri's last path segment with spaces removed, so a
            // formatted form such as "+33 6 12 34 56 78" still matches.
            if (uri.getLastPathSegment().replace(" ", "").equals("+33612345678")) {
                // MatrixCursor takes one value per projected column, so this row assumes a
                // four-column projection, with the last column left null.
                cursor.addRow(new Object[]{7L, "Bob Work", "bobkey", null});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void numberIsFoundInTheAccountsDirectoryAndTheProfilePointsBackThere() {
        Application app = RuntimeEnvironment.getApplication();
        stubs.Phone.setUp(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(WorkDirectory.class, "work.directory");
        ContentValues directory = new ContentValues();
        directory.put(Directory._ID, 5);
        directory.put(Directory.DISPLAY_NAME, "Work");
        directory.put(Directory.ACCOUNT_TYPE, "com.example.work");
        directory.put(Directory.DIRECTORY_AUTHORITY, "work.directory");
        // This row is what ties directory 5 to the "work.directory" authority registered above.
        app.getContentResolver().insert(Directory.CONTENT_URI, directory);
        PhoneNumber number = NumberInfoCache.getInstance(app).parseNumber("+33612345678");

        ExternalProfileInfo[] found = new ExternalProfileInfo[1];
        ExternalProfileInfo profile = ExternalProfileLookupTask.lookupWithTimeout(app, number,
                ContactRepository.getInstance(app).getContactId("+33612345678"), new ProfileCallback() {
                    @Override public void onResult(ExternalProfileInfo info) { found[0] = info; }
                    @Override public void onTimedOut(ExternalProfileInfo info) { }
                }, 5000);

        assertEquals("Bob Work", profile.getName());
        assertEquals(profile, found[0]);
        // The directory id 5 travels in the contact uri's directory parameter.
        assertEquals("5", profile.getContactUri().getQueryParameter(ContactsContract.DIRECTORY_PARAM_KEY));
    }
}
