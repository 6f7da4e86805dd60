/*
 * Stores suggested calls and reminders in one SQLite table, and removed frequents in a second.
 * Outside the schema callbacks, every read and write goes through the
 * SuggestedCallsContentProvider URIs rather than this helper's own database handle. Rows of type 0
 * and 1 are reminders: inserting or updating one schedules start and end alarms through
 * SuggestedCallsManager when those dates are still ahead. Deleting a type 2 row records its number
 * as a removed frequent for each account of a sphere. Queries and loaders filter rows by sphere
 * accounts, and buildAccountFilter must always be paired with getAccountSelectionArgs for the same
 * sphere so that placeholders and arguments line up.
 */
package com.orange.phone.database;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.RemoteException;
import android.telecom.PhoneAccountHandle;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

import com.orange.phone.calllog.PhoneAccountSubscriptions;
import com.orange.phone.settings.UserSettings;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.suggestedcalls.SuggestedCallsManager;
import com.orange.phone.util.PhoneNumberHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.FrequentCall;
import model.SuggestedCall;
import model.SuggestedCallKey;
import model.SuggestedCallsLoader;

public class SuggestedCallsDatabase extends SQLiteOpenHelper {
    private static final String TAG = SuggestedCallsDatabase.class.getSimpleName();

    private static final String DATABASE_NAME = "suggestedCalls.db";

    /**
     * Raising this makes onUpgrade run with the stored version as oldVersion; each step there is
     * guarded by the range of old versions that lack its change.
     */
    private static final int DATABASE_VERSION = 7;

    /**
     * Caps how many rows replaceSuggestedCalls inserts per batch, and is also the LIMIT clause
     * appended to the loaders' sort order.
     */
    private static final int LIMIT = 20;

    /**
     * Default for the weight column when it is added during an upgrade from version 2.
     */
    private static final int DEFAULT_VALUE = 0;

    SuggestedCallsDatabase(Context context) {
        this(context, DATABASE_NAME, DATABASE_VERSION);
    }

    private SuggestedCallsDatabase(Context context, String name, int version) {
        // A null CursorFactory means the default cursor implementation is used.
        super(context, name, null, version);
    }

