package prefetch;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.orange.phone.DialerApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the phone numbers of the contacts in memory, so that the dialpad's search matches each key
 * press without a query. prefetch() loads them in the background; a change of the contacts drops
 * them, and the next read loads them again.
 */
public final class ContactsPrefetcher {

    /** The columns of a phone row. */
    public static final String[] COLUMNS = {Phone._ID, Phone.TYPE, Phone.LABEL, Phone.NUMBER, Phone.CONTACT_ID,
            Phone.LOOKUP_KEY, Phone.PHOTO_ID, Phone.DISPLAY_NAME, Phone.PHOTO_THUMBNAIL_URI};

    private static ContactsPrefetcher instance;

    private final Context context;
    private List<Object[]> rows;

    private ContactsPrefetcher(Context context) {
        this.context = context;
        context.getContentResolver().registerContentObserver(ContactsContract.AUTHORITY_URI, true,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        clear();
                    }
                });
    }

    public static synchronized ContactsPrefetcher getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new ContactsPrefetcher(application);
        }
        return instance;
    }

    /** Loads the phone rows in the background, unless they are loaded. */
    public void prefetch() {
        DialerApplication.getExecutor().execute(this::getPhoneRows);
    }

    /** The phone rows, by name, in COLUMNS; none without the contacts permission. */
    public synchronized List<Object[]> getPhoneRows() {
        if (rows == null) {
            List<Object[]> loaded = new ArrayList<>();
            try (Cursor c = context.getContentResolver().query(Phone.CONTENT_URI, COLUMNS, null, null, Phone.DISPLAY_NAME)) {
                while (c != null && c.moveToNext()) {
                    Object[] row = new Object[COLUMNS.length];
                    for (int i = 0; i < COLUMNS.length; i++) {
                        row[i] = c.getString(i);
                    }
                    loaded.add(row);
                }
            } catch (SecurityException e) {
                return loaded;
            }
            rows = loaded;
        }
        return rows;
    }

    private synchronized void clear() {
        rows = null;
    }
}
