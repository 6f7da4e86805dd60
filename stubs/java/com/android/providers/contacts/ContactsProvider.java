/*
 * Keeps contacts, raw contacts, data rows, groups and directories in one SQLite file and answers
 * them through a URI matcher. Query builds a WHERE list for each kind of URI and runs it on a
 * table or on one of three joined views. Insert and aggregate copy name, phone and photo facts up
 * to the contact row. Update and delete narrow the caller's selection by the id or lookup key in
 * the URI. Unlike Android's provider, it never joins raw contacts into a shared contact and never
 * migrates its schema.
 */
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

/**
 * Stand-in for Android's contacts provider (ContactsContract), which Robolectric lacks: contacts,
 * raw contacts and their data rows, groups and directories in SQLite, answering the URIs and
 * columns that the app reads and writes (contact, lookup, entity, photo, filter, phone and
 * phone-lookup URIs). A raw contact without a contact gets one; its structured name names it,
 * its phones mark it as having a phone number and its photo row gives its photo; a contact list
 * asked with its address book index gets the index of initials as the cursor's extras; a contact
 * filter with digits also matches numbers; a remote directory's search goes to its own provider.
 * stubs.Phone registers it as the phone would have it.
 */
public class ContactsProvider extends ContentProvider {

    private static final String DATA_VIEW = "view_data";
    private static final String ENTITY_VIEW = "view_entities";
    private static final String LOOKUP_VIEW = "view_phone_lookup";