    /**
     * Only the upgrade from versions below 2 calls this, before rebuilding both tables from
     * scratch.
     */
    private void dropTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS suggested_calls_table");
        db.execSQL("DROP TABLE IF EXISTS removed_frequents_table");
    }

    /**
     * Date columns hold epoch milliseconds, since the code compares them with
     * System.currentTimeMillis(); hidden holds 1 or 0.
     */
    private void createSuggestedCallsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE suggested_calls_table (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "phone_number TEXT," +
                "start_date LONG," +
                "end_date LONG," +
                "weight INTEGER," +
                "periodicity LONG," +
                "why TEXT," +
                "type INTEGER," +
                "contact_lookup_key TEXT," +
                "ignored_until LONG," +
                "hidden INTEGER, " +
                "phone_account_name TEXT," +
                "phone_account_id TEXT" +
                ");");
        // Both tables are created here, so onCreate and the below-2 upgrade need only this one
        // call.
        createRemovedFrequentsTable(db);
    }

    private void createRemovedFrequentsTable(SQLiteDatabase db) {
        // One row per number and account pair whose frequent suggestion was removed; date is the
        // removal time in milliseconds.
        db.execSQL("CREATE TABLE removed_frequents_table (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "phone_number TEXT," +
                "date LONG," +
                "phone_account_id TEXT," +
                "phone_account_name TEXT" + ");");
    }

    /**
     * Returns the new row's URI, or null if the provider returned none. For reminder types, the id
     * parsed from that URI keys the alarms, and a date already past gets no alarm. For example,
     * with now=1000, startDate=500 and endDate=2000, only the end alarm is scheduled.
     */
    public static Uri insertSuggestedCall(Context context, SuggestedCall call) {
        ContentValues values = new ContentValues();
        values.put("phone_number", call.number);
        values.put("contact_lookup_key", call.contactLookupKey);
        values.put("start_date", call.startDate);
        values.put("end_date", call.endDate);
        values.put("weight", call.weight);
        values.put("why", call.why);
        values.put("type", call.type);
        // Stored as 1 or 0 because readCall treats any value above 0 as hidden.
        values.put("hidden", call.hidden ? 1 : 0);
        values.put("phone_account_name", call.phoneAccountHandleName);
        values.put("phone_account_id", call.phoneAccountHandleId);

        Uri uri = context.getContentResolver().insert(SuggestedCallsContentProvider.SUGGESTED_CALLS_URI, values);

        // The null check protects parseId, which needs a URI ending in the numeric row id.
        if (isSuggestion(call) && uri != null) {
            long id = ContentUris.parseId(uri);
            long now = System.currentTimeMillis();
            if (now < call.startDate) {
                SuggestedCallsManager.getInstance(context).scheduleStartAlarm(context, id, call.startDate);
            }
            if (now < call.endDate) {
                SuggestedCallsManager.getInstance(context).scheduleEndAlarm(context, id, call.endDate);
            }
        }

        return uri;
    }

    // Entries older than 30 days are deleted while being read.
    public static HashMap getFrequentDates(Context context) {
        // Maps SuggestedCallKey(number, account name, account id) to the removal date in
        // milliseconds.
        HashMap map = new HashMap();
        try (Cursor c = context.getContentResolver().query(SuggestedCallsContentProvider.REMOVED_FREQUENTS_URI, null, null, null, null)) {
            long now = System.currentTimeMillis();
            if (c != null) {
                int numberIdx = c.getColumnIndex("phone_number");
                int phoneAccountIdIdx = c.getColumnIndex("phone_account_id");
                int phoneAccountNameIdx = c.getColumnIndex("phone_account_name");
                while (c.moveToNext()) {
                    long date = c.getLong(c.getColumnIndex("date"));
                    // 30 days is 2,592,000,000 ms, which exceeds the int range; the L suffix makes
                    // the product long from its first factor. A row dated 31 days ago is deleted
                    // and left out of the map, while one dated 29 days ago is kept.
                    if (now - date > 30L * 24 * 60 * 60 * 1000) {
                        deleteFrequent(context, c.getLong(c.getColumnIndex("_id")));
                    } else {
                        String n = c.getString(numberIdx);
                        String phoneAccountId = c.getString(phoneAccountIdIdx);
                        String phoneAccountName = c.getString(phoneAccountNameIdx);
                        // If two rows share a key, the later row's date replaces the earlier one
                        // in the map.
                        map.put(new SuggestedCallKey(n, phoneAccountName, phoneAccountId), date);
                    }
                }
            }
        }
        return map;
    }

    /**
     * Only forwards to SuggestedCallsManager.onCallAdded; unlike insertSuggestedCall, it writes
     * nothing and schedules no alarms.
     */
    void notifyCallInserted(Context context, SuggestedCall call) {
        SuggestedCallsManager.getInstance(context).onCallAdded(context, call);
    }

    /**
     * Tells the manager the call changed, and cancels the pending alarms of reminder types,
     * because the row those alarms refer to is gone.
     */
    void refreshCallAfterDelete(Context context, SuggestedCall call) {
        SuggestedCallsManager.getInstance(context).onCallUpdated(context, call);
        if (isSuggestion(call)) {
            SuggestedCallsManager.getInstance(context).cancelAlarms(context, call.id);
        }
    }

    /**
     * Overwrites every stored column of the row with call.id and returns the provider's update
     * count, which is 0 if no row has that id. For reminder types, the old alarms are cancelled
     * before new ones are scheduled from the new dates, so a date moved into the past leaves no
     * stale alarm. This alarm handling runs even when count is 0.
     */
    public static int updateSuggestedCall(Context context, SuggestedCall call) {
        ContentValues values = new ContentValues();
        values.put("phone_number", call.number);
        values.put("contact_lookup_key", call.contactLookupKey);
        values.put("start_date", call.startDate);
        values.put("end_date", call.endDate);
        values.put("weight", call.weight);
        values.put("why", call.why);
        values.put("type", call.type);
        values.put("hidden", call.hidden ? 1 : 0);
        values.put("phone_account_name", call.phoneAccountHandleName);
        values.put("phone_account_id", call.phoneAccountHandleId);
        // The id is a long concatenated into the selection, so the clause stays numeric with no
        // arguments.
        int count = context.getContentResolver().update(SuggestedCallsContentProvider.SUGGESTED_CALLS_URI, values, "_id=" + call.id, null);
        if (isSuggestion(call)) {
            SuggestedCallsManager.getInstance(context).cancelAlarms(context, call.id);
            long now = System.currentTimeMillis();
            if (now < call.startDate) {
                SuggestedCallsManager.getInstance(context).scheduleStartAlarm(context, call.id, call.startDate);
            }
            if (now < call.endDate) {
                SuggestedCallsManager.getInstance(context).scheduleEndAlarm(context, call.id, call.endDate);
            }
        }
        return count;
    }

    /**
     * Replaces all rows of one type with at most LIMIT calls from the list, in list order, as a
     * single provider batch, and schedules no alarms. It returns the number of operation results,
     * which is one delete plus each insert (25 calls give 21), or -1 if the batch throws. Each
     * inserted row keeps its own call.type, which this method does not check against type.
     */
    public static int replaceSuggestedCalls(Context context, int type, List<SuggestedCall> suggestedCallList) {
        for (SuggestedCall c : suggestedCallList) {
            c.toString();
        }

        int number = Math.min(suggestedCallList.size(), LIMIT);
        ArrayList<ContentProviderOperation> operationList =
                new ArrayList<>();
        // The delete is placed first so it cannot remove the rows inserted after it in the same
        // batch.
        operationList.add(ContentProviderOperation.newDelete(SuggestedCallsContentProvider.SUGGESTED_CALLS_URI)
                .withSelection("type=?", new String[]{String.valueOf(type)}).build());

        for (int i = 0; i < number; i++) {
            SuggestedCall call = suggestedCallList.get(i);
            ContentValues values = new ContentValues();
            values.put("phone_number", call.number);
            values.put("contact_lookup_key", call.contactLookupKey);
            values.put("start_date", call.startDate);
            values.put("end_date", call.endDate);
            values.put("weight", call.weight);
            values.put("why", call.why);
            values.put("type", call.type);
            values.put("hidden", call.hidden ? 1 : 0);
            values.put("phone_account_name", call.phoneAccountHandleName);
            values.put("phone_account_id", call.phoneAccountHandleId);
            operationList.add(ContentProviderOperation.newInsert(SuggestedCallsContentProvider.SUGGESTED_CALLS_URI).withValues(values).build());
        }

        try {
            // applyBatch takes the authority string rather than the full URI.
            return context.getContentResolver().applyBatch(SuggestedCallsContentProvider.SUGGESTED_CALLS_URI.getAuthority(), operationList).length;
        } catch (OperationApplicationException | RemoteException e) {
            return -1;
        }
    }

    /**
     * Returns the row with this id, or null when there is no match or the provider returns no
     * cursor.
     */
    public static SuggestedCall getSuggestedCall(Context context, long id) {
        SuggestedCall call = null;
        try (Cursor cursor = context.getContentResolver().query(SuggestedCallsContentProvider.SUGGESTED_CALLS_URI,
                null,
                "_id=" + id,
                null,
                null)) {
            if (cursor != null && cursor.moveToFirst()) {
                call = readCall(cursor);
            }
        }
        return call;
    }

    /**
     * Matches number and both account columns exactly and returns the first hit as a FrequentCall,
     * or null; upsertFrequent uses the result to choose between insert and update.
     */
    private static FrequentCall findCallByNumberAndAccount(Context context, String number, String phoneAccountId, String phoneAccountName) {
        FrequentCall call = null;
        try (Cursor cursor = context.getContentResolver().query(SuggestedCallsContentProvider.REMOVED_FREQUENTS_URI,
                null,
                "phone_number=? AND phone_account_id=? AND phone_account_name=?",
                new String[]{number, phoneAccountId, phoneAccountName},
                null)) {
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                long date = cursor.getLong(cursor.getColumnIndex("date"));
                call = new FrequentCall(id, number, date, phoneAccountId, phoneAccountName);
            }
        }
        return call;
    }

    /**
     * When the number and account are already present, the date of that row is refreshed in place
     * instead of adding a second row.
     */
    private static void upsertFrequent(Context context, String number, long date, String phoneAccountId, String phoneAccountName) {
        FrequentCall call = findCallByNumberAndAccount(context, number, phoneAccountId, phoneAccountName);
        ContentValues values = new ContentValues();
        values.put("phone_number", number);
        values.put("date", date);
        values.put("phone_account_id", phoneAccountId);
        values.put("phone_account_name", phoneAccountName);

        if (call == null) {
            context.getContentResolver().insert(SuggestedCallsContentProvider.REMOVED_FREQUENTS_URI, values);
        } else {
            context.getContentResolver().update(SuggestedCallsContentProvider.REMOVED_FREQUENTS_URI, values, "_id=" + call.id, null);
        }
    }

    private static int deleteFrequent(Context context, long id) {
        return context.getContentResolver().delete(SuggestedCallsContentProvider.REMOVED_FREQUENTS_URI, "_id=" + id, null);
    }

    /**
     * The row is read before it is deleted so that its type and number are still available
     * afterwards. Only type 2 rows continue on: they are recorded as removed for the named sphere,
     * or the default one, and then SuggestedCallsLoader.refresh runs. The return value is the
     * delete count, which is 0 when the id was unknown.
     */
    public static int deleteSuggestedCallAndRefresh(Context context, long id, String sphereName) {
        SuggestedCall callToDelete = getSuggestedCall(context, id);
        int deleteCount = deleteSuggestedCall(context, id);

        // A removed frequent is remembered for every account of the sphere.
        if (callToDelete != null && callToDelete.type == 2) {
            List<PhoneAccountHandle> phoneAccounts = SphereManager2.getInstance().getSphereOrDefault(sphereName).getAccounts();
            for (PhoneAccountHandle q : phoneAccounts) {
                // The account name is stored as the handle's flattened short component name, the
                // same form used by the selection arguments. The time is read once per account, so
                // the dates can differ slightly between rows.
                upsertFrequent(context, callToDelete.number, System.currentTimeMillis(), q.getId(), q.getComponentName().flattenToShortString());
            }
            SuggestedCallsLoader.refresh(context, null);
        }

        return deleteCount;
    }

    /**
     * Deletes by id only; no alarm is cancelled and no manager is told.
     */
    public static int deleteSuggestedCall(Context context, long id) {
        return context.getContentResolver().delete(SuggestedCallsContentProvider.SUGGESTED_CALLS_URI, "_id=" + id, null);
    }

    /**
     * Deletes reminder rows whose start_date has already passed and whose stored number contains
     * the normalized number anywhere inside it, so a short input can match several rows.
     */
    public static int deleteStartedRemindersForNumber(Context context, String number) {
        String selection = "type IN (0,1)";
        selection += " AND phone_number LIKE ?";
        // The current time is written into the SQL as a literal, so a row starting exactly now is
        // kept.
        selection += " AND start_date<" + System.currentTimeMillis();
        String[] selectionArgs = new String[]{"%" + PhoneNumberHelper.getNormalizedNumber(context, number) + "%"};
        return context.getContentResolver().delete(SuggestedCallsContentProvider.SUGGESTED_CALLS_URI, selection, selectionArgs);
    }

    /**
     * Returns a raw cursor that the caller must close. Unlike the three-argument queryCalls, these
     * two-argument queries add no hidden filter.
     */
    public static Cursor queryAllCalls(Context context) {
        return queryCalls(context, null);
    }

    public static Cursor queryCallsOfTypeTwo(Context context) {
        return queryCalls(context, "type=2");
    }

    public static Cursor queryVisibleCalls(Context context) {
        return queryCalls(context, "type IN (0,1)");
    }

    /**
     * The account filter and its arguments both come from the current sphere, so the number of ?
     * marks matches the number of arguments. Built-in spheres also admit rows that have no
     * account. An empty filter leaves only the hidden and type clauses.
     */
    private static Cursor queryCallsForAccounts(Context context) {
        List<String> args = new ArrayList<>();

        String currentSphere = SphereManager2.getInstance().getCurrentSphereName();
        String fullSelection = buildAccountFilter(currentSphere, SphereManager2.isBuiltInSphere(currentSphere));
        if (!TextUtils.isEmpty(fullSelection)) {
            String[] selectionArgs = getAccountSelectionArgs(currentSphere);
            Collections.addAll(args, selectionArgs);
        }

        return queryCalls(context, fullSelection, args);
    }

    /**
     * selection must be non-null, with an empty string meaning none, because concatenating onto
     * null would produce the text "nullhidden=0". The account filters it receives are already
     * wrapped in parentheses, which keeps the appended AND clauses from binding into an inner OR.
     */
    private static Cursor queryCalls(Context context, String selection, List<String> args) {
        if (!TextUtils.isEmpty(selection)) {
            selection += " AND ";
        }
        selection += "hidden=0";
        selection += " AND type IN (0,1)";

        return context.getContentResolver().query(SuggestedCallsContentProvider.SUGGESTED_CALLS_URI, TimedRuleColumns.columns, selection, args.toArray(new String[0]), null);
    }

    /**
     * With a null selection, every row is returned, hidden rows included.
     */
    private static Cursor queryCalls(Context context, String selection) {
        return context.getContentResolver().query(SuggestedCallsContentProvider.SUGGESTED_CALLS_URI, TimedRuleColumns.columns, selection, null, null);
    }

    /**
     * Loads reminder rows, hidden ones included, ordered and capped by getCallsSortOrder.
     */
    public static CursorLoader createCallLogLoader(Context context) {
        String selection = "type IN";
        selection += " (0,1)";

        return new CursorLoader(context, SuggestedCallsContentProvider.SUGGESTED_CALLS_URI, TimedRuleColumns.columns, selection, null, getCallsSortOrder());
    }

    private static Cursor queryNonMatchingCalls(Context context) {
        List<String> args = new ArrayList<>();
        StringBuilder fullSelection = new StringBuilder();

        String currentSphere = SphereManager2.getInstance().getCurrentSphereName();
        // The null-account flag is the opposite of queryCallsForAccounts. A row with NULL account
        // columns makes the filter NULL or true, and in both cases NOT excludes the row. When the
        // filter is empty, no NOT clause is added and every visible reminder is returned.
        String whereSelection = buildAccountFilter(currentSphere, !SphereManager2.isBuiltInSphere(currentSphere));
        if (!TextUtils.isEmpty(whereSelection)) {
            fullSelection.append("(").append("NOT ").append(whereSelection).append(")");
            String[] selectionArgs = getAccountSelectionArgs(currentSphere);
            Collections.addAll(args, selectionArgs);
        }

        return queryCalls(context, fullSelection.toString(), args);
    }

    /**
     * Builds the main list's loader: rows that are not hidden, with type 2 rows only when the user
     * setting allows them, restricted to the current sphere's accounts. Built-in spheres also
     * admit rows that have no account. Types other than 2 are not filtered by type here.
     */
    public static CursorLoader createFilteredCallsLoader(Context context) {
        StringBuilder selection = new StringBuilder();
        List<String> args = new ArrayList<>();
        selection.append("hidden=0");

        if (!UserSettings.getInstance().isSuggestedCallsDisplay()) {
            selection.append(" AND ").append("type").append(" <> ")
                    .append(2);
        }

        String currentSphere = SphereManager2.getInstance().getCurrentSphereName();
        boolean isDefaultSphere = SphereManager2.isBuiltInSphere(currentSphere);
        String fullSelection = buildAccountFilter(currentSphere, isDefaultSphere);
        if (!TextUtils.isEmpty(fullSelection)) {
            selection.append(" AND (").append(fullSelection).append(")");
            String[] selectionArgs = getAccountSelectionArgs(currentSphere);
            Collections.addAll(args, selectionArgs);
        }

        return new CursorLoader(context, SuggestedCallsContentProvider.SUGGESTED_CALLS_URI, TimedRuleColumns.columns, selection.toString(), args.toArray(new String[0]), getCallsSortOrder());
    }

    // Reminders (types 0 and 1) first, then by weight and most recent start.
    private static String getCallsSortOrder() {
        // The LIMIT rides on the sort order string because CursorLoader takes no separate limit,
        // and ROWID breaks remaining ties. For example, a type 2 row of weight 9 still sorts after
        // a type 1 row of weight 0, because the CASE expression maps reminders to 0.
        return "CASE type WHEN 0 THEN 0 WHEN 1 THEN 0 ELSE 1 END ASC, " +
                "weight DESC, " +
                "start_date DESC, " +
                "ROWID LIMIT " + LIMIT;
    }

    /**
     * Returns reminder rows of the given sphere whose number contains the normalized number,
     * hidden ones included, oldest start first. The LIKE argument is added to args first because
     * its ? comes before the account placeholders in the selection.
     */
    public static List<SuggestedCall> findCallsByNumber(Context context, String number, String sphereName) {
        List<SuggestedCall> callList = new ArrayList<>();
        String normalizedNumber = PhoneNumberHelper.getNormalizedNumber(context, number);

        List<String> args = new ArrayList<>();
        String selection = "phone_number LIKE ?";
        args.add("%" + normalizedNumber + "%");
        selection += " AND type IN (0,1)";

        String fullSelection = buildAccountFilter(sphereName, SphereManager2.isBuiltInSphere(sphereName));
        if (!TextUtils.isEmpty(fullSelection)) {
            selection += " AND (" + fullSelection + ")";
            String[] selectionArgs = getAccountSelectionArgs(sphereName);
            Collections.addAll(args, selectionArgs);
        }

        try (Cursor c = context.getContentResolver().query(
                SuggestedCallsContentProvider.SUGGESTED_CALLS_URI,
                null,
                selection,
                args.toArray(new String[0]),
                "start_date ASC"
        )) {
            if (c != null) {
                while (c.moveToNext()) {
                    callList.add(readCall(c));
                }
            }
        }
        return callList;
    }

    /**
     * Keys are sphere ids, not accounts: each visible reminder's account is rebuilt as a
     * PhoneAccountHandle and mapped to its sphere. For example, two rows on accounts of one sphere
     * give {sphereId: 2}.
     */
    public static Map countCallsPerAccount(Context context) {
        Map<String, Integer> count = new HashMap<>();
        try (Cursor cursor = context.getContentResolver().query(
                SuggestedCallsContentProvider.SUGGESTED_CALLS_URI,
                TimedRuleColumns.columns,
                "hidden=0 AND type IN (0,1)",
                null,
                null
        )) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SuggestedCall call = readCall(cursor);
                    String key = SphereManager2.getInstance().getSphereForAccount(
                            PhoneAccountSubscriptions.createPhoneAccountHandle(call.phoneAccountHandleName, call.phoneAccountHandleId)).getSphereId();
                    if (count.containsKey(key)) {
                        count.put(key, count.get(key) + 1);
                    } else {
                        count.put(key, 1);
                    }
                }
            }
        }
        return count;
    }

    /**
     * Columns are looked up by name, so the cursor's projection must include each column read
     * here.
     */
    public static SuggestedCall readCall(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        String number = cursor.getString(cursor.getColumnIndex("phone_number"));
        String lookupKey = cursor.getString(cursor.getColumnIndex("contact_lookup_key"));
        long startDate = cursor.getLong(cursor.getColumnIndex("start_date"));
        long endDate = cursor.getLong(cursor.getColumnIndex("end_date"));
        int weight = cursor.getInt(cursor.getColumnIndex("weight"));
        String why = cursor.getString(cursor.getColumnIndex("why"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        boolean hidden = cursor.getInt(cursor.getColumnIndex("hidden")) > 0;
        String phoneAccountHandleName = cursor.getString(cursor.getColumnIndex("phone_account_name"));
        String phoneAccountHandleId = cursor.getString(cursor.getColumnIndex("phone_account_id"));
        return new SuggestedCall(id, number, lookupKey, startDate, endDate, weight, why, type, hidden, phoneAccountHandleName, phoneAccountHandleId);
    }

    public static int countCalls(Context context) {
        // An empty string is passed instead of null because queryCalls appends to the selection.
        try (Cursor cursor = queryCalls(context, "", new ArrayList<>())) {
            // A null cursor counts as 0.
            return cursor != null ? cursor.getCount() : 0;
        }
    }

    public static int countCallsForAccounts(Context context) {
        try (Cursor cursor = queryCallsForAccounts(context)) {
            return cursor != null ? cursor.getCount() : 0;
        }
    }

    public static int countNonMatchingCalls(Context context) {
        try (Cursor cursor = queryNonMatchingCalls(context)) {
            return cursor != null ? cursor.getCount() : 0;
        }
    }

    public static int countCallsByNumber(Context context, String number, String sphereName) {
        // Loads every matching row just to take the size of the list.
        return findCallsByNumber(context, number, sphereName).size();
    }

    public static boolean isSuggestion(SuggestedCall call) {
        // Types 0 and 1 are the reminder rows that carry alarms.
        return call.type == 1 || call.type == 0;
    }

    // Built-in spheres exclude the accounts of all other spheres; other spheres include only their own accounts.
    private static String buildAccountFilter(String sphereName, boolean useNullAccount) {
        StringBuilder selection;
        // The branch depends on sphereName alone, so callers choose the null-account clause
        // separately through useNullAccount.
        if (SphereManager2.isBuiltInSphere(sphereName)) {
            selection = buildExcludeAccountSelection(sphereName);
        } else {
            selection = buildIncludeAccountSelection(sphereName);
        }
        // A non-empty filter is widened with an IS NULL test that has no ?, so the argument count
        // is unchanged. An empty filter stays empty, which means no account restriction, and
        // callers then add no arguments.
        if (!TextUtils.isEmpty(selection) && useNullAccount) {
            StringBuilder builder = new StringBuilder();
            builder.append("(");
            builder.append(selection);
            builder.append(" OR ");
            builder.append("phone_account_name").append(" IS NULL");
            builder.append(")");
            selection = builder;
        }
        return selection.toString();
    }

    /**
     * Adds one "(phone_account_name=? AND phone_account_id=?)" group per account, joined by OR.
     * Two accounts give four placeholders. A sphere with no accounts yields an empty builder.
     */
    private static StringBuilder buildIncludeAccountSelection(String sphereName) {
        SphereManager2 sphereManager = SphereManager2.getInstance();
        List<PhoneAccountHandle> accounts = sphereManager.getSphereOrDefault(sphereName).getAccounts();
        StringBuilder selection = new StringBuilder();
        if (!accounts.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            builder.append(" (");
            for (int x = 0; x < accounts.size(); x++) {
                if (x > 0) {
                    builder.append(" OR ");
                }
                builder.append("(");
                builder.append("phone_account_name").append("=?");
                builder.append(" AND ");
                builder.append("phone_account_id").append("=?");
                builder.append(")");
            }
            builder.append(")");
            selection = builder;
        }
        return selection;
    }

    // Two arguments per account: component name, then account id.
    private static String[] getAccountSelectionArgs(String sphereName) {
        SphereManager2 sphereManager = SphereManager2.getInstance();
        List<PhoneAccountHandle> handles;
        // This must pick the same accounts, in the same order, as the selection builders, because
        // each pair of ? marks binds by position.
        if (SphereManager2.isBuiltInSphere(sphereName)) {
            List spheres = new ArrayList<>(sphereManager.getSphereValues());
            spheres.remove(sphereManager.getSphereOrDefault(sphereName));
            handles = SphereManager2.collectAccounts(spheres);
        } else {
            handles = sphereManager.getSphereOrDefault(sphereName).getAccounts();
        }

        // Three handles give six arguments: name0, id0, name1, id1, name2, id2.
        String[] args = new String[handles.size() * 2];
        for (int x = 0; x < handles.size(); x++) {
            PhoneAccountHandle handle = handles.get(x);
            args[x * 2] = handle.getComponentName().flattenToShortString();
            args[(x * 2) + 1] = handle.getId();
        }
        return args;
    }

    /**
     * Adds "(name!=? OR id!=?)" for each account of every other sphere, joined by AND, so a row
     * passes only if it differs from all of them. Rows with NULL account columns evaluate to NULL
     * here, so they match only through the IS NULL clause that buildAccountFilter may add.
     */
    private static StringBuilder buildExcludeAccountSelection(String sphereName) {
        SphereManager2 sphereManager = SphereManager2.getInstance();
        List spheres = new ArrayList<>(sphereManager.getSphereValues());
        // The current sphere is removed from a new list copy, using the sphere objects' equals;
        // the manager's collection is left as it is.
        spheres.remove(sphereManager.getSphereOrDefault(sphereName));
        StringBuilder selection = new StringBuilder();
        List<PhoneAccountHandle> handles = SphereManager2.collectAccounts(spheres);
        if (!handles.isEmpty()) {
            selection.append(" (");
            for (int x = 0; x < handles.size(); x++) {
                if (x > 0) {
                    selection.append(" AND ");
                }
                selection.append("(");
                selection.append("phone_account_name").append("!=?");
                selection.append(" OR ").append("phone_account_id").append("!=?");
                selection.append(")");
            }
            selection.append(")");
        }
        return selection;
    }

    /**
     * A fresh database gets the full current schema from here, so no upgrade step runs.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createSuggestedCallsTable(db);
    }

    /**
     * Steps run in order, each guarded by a version range. An upgrade from 3 creates the
     * removed-frequents table, then adds the account columns, then migrates dates. Versions below
     * 2 are rebuilt, and the >=2 guards then skip every later step.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            dropTables(db);
            createSuggestedCallsTable(db);
        }

        if (oldVersion == 2) {
            // Versions below 2 are rebuilt with weight already present, so only version 2 needs
            // the column added.
            db.execSQL("ALTER TABLE suggested_calls_table ADD COLUMN weight INTEGER DEFAULT " + DEFAULT_VALUE);
        }

        if (oldVersion < 4 && oldVersion >= 2) {
            createRemovedFrequentsTable(db);
        }

        if (oldVersion < 5 && oldVersion >= 2) {
            db.execSQL("ALTER TABLE suggested_calls_table ADD COLUMN phone_account_name TEXT");
            db.execSQL("ALTER TABLE suggested_calls_table ADD COLUMN phone_account_id TEXT");
        }

        // This starts at 4 because, below 4, the table was just created with these columns already
        // in it.
        if (oldVersion < 6 && oldVersion >= 4) {
            db.execSQL("ALTER TABLE removed_frequents_table ADD COLUMN phone_account_id TEXT");
            db.execSQL("ALTER TABLE removed_frequents_table ADD COLUMN phone_account_name TEXT");
        }

        // Copy the legacy date into start_date and set reminders to type 0.
        if (oldVersion < 7 && oldVersion >= 2) {
            // This reads a date column that createSuggestedCallsTable does not define; the step
            // runs only for versions 2 to 6, whose tables were not recreated here.
            try (Cursor cursor = db.query(
                    "suggested_calls_table",
                    new String[]{"_id", "date"},
                    "type IN (0,1)",
                    null,
                    null,
                    null,
                    null
            )) {
                if (cursor != null) {
                    int idIndex = cursor.getColumnIndex("_id");
                    int dateIndex = cursor.getColumnIndex("date");
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(idIndex);
                        long d = cursor.getLong(dateIndex);
                        ContentValues values = new ContentValues();
                        values.put("start_date", d);
                        values.put("type", 0);
                        db.update("suggested_calls_table", values, "_id=" + id, null);
                    }
                }
            }
        }
    }

}
