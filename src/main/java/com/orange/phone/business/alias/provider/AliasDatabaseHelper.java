/*
 * Keeps the alias settings in a SQLite key/value table named "service" and migrates them between
 * schema versions. onCreate fills the table with one row per default key. onUpgrade applies each
 * migration whose version threshold the old database is below, in ascending order, and always
 * finishes with rebuildTable. rebuildTable recreates the table from the defaults and then writes
 * back the stored non-null values. readSetting and migrateContext read single rows through the
 * provider's key selection, and the constructor registers the settings URI with the provider's
 * matcher under code 1.
 */
package com.orange.phone.business.alias.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.telephony.SubscriptionInfo;

import app.alias.AliasAssociation;
import com.orange.phone.DialerApp;
import com.orange.phone.business.alias.AliasSubscriptionStep;
import com.orange.phone.business.alias.model.v2.AssociationCreator;
import com.orange.phone.contact.ContactRepository;
import com.orange.phone.util.CursorUtils;
import com.orange.phone.util.SubscriptionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helper for accessing settings
 */
class AliasDatabaseHelper extends SQLiteOpenHelper
{
    /**
     * Kept for the version 48 migration, which needs it to look up a SIM's ICC id, and for the
     * contact repository used in migrateContext.
     */
    private final Context context;
    AliasDatabaseHelper(Context context) {
        // The database is "alias.db" at version 48. Raising this number makes onUpgrade run with
        // the previous version, so each new migration needs a "previousVersion < N" block there.
        super(context, "alias.db", null, 48);
        this.context = context;
        Uri uri = AliasProviderDefaults.buildServiceUri(context);
        String uriPath = uri.getPath().substring(1);
        // Match code 1 is added to the shared static matcher each time a helper is constructed.
        AliasServiceProvider.uriMatcher.addURI(uri.getAuthority(), uriPath, 1);
    }

    private void insertRow(final SQLiteDatabase db, final String key, final String value) {
        final ContentValues rowData = new ContentValues();
        rowData.put("key", key);
        rowData.put("value", value);
        // insertOrThrow throws on failure, for example on a duplicate primary key, instead of
        // returning -1. Inserting a key that already exists is therefore an error here.
        db.insertOrThrow("service", null, rowData);
    }

    private void createTable(SQLiteDatabase db)
    {
        // Because key is the primary key, each setting has at most one row.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "service" + '(' + "key" + " TEXT NOT NULL PRIMARY KEY," + "value" + " TEXT);");
        // Every default key gets a row, including those whose default is null; these are stored as
        // SQL NULL.
        Set<Map.Entry> set = AliasProviderDefaults.defaults.entrySet();
        for (Map.Entry entry : set) {
            insertSettingValue(db, (String) entry.getKey(), entry.getValue());
        }
    }

