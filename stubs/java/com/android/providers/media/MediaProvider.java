package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Audio.Media;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.function.Supplier;

/**
 * Stand-in for Android's media provider (MediaStore), which Robolectric lacks: the audio files
 * table in SQLite, with the columns that the app reads and writes when it adds its own ringtones,
 * and each row's bytes in a file of its own. stubs.Phone registers it as the phone would have it.
 * A row's output stream goes straight to its file: the descriptor path of openFile needs
 * java.io opened to Robolectric to close.
 */
public class MediaProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase d) {
                d.execSQL("CREATE TABLE audio (" + Media._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + Media.DATA + " TEXT, " + Media.RELATIVE_PATH + " TEXT, " + Media.TITLE + " TEXT, "
                        + Media.DISPLAY_NAME + " TEXT, " + Media.MIME_TYPE + " TEXT, " + Media.ARTIST + " TEXT, "
                        + Media.DATE_ADDED + " INTEGER, " + Media.IS_RINGTONE + " INTEGER DEFAULT 0, "
                        + Media.IS_NOTIFICATION + " INTEGER DEFAULT 0, " + Media.IS_ALARM + " INTEGER DEFAULT 0, "
                        + Media.IS_MUSIC + " INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    /** A row's own URI (…/audio/media/17) narrows the selection to that row. */
    private static String where(Uri uri, String selection) {
        if (!isRow(uri)) {
            return selection;
        }
        String byId = Media._ID + "=" + ContentUris.parseId(uri);
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    private static boolean isRow(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("audio", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert("audio", null, values);
        if (id < 0) {
            return null;
        }
        Uri row = ContentUris.withAppendedId(uri, id);
        File file = file(row);
        // Robolectric's resolver hands out a row's output stream from what is registered for it.
        try {
            Object resolver = Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class)
                    .invoke(null, getContext().getContentResolver());
            resolver.getClass().getMethod("registerOutputStreamSupplier", Uri.class, Supplier.class)
                    .invoke(resolver, row, (Supplier<OutputStream>) () -> {
                        try {
                            return new FileOutputStream(file);
                        } catch (FileNotFoundException e) {
                            throw new IllegalStateException(e);
                        }
                    });
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Robolectric is needed to write " + row, e);
        }
        return row;
    }

    private File file(Uri row) {
        File dir = new File(getContext().getFilesDir(), "media");
        dir.mkdirs();
        return new File(dir, row.getLastPathSegment());
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("audio", values, where(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("audio", where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return isRow(uri) ? "audio/mpeg" : "vnd.android.cursor.dir/audio";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (!isRow(uri)) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }
}
