package directory;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.ContactsContract.Directory;

import androidx.loader.content.CursorLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the device's contact directories, as rows of _id, directoryType (the account type) and
 * displayName.
 */
public class LocalContactsLoader extends CursorLoader {
    private static final String[] PROJECTION = {Directory._ID, Directory.DISPLAY_NAME, Directory.ACCOUNT_NAME,
            Directory.ACCOUNT_TYPE, Directory.EXPORT_SUPPORT};
    private static final String[] COLUMNS = {Directory._ID, "directoryType", Directory.DISPLAY_NAME};

    public LocalContactsLoader(Context context) {
        super(context);
    }

    @Override
    public Cursor loadInBackground() {
        MatrixCursor result = new MatrixCursor(COLUMNS);
        for (DirectoryTypes directory : loadDirectories(getContext())) {
            // The phone's own directories, which no account serves, go by their name alone.
            boolean own = directory.getType() == null;
            result.addRow(new Object[]{directory.getId(), own ? directory.getName() : directory.getType(), own ? null : directory.getName()});
        }
        return result;
    }

    /** All directories, in the provider's order; none when they cannot be read. */
    public static List<DirectoryTypes> loadDirectories(Context context) {
        return query(context, null, null);
    }

    /** The directory of that id, or null. */
    public static DirectoryTypes getDirectory(Context context, long id) {
        List<DirectoryTypes> found = query(context, Directory._ID + "=?", new String[]{String.valueOf(id)});
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<DirectoryTypes> query(Context context, String selection, String[] args) {
        List<DirectoryTypes> directories = new ArrayList<>();
        try (Cursor c = context.getContentResolver().query(Directory.CONTENT_URI, PROJECTION, selection, args, null)) {
            while (c != null && c.moveToNext()) {
                directories.add(new DirectoryTypes(c.getLong(0), c.getString(1), c.getString(2), c.getString(3), c.getInt(4)));
            }
        } catch (RuntimeException e) {
            // no readable directories
        }
        return directories;
    }
}