    /**
     * Rewrites the "ctx" row so it keeps only the old contact id, with creator UNKNOWN and the
     * flag TRUE. It throws if the row is missing. A value that is null, fails to parse, or has no
     * contact id is left as it is.
     */
    private void migrateContext(final SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.query("service", null, AliasServiceProvider.getKeySelection(), new String[] {"ctx"}, null, null, null);
            if (cursor == null) {
                throw new SQLiteDatabaseCorruptException("Query failed: service");
            }
            // createTable always inserts "ctx", so a missing row means the table is not in the
            // expected state.
            if (!cursor.moveToFirst()) {
                throw new IllegalArgumentException("Illegal setting key:" + "ctx");
            }
            final String key = cursor.getString(cursor.getColumnIndexOrThrow("key"));
            final String value = cursor.getString(cursor.getColumnIndexOrThrow("value"));
            if (value != null) {
                final ContactRepository contactRepository = ContactRepository.getInstance(context);
                final AliasAssociation oldContext = AliasAssociation.fromJson(contactRepository, value);
                if (oldContext != null && oldContext.getContactId() != null) {
                    AliasServiceProvider.getTag();
                    final AliasAssociation newContext = new AliasAssociation(oldContext.getContactId(), AssociationCreator.UNKNOWN, Boolean.TRUE);
                    final ContentValues rowData = new ContentValues();
                    rowData.put("key", key);
                    rowData.put("value", newContext.toJson());
                    String[] whereArgs = new String[]{key};
                    db.update("service", rowData, AliasServiceProvider.getKeySelection(), whereArgs);
                }
            }
        } finally {
            // Runs on every path, including the exceptions thrown above, so the cursor is always
            // released.
            CursorUtils.closeCursorQuietly(cursor);
        }
    }

    /**
     * Copies every row whose key and value are both non-null into memory, drops the table, and
     * recreates it with the defaults. It then overwrites the default rows with the saved values,
     * so new default keys appear while old values survive.
     */
    private void rebuildTable(final SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.query("service", null, null, null, null, null, null);
            if (cursor == null) {
                throw new SQLiteDatabaseCorruptException("Query failed: service");
            }
            final ArrayList<ContentValues> keyValues = new ArrayList();
            while (cursor.moveToNext()) {
                String key = null;
                // getColumnIndex returns -1 for an absent column, so a table without one of these
                // columns yields null here instead of throwing.
                final int keyColumnIndex = cursor.getColumnIndex("key");
                if (keyColumnIndex != -1) {
                    key = cursor.getString(keyColumnIndex);
                }
                String value = null;
                final int valueColumnIndex = cursor.getColumnIndex("value");
                if (valueColumnIndex != -1) {
                    value = cursor.getString(valueColumnIndex);
                }
                // Rows with a NULL value are skipped, so those keys end up holding their default
                // again after the rebuild.
                if (key != null && value != null) {
                    final ContentValues rowData = new ContentValues();
                    rowData.put("key", key);
                    rowData.put("value", value);
                    keyValues.add(rowData);
                }
            }
            // The drop happens only after the cursor has been read to the end, because the copied
            // values exist only in keyValues from here on.
            db.execSQL("DROP TABLE IF EXISTS ".concat("service"));
            createTable(db);
            for (final ContentValues keyValue : keyValues) {
                final String[] whereArgs = new String[]{keyValue.getAsString("key")};
                // This is an update, not an insert, because createTable has already inserted each
                // default key. A saved key that is not in the defaults matches no row and is not
                // kept.
                db.update("service", keyValue, AliasServiceProvider.getKeySelection(), whereArgs);
            }
        } finally {
            CursorUtils.closeCursorQuietly(cursor);
        }
    }

    /**
     * Returns the stored value for the key, or null when the key has no row or its value is NULL.
     * It throws SQLiteDatabaseCorruptException if the query returns no cursor.
     */
    private String readSetting(final SQLiteDatabase db, final String aliasSettingKey) {
        try (final Cursor cursor = db.query("service", new String[]{"value"}, AliasServiceProvider.getKeySelection(), new String[]{aliasSettingKey}, null, null, null)) {
            if (cursor == null) {
                throw new SQLiteDatabaseCorruptException("Query failed: service");
            }
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("value"));
            }
            AliasServiceProvider.getTag();
            new StringBuilder().append("Illegal setting key:").append(aliasSettingKey);
            return null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int previousVersion, int newVersion) {
        // Databases older than version 42 get "mcc" reset to the unknown marker -1.
        if (previousVersion < 42) {
            final ContentValues rowData = new ContentValues();
            rowData.put("key", "mcc");
            rowData.put("value", AliasProviderDefaults.unknownValue);
            final String[] whereArgs = new String[]{"mcc"};
            db.update("service", rowData, AliasServiceProvider.getKeySelection(), whereArgs);
        }
        // Changes "subs_step" to ACTIVATE_REQUEST only when its stored value is "5". Any other
        // step is left untouched, because the selection matches on both the key and the value.
        if (previousVersion < 44) {
            final ContentValues rowData = new ContentValues();
            rowData.put("key", "subs_step");
            rowData.put("value", AliasSubscriptionStep.ACTIVATE_REQUEST.getValue());
            final String migratedFromValue = "5";
            final String[] whereArgs = new String[]{"subs_step", migratedFromValue};
            db.update("service", rowData, AliasServiceProvider.getKeyValueSelection(), whereArgs);
        }
        // Migrations run cumulatively. For example, upgrading from version 41 runs the 42, 44, 47
        // and 48 steps in that order before the rebuild.
        if (previousVersion < 47) {
            migrateContext(db);
        }
        // Converts "sim_id" from an ICC id to a subscription id string. This happens only when a
        // user is stored and at least one SIM is ready.
        if (previousVersion < 48) {
            final DialerApp dialerApp = DialerApp.getInstance();
            final Context context = dialerApp.getContext();
            if (readSetting(db, "user") != null) {
                List<SubscriptionInfo> subsReadySims = SubscriptionUtils.filterReadySims(SubscriptionUtils.getSimStatesForActiveSubscriptions(context));

                if (subsReadySims.isEmpty()) {
                    AliasServiceProvider.getTag();
                } else {
                    final String activeSim1String = readSetting(db, "sim1");
                    final boolean activeSim1 = activeSim1String != null ? Boolean.parseBoolean(activeSim1String) : AliasProviderDefaults.defaultEnabled;
                    // With one ready SIM the index is 0. With two or more, index 0 is used when
                    // "sim1" is true or absent (default true), and index 1 otherwise. For example,
                    // two ready SIMs with "sim1" = "false" gives index 1.
                    int sim = (subsReadySims.size() == 1 || activeSim1) ? 0 : 1;
                    final SubscriptionInfo subscriptionInfo = subsReadySims.get(sim);
                    if (subscriptionInfo != null) {
                        final String simcardId = SubscriptionUtils.getSubscriptionIccId(this.context, subscriptionInfo);
                        final String currentAliasSimId = readSetting(db, "sim_id");
                        // The row is rewritten only if the stored id equals the chosen SIM's ICC
                        // id. Otherwise "sim_id" keeps its old value.
                        if (currentAliasSimId != null && currentAliasSimId.equals(simcardId)) {
                            AliasServiceProvider.getTag();
                            final ContentValues rowData = new ContentValues();
                            rowData.put("key", "sim_id");
                            rowData.put("value", SubscriptionUtils.getSubscriptionIdString(subscriptionInfo));
                            final String[] whereArgs = new String[]{"sim_id"};
                            db.update("service", rowData, AliasServiceProvider.getKeySelection(), whereArgs);
                        } else {
                            AliasServiceProvider.getTag();
                            new StringBuilder().append("Alias : migrating from IccID to subscriptionID failed, simId : ").append(simcardId).append(", currentAliasSimId : ").append(currentAliasSimId);
                        }
                    }
                }
            }
        }

        // Runs for every upgrade, even one with no matching migration block, so keys newly added
        // to the defaults get rows.
        rebuildTable(db);
    }

    /**
     * Stores the value's toString form, so Integer -1 becomes "-1", Boolean TRUE becomes "true",
     * and null stays NULL.
     */
    private void insertSettingValue(SQLiteDatabase db, String key, Object value)
    {
        insertRow(db, key, value != null ? value.toString() : null);
    }
}
