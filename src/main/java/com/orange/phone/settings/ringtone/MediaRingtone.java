/*
 * Registers bundled ringtone audio as rows in the MediaStore external audio collection, so the
 * system can use it as a ringtone. addRingtone looks for an existing row by title through
 * findRingtone. If there is none, it inserts a row built by buildContentValues. It then copies the
 * raw resource bytes into that row's output stream. findOrInsertUri is a second path that matches
 * rows on the DATA file path instead of the title. Instances are built only from cursor rows, and
 * their main use is to rebuild a row's content URI from its id.
 */
package com.orange.phone.settings.ringtone;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateUtils;

import com.orange.phone.R;
import com.orange.phone.util.DeviceUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * An audio entry of the MediaStore, used to register the bundled ringtones.
 */
public class MediaRingtone {
    /**
     * The row's _ID. getContentUri appends it to the external audio collection URI.
     */
    private int id;
    /**
     * Holds RELATIVE_PATH on Android Q and later, and the full DATA file path on earlier versions.
     */
    private final String relativePath;
    private final String title;
    private final String displayName;
    private final String mimeType;
    private final String artist;
    /**
     * DATE_ADDED as read from the row, in seconds.
     */
    private final int dateAdded;
    private final boolean isRingtone;
    private final boolean isNotification;
    private final boolean isAlarm;
    private final boolean isMusic;

    private MediaRingtone(int id, String relativePath, String title, String displayName, String mimeType,
                          String artist, int dateAdded, boolean isRingtone, boolean isNotification, boolean isAlarm, boolean isMusic) {
        this.id = id;
        this.relativePath = relativePath;
        this.title = title;
        this.displayName = displayName;
        this.mimeType = mimeType;
        this.artist = artist;
        this.dateAdded = dateAdded;
        this.isRingtone = isRingtone;
        this.isNotification = isNotification;
        this.isAlarm = isAlarm;
        this.isMusic = isMusic;
    }

