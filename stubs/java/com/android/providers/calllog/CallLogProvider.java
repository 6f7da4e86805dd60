package com.android.providers.calllog;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.CallLog;
import android.provider.VoicemailContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;

/**
 * Stand-in for Android's call log and voicemail providers (CallLog.Calls, VoicemailContract), which
 * Robolectric lacks: calls and voicemails in one SQLite table, as on the phone, and the voicemail
 * sources' status rows. A new call or voicemail gets the phone's country, as the phone adds it; a
 * change is told under the calls' uri. The call log hides voicemails unless asked with
 * allow_voicemails, and takes a limit; a voicemail's uri keeps the source package that inserted
 * it, and its audio is a file opened through that uri. stubs.Phone registers it under both
 * authorities, as the phone would have them.
 */
public class CallLogProvider extends ContentProvider {

    private static final int CALLS = 1, CALL_ID = 2, CALLS_FILTER = 3, VOICEMAILS = 10, VOICEMAIL_ID = 11,
            STATUS = 20, STATUS_ID = 21;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(CallLog.AUTHORITY, "calls", CALLS);
        MATCHER.addURI(CallLog.AUTHORITY, "calls/#", CALL_ID);
        MATCHER.addURI(CallLog.AUTHORITY, "calls/filter/*", CALLS_FILTER);
        MATCHER.addURI(VoicemailContract.AUTHORITY, "voicemail", VOICEMAILS);
        MATCHER.addURI(VoicemailContract.AUTHORITY, "voicemail/#", VOICEMAIL_ID);
        MATCHER.addURI(VoicemailContract.AUTHORITY, "status", STATUS);
        MATCHER.addURI(VoicemailContract.AUTHORITY, "status/#", STATUS_ID);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // A null name makes SQLiteOpenHelper open an in-memory database. In this stub the call
        // log, voicemails and status rows therefore last only as long as the provider, unlike
        // Android's call log, which is stored on disk.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT,"
                        + " presentation INTEGER NOT NULL DEFAULT 1, date INTEGER, duration INTEGER,"
                        + " data_usage INTEGER, type INTEGER, features INTEGER NOT NULL DEFAULT 0,"
                        + " subscription_component_name TEXT, subscription_id TEXT, new INTEGER DEFAULT 1,"
                        + " name TEXT, numbertype INTEGER, numberlabel TEXT, countryiso TEXT,"
                        + " voicemail_uri TEXT, is_read INTEGER DEFAULT 0, geocoded_location TEXT,"
                        + " lookup_uri TEXT, matched_number TEXT, normalized_number TEXT,"
                        + " photo_id INTEGER NOT NULL DEFAULT 0, photo_uri TEXT, formatted_number TEXT,"
                        + " transcription TEXT, source_package TEXT, source_data TEXT,"
                        + " has_content INTEGER, mime_type TEXT, _data TEXT, dirty INTEGER DEFAULT 0,"
                        + " deleted INTEGER DEFAULT 0, last_modified INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE voicemail_status (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " source_package TEXT, phone_account_component_name TEXT, phone_account_id TEXT,"
                        + " settings_uri TEXT, voicemail_access_uri TEXT, configuration_state INTEGER,"
                        + " data_channel_state INTEGER, notification_channel_state INTEGER,"
                        + " source_type TEXT, quota_occupied INTEGER DEFAULT -1, quota_total INTEGER DEFAULT -1)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(int match) {
        return match >= STATUS ? "voicemail_status" : "calls";
    }

    /** The rows that a uri names, as a selection with its arguments appended. */
    private static String where(Uri uri, int match, String selection) {
        String where = selection;
        if (match == CALL_ID || match == VOICEMAIL_ID || match == STATUS_ID) {
            where = and(where, "_id = " + ContentUris.parseId(uri));
        }
        if (match == VOICEMAILS || match == VOICEMAIL_ID) {
            where = and(where, "type = " + CallLog.Calls.VOICEMAIL_TYPE);
        } else if ((match == CALLS || match == CALL_ID || match == CALLS_FILTER)
                && !"true".equals(uri.getQueryParameter(CallLog.Calls.ALLOW_VOICEMAILS_PARAM_KEY))) {
            where = and(where, "type != " + CallLog.Calls.VOICEMAIL_TYPE);
        }
        if (match == CALLS_FILTER) {
            where = and(where, "PHONE_NUMBERS_EQUAL(number, ?)");
        }
        String sourcePackage = uri.getQueryParameter(VoicemailContract.PARAM_KEY_SOURCE_PACKAGE);
        if (sourcePackage != null && match >= VOICEMAILS) {
            where = and(where, "source_package = " + android.database.DatabaseUtils.sqlEscapeString(sourcePackage));
        }
        return where;
    }

    private static String and(String where, String condition) {
        return TextUtils.isEmpty(where) ? condition : "(" + where + ") AND " + condition;
    }

    private static String[] args(Uri uri, int match, String[] selectionArgs) {
        if (match != CALLS_FILTER) {
            return selectionArgs;
        }
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, args, 0, count);
        }
        args[count] = uri.getLastPathSegment();
        return args;
    }

    private int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return match;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = match(uri);
        Cursor cursor = helper.getReadableDatabase().query(table(match), projection, where(uri, match, selection),
                args(uri, match, selectionArgs), null, null, sortOrder, uri.getQueryParameter(CallLog.Calls.LIMIT_PARAM_KEY));
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        switch (match(uri)) {
            case CALLS:
            case CALLS_FILTER:
                return CallLog.Calls.CONTENT_TYPE;
            case CALL_ID:
                return CallLog.Calls.CONTENT_ITEM_TYPE;
            case VOICEMAILS:
                return VoicemailContract.Voicemails.DIR_TYPE;
            case VOICEMAIL_ID:
                return VoicemailContract.Voicemails.ITEM_TYPE;
            case STATUS:
                return VoicemailContract.Status.DIR_TYPE;
            default:
                return VoicemailContract.Status.ITEM_TYPE;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = match(uri);
        ContentValues row = new ContentValues(values);
        if (match == VOICEMAILS) {
            row.put(CallLog.Calls.TYPE, CallLog.Calls.VOICEMAIL_TYPE);
        }
        if ((match == CALLS || match == VOICEMAILS) && !row.containsKey(CallLog.Calls.COUNTRY_ISO)) {
            row.put(CallLog.Calls.COUNTRY_ISO, countryIso());
        }
        // This stub takes a voicemail's source package only from the uri parameter and checks
        // neither the caller's package nor its voicemail permissions, both of which Android's
        // voicemail provider enforces.
        String sourcePackage = uri.getQueryParameter(VoicemailContract.PARAM_KEY_SOURCE_PACKAGE);
        if (sourcePackage != null && (match == VOICEMAILS || match == STATUS)) {
            row.put(VoicemailContract.SOURCE_PACKAGE_FIELD, sourcePackage);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        long id = db.insert(table(match), null, row);
        Uri itemUri = ContentUris.withAppendedId(uri, id);
        if (match == VOICEMAILS) {
            ContentValues voicemailUri = new ContentValues();
            voicemailUri.put(CallLog.Calls.VOICEMAIL_URI, itemUri.toString());
            db.update("calls", voicemailUri, "_id = " + id, null);
        }
        notifyChange(match);
        return itemUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = match(uri);
        int count = helper.getWritableDatabase().update(table(match), values, where(uri, match, selection),
                args(uri, match, selectionArgs));
        if (count > 0) {
            notifyChange(match);
            if (match == VOICEMAIL_ID) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        }
        return count;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (match(uri) != VOICEMAIL_ID) {
            throw new FileNotFoundException("No content at " + uri);
        }
        File file = new File(getContext().getFilesDir(), "voicemail-" + ContentUris.parseId(uri));
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        int count = helper.getWritableDatabase().delete(table(match), where(uri, match, selection),
                args(uri, match, selectionArgs));
        if (count > 0) {
            notifyChange(match);
        }
        return count;
    }

    /** As the phone adds to a call: the country that it is in (the network's, else the SIM's, else the locale's). */
    private String countryIso() {
        TelephonyManager telephony = getContext().getSystemService(TelephonyManager.class);
        String iso = telephony == null ? null : telephony.getNetworkCountryIso();
        if (TextUtils.isEmpty(iso) && telephony != null) {
            iso = telephony.getSimCountryIso();
        }
        return (TextUtils.isEmpty(iso) ? Locale.getDefault().getCountry() : iso).toUpperCase(Locale.US);
    }

    /** Calls and voicemails share one table: a change to either shows under both authorities. */
    private void notifyChange(int match) {
        if (match >= STATUS) {
            getContext().getContentResolver().notifyChange(VoicemailContract.Status.CONTENT_URI, null);
        } else {
            getContext().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
            getContext().getContentResolver().notifyChange(VoicemailContract.Voicemails.CONTENT_URI, null);
        }
    }
}