    private static final int CONTACTS = 1, CONTACT_ID = 2, CONTACT_LOOKUP = 3, CONTACT_LOOKUP_ID = 4,
            CONTACT_ENTITIES = 5, LOOKUP_ENTITIES = 6, LOOKUP_ID_ENTITIES = 7, CONTACTS_FILTER = 8, CONTACT_PHOTO = 9,
            RAW_CONTACTS = 10, RAW_CONTACT_ID = 11, DATA = 20, DATA_ID = 21, PHONES = 22, PHONE_ID = 23,
            PHONES_FILTER = 24, EMAILS = 25, EMAIL_ID = 26, POSTALS = 27, POSTAL_ID = 28, PHONE_LOOKUP = 30,
            DIRECTORIES = 40, DIRECTORY_ID = 41, GROUPS = 50, GROUP_ID = 51;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String a = ContactsContract.AUTHORITY;
        MATCHER.addURI(a, "contacts", CONTACTS);
        MATCHER.addURI(a, "contacts/#", CONTACT_ID);
        MATCHER.addURI(a, "contacts/#/entities", CONTACT_ENTITIES);
        MATCHER.addURI(a, "contacts/#/photo", CONTACT_PHOTO);
        MATCHER.addURI(a, "contacts/lookup/*", CONTACT_LOOKUP);
        MATCHER.addURI(a, "contacts/lookup/*/entities", LOOKUP_ENTITIES);
        MATCHER.addURI(a, "contacts/lookup/*/#", CONTACT_LOOKUP_ID);
        MATCHER.addURI(a, "contacts/lookup/*/#/entities", LOOKUP_ID_ENTITIES);
        MATCHER.addURI(a, "contacts/filter", CONTACTS_FILTER);
        MATCHER.addURI(a, "contacts/filter/*", CONTACTS_FILTER);
        MATCHER.addURI(a, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(a, "raw_contacts/#", RAW_CONTACT_ID);
        MATCHER.addURI(a, "data", DATA);
        MATCHER.addURI(a, "data/#", DATA_ID);
        MATCHER.addURI(a, "data/phones", PHONES);
        MATCHER.addURI(a, "data/phones/#", PHONE_ID);
        MATCHER.addURI(a, "data/phones/filter", PHONES_FILTER);
        MATCHER.addURI(a, "data/phones/filter/*", PHONES_FILTER);
        MATCHER.addURI(a, "data/emails", EMAILS);
        MATCHER.addURI(a, "data/emails/#", EMAIL_ID);
        MATCHER.addURI(a, "data/postals", POSTALS);
        MATCHER.addURI(a, "data/postals/#", POSTAL_ID);
        MATCHER.addURI(a, "phone_lookup/*", PHONE_LOOKUP);
        MATCHER.addURI(a, "phone_lookup_enterprise/*", PHONE_LOOKUP);
        MATCHER.addURI(a, "directories", DIRECTORIES);
        MATCHER.addURI(a, "directories/#", DIRECTORY_ID);
        MATCHER.addURI(a, "groups", GROUPS);
        MATCHER.addURI(a, "groups/#", GROUP_ID);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new Helper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case CONTACTS:
            case CONTACTS_FILTER:
                return ContactsContract.Contacts.CONTENT_TYPE;
            case CONTACT_ID:
            case CONTACT_LOOKUP:
            case CONTACT_LOOKUP_ID:
                return ContactsContract.Contacts.CONTENT_ITEM_TYPE;
            case PHONES:
            case PHONES_FILTER:
                return Phone.CONTENT_TYPE;
            case PHONE_ID:
                return Phone.CONTENT_ITEM_TYPE;
            default:
                return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        String table;
        List<String> where = new ArrayList<>();
        List<String> args = new ArrayList<>();
        switch (match) {
            case CONTACTS:
                table = "contacts";
                break;
            case CONTACT_ID:
                table = "contacts";
                where.add("_id=?");
                args.add(uri.getLastPathSegment());
                break;
            case CONTACT_LOOKUP:
            case CONTACT_LOOKUP_ID:
                table = "contacts";
                where.add("lookup=?");
                // For a lookup URI that also carries an id, only the lookup key is matched here
                // and the id segment is ignored; Android's provider also uses the id to find the
                // contact.
                args.add(uri.getPathSegments().get(2));
                break;
            case CONTACT_ENTITIES:
                table = ENTITY_VIEW;
                where.add("_id=?");
                args.add(uri.getPathSegments().get(1));
                break;
            case CONTACT_PHOTO:
                table = DATA_VIEW;
                where.add("_id=(SELECT photo_id FROM contacts WHERE _id=?)");
                args.add(uri.getPathSegments().get(1));
                break;
            case LOOKUP_ENTITIES:
            case LOOKUP_ID_ENTITIES:
                table = ENTITY_VIEW;
                where.add("lookup=?");
                args.add(uri.getPathSegments().get(2));
                break;
            case CONTACTS_FILTER:
                table = "contacts";
                addFilter(uri, "display_name", where, args);
                String digits = PhoneNumberUtils.normalizeNumber(args.get(args.size() - 1).replace("%", ""));
                if (!digits.isEmpty()) {
                    // A query with digits also finds the contacts that have a number holding them.
                    where.set(where.size() - 1, "(" + where.get(where.size() - 1) + " OR _id IN (SELECT contact_id FROM "
                            + DATA_VIEW + " WHERE mimetype=? AND data4 LIKE ?))");
                    args.addAll(Arrays.asList(Phone.CONTENT_ITEM_TYPE, "%" + digits + "%"));
                }
                break;
            case RAW_CONTACTS:
            case RAW_CONTACT_ID:
                table = "raw_contacts";
                break;
            case DATA:
            case DATA_ID:
                table = DATA_VIEW;
                break;
            case PHONES:
            case PHONE_ID:
            case PHONES_FILTER:
                table = DATA_VIEW;
                where.add("mimetype=?");
                args.add(Phone.CONTENT_ITEM_TYPE);
                if (match == PHONES_FILTER) {
                    String q = uri.getPathSegments().size() > 3 ? uri.getLastPathSegment() : "";
                    where.add("(display_name LIKE ? OR data1 LIKE ? OR data4 LIKE ?)");
                    args.addAll(Arrays.asList("%" + q + "%", "%" + q + "%", "%" + PhoneNumberUtils.normalizeNumber(q) + "%"));
                }
                break;
            case EMAILS:
            case EMAIL_ID:
                table = DATA_VIEW;
                where.add("mimetype=?");
                args.add(Email.CONTENT_ITEM_TYPE);
                break;
            case POSTALS:
            case POSTAL_ID:
                table = DATA_VIEW;
                where.add("mimetype=?");
                args.add(StructuredPostal.CONTENT_ITEM_TYPE);
                break;
            case PHONE_LOOKUP:
                table = LOOKUP_VIEW;
                addPhoneMatch(uri.getLastPathSegment(), where, args);
                break;
            case DIRECTORIES:
            case DIRECTORY_ID:
                table = "directories";
                break;
            case GROUPS:
            case GROUP_ID:
                table = "groups";
                break;
            default:
                throw new IllegalArgumentException("Unknown contacts uri " + uri);
        }
        String directory = uri.getQueryParameter(ContactsContract.DIRECTORY_PARAM_KEY);
        String remote = match == CONTACTS_FILTER && directory != null ? DatabaseUtils.stringForQuery(helper.getReadableDatabase(),
                "SELECT ifnull(max(authority), '') FROM directories WHERE _id=?", new String[]{directory}) : "";
        if (!remote.isEmpty()) {
            // A remote directory (an account's own provider) answers its searches, as Android forwards them.
            return getContext().getContentResolver().query(uri.buildUpon().authority(remote).build(), projection, selection,
                    selectionArgs, sortOrder);
        }
        if (directory != null && (match == CONTACTS || match == CONTACTS_FILTER || match == PHONES || match == PHONES_FILTER)
                && Long.parseLong(directory) != ContactsContract.Directory.DEFAULT) {
            // The hidden local directory holds the contacts outside the visible groups; this phone
            // has no other directory (no work profile, no remote directory).
            where.add(Long.parseLong(directory) == ContactsContract.Directory.LOCAL_INVISIBLE ? "in_visible_group=0" : "0");
        }
        if (match == RAW_CONTACT_ID || match == DATA_ID || match == PHONE_ID || match == EMAIL_ID
                || match == POSTAL_ID || match == DIRECTORY_ID || match == GROUP_ID) {
            where.add("_id=?");
            args.add(uri.getLastPathSegment());
        }
        if (!TextUtils.isEmpty(selection)) {
            where.add("(" + selection + ")");
        }
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);
        Cursor cursor = builder.query(helper.getReadableDatabase(), projection,
                where.isEmpty() ? null : TextUtils.join(" AND ", where), args.toArray(new String[0]),
                null, null, sortOrder, uri.getQueryParameter(ContactsContract.LIMIT_PARAM_KEY));
        cursor.setNotificationUri(getContext().getContentResolver(), ContactsContract.AUTHORITY_URI);
        if ((match == CONTACTS || match == CONTACTS_FILTER) && "true".equals(uri.getQueryParameter(ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX))) {
            try (Cursor names = builder.query(helper.getReadableDatabase(), new String[]{"sort_key"},
                    where.isEmpty() ? null : TextUtils.join(" AND ", where), args.toArray(new String[0]),
                    null, null, sortOrder, null)) {
                cursor.setExtras(addressBookIndex(names));
            }
        }
        return cursor;
    }

    /** The index of a sorted contact list: each initial (or "#") once, with its number of rows. */
    private static Bundle addressBookIndex(Cursor names) {
        List<String> titles = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        while (names.moveToNext()) {
            String name = names.getString(0);
            String title = TextUtils.isEmpty(name) || !Character.isLetter(name.charAt(0))
                    ? "#" : name.substring(0, 1).toUpperCase();
            if (!titles.isEmpty() && titles.get(titles.size() - 1).equals(title)) {
                counts.set(counts.size() - 1, counts.get(counts.size() - 1) + 1);
            } else {
                titles.add(title);
                counts.add(1);
            }
        }
        int[] countArray = new int[counts.size()];
        for (int i = 0; i < countArray.length; i++) {
            countArray[i] = counts.get(i);
        }
        Bundle extras = new Bundle();
        extras.putStringArray(ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX_TITLES, titles.toArray(new String[0]));
        extras.putIntArray(ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX_COUNTS, countArray);
        return extras;
    }

    /** The last path segment (or the filter parameter) as a "contains" match on the column. */
    private static void addFilter(Uri uri, String column, List<String> where, List<String> args) {
        String q = uri.getPathSegments().size() > 2 ? uri.getLastPathSegment() : "";
        where.add(column + " LIKE ?");
        args.add("%" + q + "%");
    }

    /** Phone rows whose number is the same phone number as the given one, however written. */
    private void addPhoneMatch(String number, List<String> where, List<String> args) {
        List<String> ids = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().query("data", new String[]{"_id", "data1"}, "mimetype=?",
                new String[]{Phone.CONTENT_ITEM_TYPE}, null, null, null)) {
            while (c.moveToNext()) {
                String stored = c.getString(1);
                if (stored != null && number != null && PhoneNumberUtils.compare(stored, number)) {
                    ids.add(c.getString(0));
                }
            }
        }
        String[] marks = new String[ids.size()];
        Arrays.fill(marks, "?");
        where.add("data_id IN (" + TextUtils.join(",", marks) + ")");
        args.addAll(ids);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues v = new ContentValues(values);
        long id;
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
                if (!v.containsKey("contact_id")) {
                    ContentValues contact = new ContentValues();
                    if (v.containsKey("starred")) {
                        contact.put("starred", v.getAsInteger("starred"));
                    }
                    long contactId = db.insert("contacts", "lookup", contact);
                    // The lookup key is just "lookup" plus the contact id, so it changes whenever
                    // a contact is deleted and recreated; Android builds lookup keys from the raw
                    // contacts' accounts and source ids or names.
                    contact.put("lookup", "lookup" + contactId);
                    db.update("contacts", contact, "_id=?", new String[]{String.valueOf(contactId)});
                    // Each raw contact inserted without a contact_id gets a contact of its own.
                    // Android may join raw contacts with matching names or numbers into one
                    // contact.
                    v.put("contact_id", contactId);
                }
                id = db.insert("raw_contacts", null, v);
                break;
            case DATA:
                if (Phone.CONTENT_ITEM_TYPE.equals(v.getAsString("mimetype")) && v.getAsString("data4") == null) {
                    // normalizeNumber keeps only the digits (and a plus sign), while Android
                    // stores the number's E.164 form in this column.
                    v.put("data4", PhoneNumberUtils.normalizeNumber(v.getAsString("data1")));
                }
                id = db.insert("data", null, v);
                aggregate(db, v, id);
                break;
            case GROUPS:
                id = db.insert("groups", null, v);
                break;
            case DIRECTORIES:
                // As the phone adds the directory of an installed account app.
                id = db.insert("directories", null, v);
                break;
            default:
                throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        notifyChange();
        return ContentUris.withAppendedId(uri, id);
    }

    /** A structured name names the contact; a phone marks it as having a phone number; a photo is its photo. */
    private void aggregate(SQLiteDatabase db, ContentValues data, long dataId) {
        String contactOfRaw = "_id=(SELECT contact_id FROM raw_contacts WHERE _id=?)";
        String[] raw = {String.valueOf(data.getAsLong("raw_contact_id"))};
        ContentValues contact = new ContentValues();
        String mimeType = data.getAsString("mimetype");
        if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
            String name = data.getAsString(StructuredName.DISPLAY_NAME);
            if (name == null) {
                name = TextUtils.join(" ", Arrays.asList(data.getAsString(StructuredName.GIVEN_NAME),
                        data.getAsString(StructuredName.FAMILY_NAME))).replace("null", "").trim();
            }
            contact.put("display_name", name);
            contact.put("display_name_alt", name);
            // The sort key is the display name as it stands, with no locale-aware collation or
            // phonetic form as in Android.
            contact.put("sort_key", name);
        } else if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
            contact.put("has_phone_number", 1);
        } else if (Photo.CONTENT_ITEM_TYPE.equals(mimeType) && data.getAsByteArray(Photo.PHOTO) != null) {
            String contactUri = "content://" + ContactsContract.AUTHORITY + "/contacts/";
            try (Cursor c = db.query("raw_contacts", new String[]{"contact_id"}, "_id=?", raw, null, null, null)) {
                if (c.moveToFirst()) {
                    contactUri += c.getLong(0);
                }
            }
            contact.put("photo_id", dataId);
            // Both photo URIs serve the same data15 bytes; Android keeps a separate, larger
            // display photo apart from the thumbnail.
            contact.put("photo_uri", contactUri + "/display_photo");
            contact.put("photo_thumb_uri", contactUri + "/photo");
            registerPhoto(contactUri);
        }
        if (contact.size() > 0) {
            db.update("contacts", contact, contactOfRaw, raw);
        }
    }

    /**
     * Robolectric's resolver hands out a contact's photo (thumbnail or display photo) from what is
     * registered for its uris: the bytes of its photo row, read when the photo is opened.
     */
    private void registerPhoto(String contactUri) {
        Supplier<InputStream> photo = () -> {
            try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT data15 FROM data WHERE _id="
                    + "(SELECT photo_id FROM contacts WHERE _id=?)", new String[]{Uri.parse(contactUri).getLastPathSegment()})) {
                return c.moveToFirst() && c.getBlob(0) != null ? new ByteArrayInputStream(c.getBlob(0)) : null;
            }
        };
        try {
            Object resolver = Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class)
                    .invoke(null, getContext().getContentResolver());
            for (String uri : new String[]{contactUri + "/photo", contactUri + "/display_photo"}) {
                resolver.getClass().getMethod("registerInputStreamSupplier", Uri.class, Supplier.class)
                        .invoke(resolver, Uri.parse(uri), photo);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Robolectric is needed to read " + contactUri, e);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = tableFor(uri);
        Selection s = new Selection(uri, selection, selectionArgs);
        // Updating a data row does not run aggregate again. A changed name, phone or photo row
        // therefore leaves the contact's display name, has_phone_number and photo columns as they
        // were; Android recomputes them.
        int count = helper.getWritableDatabase().update(table, values, s.where, s.args);
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = tableFor(uri);
        Selection s = new Selection(uri, selection, selectionArgs);
        int count;
        if (table.equals("contacts")) {
            // Rows are removed at once. For callers that are not sync adapters, Android instead
            // marks raw contacts as deleted and keeps them until their sync adapter removes them.
            db.delete("data", "raw_contact_id IN (SELECT _id FROM raw_contacts WHERE contact_id IN (SELECT _id FROM contacts"
                    + (s.where == null ? "" : " WHERE " + s.where) + "))", s.args);
            db.delete("raw_contacts", "contact_id IN (SELECT _id FROM contacts" + (s.where == null ? "" : " WHERE " + s.where) + ")", s.args);
        } else if (table.equals("raw_contacts")) {
            db.delete("data", "raw_contact_id IN (SELECT _id FROM raw_contacts" + (s.where == null ? "" : " WHERE " + s.where) + ")", s.args);
        }
        count = db.delete(table, s.where, s.args);
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    private static String tableFor(Uri uri) {
        switch (MATCHER.match(uri)) {
            case CONTACTS:
            case CONTACT_ID:
            case CONTACT_LOOKUP:
            case CONTACT_LOOKUP_ID:
                return "contacts";
            case RAW_CONTACTS:
            case RAW_CONTACT_ID:
                return "raw_contacts";
            case DATA:
            case DATA_ID:
            case PHONE_ID:
            case EMAIL_ID:
            case POSTAL_ID:
                return "data";
            case GROUPS:
            case GROUP_ID:
                return "groups";
            default:
                throw new IllegalArgumentException("Cannot change " + uri);
        }
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
    }

    /** The caller's selection, narrowed to the row that an item uri names. */
    private static final class Selection {
        final String where;
        final String[] args;

        Selection(Uri uri, String selection, String[] selectionArgs) {
            List<String> a = new ArrayList<>();
            String w = selection;
            if (selectionArgs != null) {
                a.addAll(Arrays.asList(selectionArgs));
            }
            String last = uri.getLastPathSegment();
            // A lookup uri without an id names its contact by its lookup key.
            boolean byKey = MATCHER.match(uri) == CONTACT_LOOKUP;
            if (last != null && (byKey || TextUtils.isDigitsOnly(last))) {
                String column = byKey ? "lookup=?" : "_id=?";
                w = TextUtils.isEmpty(w) ? column : "(" + w + ") AND " + column;
                a.add(last);
            }
            where = w;
            args = a.isEmpty() ? null : a.toArray(new String[0]);
        }
    }

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "contacts2.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            StringBuilder dataColumns = new StringBuilder();
            StringBuilder dataSelect = new StringBuilder();
            for (int i = 1; i <= 15; i++) {
                dataColumns.append(", data").append(i).append(i == 15 ? " BLOB" : " TEXT");
                dataSelect.append(", d.data").append(i);
            }
            db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, lookup TEXT, display_name TEXT,"
                    + " display_name_alt TEXT, sort_key TEXT, sort_key_alt TEXT, photo_id INTEGER, photo_uri TEXT,"
                    + " photo_thumb_uri TEXT, starred INTEGER NOT NULL DEFAULT 0, has_phone_number INTEGER NOT NULL DEFAULT 0,"
                    + " times_contacted INTEGER NOT NULL DEFAULT 0, last_time_contacted INTEGER NOT NULL DEFAULT 0,"
                    + " in_visible_group INTEGER NOT NULL DEFAULT 1, custom_ringtone TEXT,"
                    + " send_to_voicemail INTEGER NOT NULL DEFAULT 0, display_name_source INTEGER NOT NULL DEFAULT 40,"
                    + " pinned INTEGER NOT NULL DEFAULT 0)");
            db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                    + " account_name TEXT, account_type TEXT, deleted INTEGER NOT NULL DEFAULT 0, starred INTEGER NOT NULL DEFAULT 0)");
            db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
                    + " mimetype TEXT NOT NULL, is_primary INTEGER NOT NULL DEFAULT 0, is_super_primary INTEGER NOT NULL DEFAULT 0"
                    + dataColumns + ")");
            db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, account_name TEXT,"
                    + " account_type TEXT, deleted INTEGER NOT NULL DEFAULT 0, group_visible INTEGER NOT NULL DEFAULT 1,"
                    + " auto_add INTEGER NOT NULL DEFAULT 0, favorites INTEGER NOT NULL DEFAULT 0)");
            db.execSQL("CREATE TABLE directories (_id INTEGER PRIMARY KEY, packageName TEXT, typeResourceId INTEGER,"
                    + " displayName TEXT, accountName TEXT, accountType TEXT, exportSupport INTEGER NOT NULL DEFAULT 0,"
                    + " shortcutSupport INTEGER NOT NULL DEFAULT 0, photoSupport INTEGER NOT NULL DEFAULT 0, authority TEXT)");
            db.execSQL("INSERT INTO directories (_id, packageName, displayName, exportSupport, shortcutSupport, photoSupport)"
                    + " VALUES (0, 'com.android.providers.contacts', 'Contacts', 2, 2, 3),"
                    + " (1, 'com.android.providers.contacts', 'Contacts', 2, 2, 3)");
            String contactColumns = ", c.display_name, c.display_name_alt, c.sort_key, c.lookup, c.photo_id, c.photo_uri,"
                    + " c.photo_thumb_uri, c.starred, c.has_phone_number, c.times_contacted, c.last_time_contacted,"
                    + " c.in_visible_group, c.custom_ringtone, c.send_to_voicemail, c.pinned";
            db.execSQL("CREATE VIEW " + DATA_VIEW + " AS SELECT d._id AS _id, d._id AS data_id, d.raw_contact_id,"
                    + " d.mimetype, d.is_primary, d.is_super_primary" + dataSelect + ", r.contact_id, r.account_name,"
                    + " r.account_type" + contactColumns
                    + " FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id JOIN contacts c ON r.contact_id = c._id");
            db.execSQL("CREATE VIEW " + ENTITY_VIEW + " AS SELECT c._id AS _id, c._id AS contact_id, r._id AS raw_contact_id,"
                    + " r.account_name, r.account_type, r.deleted, d._id AS data_id, d.mimetype, d.is_primary,"
                    + " d.is_super_primary" + dataSelect + contactColumns
                    + " FROM contacts c JOIN raw_contacts r ON r.contact_id = c._id LEFT JOIN data d ON d.raw_contact_id = r._id");
            db.execSQL("CREATE VIEW " + LOOKUP_VIEW + " AS SELECT contact_id AS _id, data_id, lookup, display_name,"
                    + " data2 AS type, data3 AS label, data1 AS number, data4 AS normalized_number, photo_id, photo_uri,"
                    + " photo_thumb_uri, starred, has_phone_number, times_contacted, last_time_contacted, in_visible_group,"
                    + " custom_ringtone, send_to_voicemail FROM " + DATA_VIEW + " WHERE mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