    /**
     * On Q and later only RELATIVE_PATH is set to the Ringtones directory, and the provider
     * derives the file name. Earlier versions need an explicit DATA path built as
     * ringtonePath/title.mp3. For example, "/sdcard/Ringtones" and "Orange Garden" give
     * "/sdcard/Ringtones/Orange Garden.mp3".
     */
    private static ContentValues buildContentValues(Context context, String title,
                                                    String ringtonePath) {
        final ContentValues contentValues = new ContentValues();
        final long currentTimeMillis = System.currentTimeMillis();
        if (DeviceUtils.isAtLeastQ()) {
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES);
        } else {
            contentValues.put(MediaStore.Audio.Media.DATA, ringtonePath + "/" + title + ".mp3");
        }
        contentValues.put(MediaStore.Audio.AudioColumns.TITLE, title);
        contentValues.put(MediaStore.Audio.AudioColumns.DISPLAY_NAME, title);
        // DATE_ADDED is stored in seconds, so the millisecond clock is divided and then truncated
        // to int. For example, 5500 ms becomes 5.
        contentValues.put(MediaStore.Audio.AudioColumns.DATE_ADDED, (int) (currentTimeMillis / DateUtils.SECOND_IN_MILLIS));
        contentValues.put(MediaStore.Audio.AudioColumns.MIME_TYPE, "audio/mpeg");
        contentValues.put(MediaStore.Audio.AudioColumns.ARTIST, context.getString(R.string.app_name));
        // The row is flagged as usable for ringtones and notifications but not for alarms or
        // music.
        contentValues.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, Boolean.TRUE);
        contentValues.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, Boolean.TRUE);
        contentValues.put(MediaStore.Audio.AudioColumns.IS_ALARM, Boolean.FALSE);
        contentValues.put(MediaStore.Audio.AudioColumns.IS_MUSIC, Boolean.FALSE);
        return contentValues;
    }

    /**
     * Find Ringtone in MediaStore by title.
     *
     * @param contentResolver resolver used to query the MediaStore
     * @param title           ringtone title
     * @return the matching ringtone, or null if none is found
     */
    private static MediaRingtone findRingtone(ContentResolver contentResolver, String title) {
        // Every external audio row is fetched with all columns, and the title match happens in
        // Java below rather than through a selection. Try-with-resources closes the cursor on
        // every path.
        try (Cursor internalMediaCursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            if (internalMediaCursor != null) {
                final int idCol = internalMediaCursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
                final int relativePathCol;
                // The path column depends on the platform version and must match the column that
                // buildContentValues writes.
                if (DeviceUtils.isAtLeastQ()) {
                    relativePathCol = internalMediaCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.RELATIVE_PATH);
                } else {
                    relativePathCol = internalMediaCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                }
                final int titleCol = internalMediaCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
                final int displayNameCol = internalMediaCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
                final int mimeCol = internalMediaCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE);
                final int artistCol = internalMediaCursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
                final int addedCol = internalMediaCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED);
                final int ringtoneCol = internalMediaCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE);
                final int notifCol = internalMediaCursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.IS_NOTIFICATION);
                final int alarmCol = internalMediaCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_ALARM);
                final int musicCol = internalMediaCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC);
                List<MediaRingtone> ringtones = new ArrayList<>();
                // All rows are materialised before matching, so memory grows with the size of the
                // device's audio library.
                while (internalMediaCursor.moveToNext()) {
                    MediaRingtone androidRingtone = new MediaRingtone(
                            internalMediaCursor.getInt(idCol),
                            internalMediaCursor.getString(relativePathCol),
                            internalMediaCursor.getString(titleCol),
                            internalMediaCursor.getString(displayNameCol),
                            internalMediaCursor.getString(mimeCol),
                            internalMediaCursor.getString(artistCol),
                            internalMediaCursor.getInt(addedCol),
                            internalMediaCursor.getInt(ringtoneCol) == 1,
                            internalMediaCursor.getInt(notifCol) == 1,
                            internalMediaCursor.getInt(alarmCol) == 1,
                            internalMediaCursor.getInt(musicCol) == 1
                    );
                    ringtones.add(androidRingtone);
                }
                // The first row in cursor order whose title equals the requested one wins, so
                // duplicate titles resolve to the earliest row.
                for (MediaRingtone androidRingtone : ringtones) {
                    if (androidRingtone.title.equals(title)) {
                        return androidRingtone;
                    }
                }
            }
        } catch (final IllegalArgumentException e) {
        }
        // Reached when the cursor is null, when no title matches, or when getColumnIndexOrThrow
        // threw IllegalArgumentException for a missing column.
        return null;
    }

    /**
     * Matches rows in contentUri whose DATA column equals path/title.mp3. A match returns
     * contentUri with that row's _ID appended. Otherwise a new row is inserted into the collection
     * that getContentUriForPath picks for the file's absolute path, and whatever insert returns is
     * passed back, which may be null.
     */
    static Uri findOrInsertUri(Context context, String path, File file, Uri contentUri, String title) {
        final ContentResolver contentResolver = context.getContentResolver();

        final String selection = MediaStore.Audio.Media.DATA + "=?";
        final String[] selectionArgs = new String[]{path + "/" + title + ".mp3"};
        final String[] projection = new String[]{MediaStore.Audio.Media._ID};
        try (final Cursor cursor = contentResolver.query(contentUri, projection, selection,
                selectionArgs, null)) {
            // An empty cursor fails moveToFirst and so falls through to the insert branch.
            if (cursor != null && cursor.moveToFirst()) {
                Uri lookupUri = contentUri;
                // _ID is the only projected column, so the lookup always finds it.
                lookupUri = Uri.withAppendedPath(contentUri,
                        cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
                // already exist
                return lookupUri;
            } else {
                final ContentValues contentValues = buildContentValues(context, title, path);
                return contentResolver.insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()),
                        contentValues);
            }
        }
    }

    /**
     * Add a ringtone in MediaStore if it's not already there.
     *
     * @param context    calling context
     * @param title      ringtone title
     * @param resourceId ringtone resource id
     * @return ringtone uri or null in case of an error
     */
    static Uri addRingtone(Context context, String title, int resourceId) {

        // A row that already carries the title is reused and its audio is overwritten; otherwise a
        // new row is inserted. The raw resource is copied into the row in both cases.
        final ContentResolver contentResolver = context.getContentResolver();
        final MediaRingtone existingRingtone = findRingtone(contentResolver, title);
        final ContentValues contentValues;
        Uri uri = null;
        contentValues = buildContentValues(context, title, null);
        if (existingRingtone == null) {
            uri = contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues);
        } else {
            uri = existingRingtone.getContentUri();
        }
        // A failed insert yields null, in which case nothing is written and null is returned.
        if (uri != null) {
            try (
                    InputStream is = context.getResources().openRawResource(resourceId);
                    OutputStream out = contentResolver.openOutputStream(uri)
            ) {
                // The early return still closes both streams through try-with-resources.
                if (out == null) {
                    return null;
                }
                // Copies in 1024-byte chunks until read reports end of stream with -1.
                byte[] buf = new byte[1024];
                int len;
                while ((len = is.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            } catch (final IOException e) {
                // Any read or write failure turns the result into null, the error value documented
                // above.
                uri = null;
            }
        }
        return uri;
    }

    Uri getContentUri() {
        // For example, id 42 yields the external audio media URI with "/42" appended.
        return ContentUris.withAppendedId(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                id
        );
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("AndroidRingtone{");
        sb.append("Id=").append(id);
        sb.append(", Title='").append(title).append('\'');
        sb.append(", RelativePath='").append(relativePath).append('\'');
        sb.append(", DisplayName='").append(displayName).append('\'');
        sb.append(", MimeType='").append(mimeType).append('\'');
        sb.append(", Artist='").append(artist).append('\'');
        sb.append(", DateAdded=").append(dateAdded);
        sb.append(", Ringtone=").append(isRingtone);
        sb.append(", Notification=").append(isNotification);
        sb.append(", Alarm=").append(isAlarm);
        sb.append(", Music=").append(isMusic);
        sb.append('}');
        return sb.toString();
    }
}
