/*
 * Keeps a SQLite table of (lookup key, sphere) pairs that mark a contact as hidden from favorites
 * in that sphere, and keeps the contacts provider's STARRED flag consistent with it. A contact
 * counts as a favorite in a sphere only when it is starred and has no row for that sphere.
 * blockContact adds a row and unstars the contact once rows cover every sphere known to
 * SphereManager2. resetBlacklistEntry removes a row and, for an unstarred contact, stars it while
 * adding rows for every other sphere. Every instance method reaches the database through the
 * static singleton, so getInstance must run before any of them.
 */
package com.orange.phone.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.ContactsContract;

import app.favorite.FavoriteLookup;

import com.orange.phone.sphere.SphereManager2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Stores, per sphere, the contacts that must not be shown as favorites there.
 */
public class FavoritesDatabase extends SQLiteOpenHelper {
  private static final String TAG = FavoritesDatabase.class.getSimpleName();
  private static final String TABLE_NOT_FAVORITES = "not_favorites";

  private static final String CONTACT_ID_FIELD = "contact_id";

  private static final String SPHERE_ID_FIELD = "sphere_id";

  /**
   * Singleton created lazily by getInstance; instance methods use it rather than this.
   */
  private static FavoritesDatabase instance = null;

  /**
   * Projection for getEntriesForSphere; readEntries finds both columns by name, so both must stay
   * listed.
   */
  private static final String[] SPHERE_COLUMNS = new String[]{CONTACT_ID_FIELD, SPHERE_ID_FIELD};

  /**
   * Any provider row with this lookup key and a nonzero STARRED value counts as starred. A query
   * exception is swallowed and leaves curSize at 0, so a provider failure reads as not starred.
   */
  private boolean isContactStarred(final Context context, String lookupId) {
    Cursor cursor = null;
    int curSize = 0;
    try {
      cursor = context.getContentResolver()
          .query(ContactsContract.Contacts.CONTENT_URI,
              new String[]{ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.STARRED},
              ContactsContract.Contacts.LOOKUP_KEY + "=?" + " AND " + ContactsContract.Contacts.STARRED
                  + "<>?", new String[]{lookupId, String.valueOf(0)}, null, null);
      if (cursor != null) {
        curSize = cursor.getCount();
      }
    } catch (final RuntimeException e) {
    } finally {
      if (cursor != null) {
        try {
          cursor.close();
        } catch (RuntimeException e) {
        }
      }
    }
    if (curSize > 0) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Sets STARRED to 1 on provider rows matching the lookup key; a provider exception is ignored.
   */
  private void markStarred(final Context context, final String lookupId) {
    final ContentValues values = new ContentValues();
    values.put(ContactsContract.Contacts.STARRED, 1);
    try {
      context.getContentResolver()
          .update(ContactsContract.Contacts.CONTENT_URI, values,
              ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY + "= ?",
              new String[]{lookupId});

    } catch (final RuntimeException e) {
    }
  }

  /**
   * Turns each row into a FavoriteLookup of (contact, sphere) and closes the cursor; a null or
   * empty cursor yields an empty list.
   */
  private static List readEntries(final Cursor cursor) {
    final List uris = new ArrayList();
    if (cursor != null) {
      if (cursor.moveToFirst()) {
        final int sphereIdx = cursor.getColumnIndex(SPHERE_ID_FIELD);
        final int contactIdIdx = cursor.getColumnIndex(CONTACT_ID_FIELD);

        do {
          uris.add(new FavoriteLookup(cursor.getString(contactIdIdx),
              cursor.getString(sphereIdx)));
        } while (cursor.moveToNext());
      }

      cursor.close();
    }
    return uris;
  }

  /**
   * Clears STARRED in the provider, then deletes this contact's rows in every sphere, since an
   * unstarred contact is refused by isAllowedInSphere whatever the table holds. Both steps share
   * one try, so if the provider update throws, the rows stay.
   */
  private void unstarContact(final Context context, final String lookupId) {
    new StringBuilder().append("Unstarring native contact : ").append(lookupId);
    final ContentValues values = new ContentValues();
    values.put(ContactsContract.Contacts.STARRED, 0);
    try {
      context.getContentResolver()
          .update(ContactsContract.Contacts.CONTENT_URI, values,
              ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY + "= ?",
              new String[]{lookupId});

      instance.getWritableDatabase()
          .delete(TABLE_NOT_FAVORITES, CONTACT_ID_FIELD + " =? ", new String[]{lookupId});

    } catch (final RuntimeException e) {
      new StringBuilder().append("Unstarring native contact failed for : ").append(lookupId);
    }
  }

  /**
   * Synchronized so concurrent first calls build one helper; the application context keeps the
   * singleton from holding an Activity.
   */
  public static synchronized FavoritesDatabase getInstance(final Context context) {
    if (instance == null) {
      instance = new FavoritesDatabase(context.getApplicationContext());
    }

    return instance;
  }

  /**
   * True when a row exists for exactly this sphere and contact pair.
   */
  private boolean isBlacklisted(final String lookupId, final String sphereId) {
    final SQLiteDatabase database = instance.getReadableDatabase();
    final String[] cols = new String[]{SPHERE_ID_FIELD};
    final Cursor cursor = database.query(TABLE_NOT_FAVORITES, cols,
        SPHERE_ID_FIELD + " =? " + " AND " + CONTACT_ID_FIELD + " =? ", new String[]{sphereId, lookupId}, null, null, null);
    int curSize = 0;
    if (cursor != null) {
      curSize = cursor.getCount();
      cursor.close();
    }

    if (curSize > 0) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Example with spheres A, B and C and an unstarred contact k: resetting k for A deletes (k, A),
   * inserts (k, B) and (k, C) where absent, then stars k, so k is a favorite only in A. If k was
   * already starred, only the delete happens.
   */
  public void resetBlacklistEntry(final Context context, final String lookupId,
                                  final String sphereId) {
    final SQLiteDatabase database = instance.getWritableDatabase();

    new StringBuilder().append("Removing : ").append(lookupId).append(" for the blacklist of ").append(sphereId);

    database.delete(TABLE_NOT_FAVORITES, SPHERE_ID_FIELD + " =? " + " AND " + CONTACT_ID_FIELD + " =? ",
        new String[]{sphereId, lookupId});

    // A contact that was not starred becomes starred, but stays hidden in every other sphere
    if (!isContactStarred(context, lookupId)) {

      for (final String otherSphere : (Set<String>) SphereManager2.getInstance().getSphereNames()) {
        if (!sphereId.equals(otherSphere)) {
          if (!isBlacklisted(lookupId, otherSphere)) {

            new StringBuilder().append("Adding : ").append(lookupId).append(" for the blacklist of ").append(otherSphere);

            final ContentValues values = new ContentValues();
            values.put(CONTACT_ID_FIELD, lookupId);
            values.put(SPHERE_ID_FIELD, otherSphere);
            database.insert(TABLE_NOT_FAVORITES, null, values);
          }
        }
      }

      // Starring comes after the other spheres are hidden, so a read between the steps does not
      // find k starred without those rows.
      markStarred(context, lookupId);
    }
  }

  /**
   * Returns true only when this insert leaves the contact hidden in every sphere, after which it
   * is unstarred. Returns false if the pair was already stored or some sphere still shows the
   * contact. Example with spheres A and B and an existing row (k, A): blocking k in B collects {A,
   * B}, which covers every sphere, so k is unstarred, both rows are deleted and true is returned.
   */
  public boolean blockContact(final Context context, final String lookupId,
                              final String sphereId) {

    if (isBlacklisted(lookupId, sphereId)) {
      return false;
    }
    final SQLiteDatabase database = instance.getWritableDatabase();
    final ContentValues values = new ContentValues();
    values.put(CONTACT_ID_FIELD, lookupId);
    values.put(SPHERE_ID_FIELD, sphereId);

    new StringBuilder().append("Inserting : ").append(lookupId).append(" for the blacklist of ").append(sphereId);

    database.insert(TABLE_NOT_FAVORITES, null, values);

    final List usedSpheres = new ArrayList();

    // Reads back every sphere that hides this contact, including the row just inserted.
    final Cursor cursor = database
        .query(TABLE_NOT_FAVORITES, new String[]{CONTACT_ID_FIELD, SPHERE_ID_FIELD},
            CONTACT_ID_FIELD + " =? ", new String[]{lookupId}, null, null, null);

    if (cursor != null) {
      while (cursor.moveToNext()) {
        final int sphereIdx = cursor.getColumnIndex(SPHERE_ID_FIELD);
        usedSpheres.add(cursor.getString(sphereIdx));
      }

      cursor.close();
    }

    // Hidden in every sphere: the native contact is no longer a favorite at all
    if (usedSpheres.containsAll(SphereManager2.getInstance().getSphereNames())) {

      unstarContact(context, lookupId);
      return true;
    }

    return false;
  }

  /**
   * Rewrites the lookup key of one (old key, sphere) row and returns the number of rows changed.
   * CONFLICT_REPLACE lets an existing (new key, sphere) row be replaced instead of failing on the
   * primary key.
   */
  int updateContactKey(final String oldLookupKey, final String newLookupKey,
                       final String sphereId) {
    final SQLiteDatabase database = instance.getWritableDatabase();

    final ContentValues values = new ContentValues();
    values.put(CONTACT_ID_FIELD, newLookupKey);
    values.put(SPHERE_ID_FIELD, sphereId);

    return database
        .updateWithOnConflict(TABLE_NOT_FAVORITES, values, SPHERE_ID_FIELD + " =? " + " AND " + CONTACT_ID_FIELD + " =? ",
            new String[]{sphereId, oldLookupKey}, SQLiteDatabase.CONFLICT_REPLACE);
  }

  /**
   * Hides in the given sphere every contact that CONTENT_STREQUENT_URI returns (starred and
   * frequently contacted) and that is not yet hidden there. All inserts share one transaction. It
   * commits only when the cursor is non-null and no RuntimeException occurs; otherwise
   * endTransaction rolls every insert back.
   */
  public void addFrequentContacts(final Context context, final String sphereId) {
    final SQLiteDatabase database = instance.getWritableDatabase();
    database.beginTransaction();
    try {
      final Cursor cursor = context.getContentResolver()
          .query(ContactsContract.Contacts.CONTENT_STREQUENT_URI,
              new String[]{ContactsContract.Contacts.LOOKUP_KEY}, null, null, null, null);
      if (cursor != null) {

        // One ContentValues is reused: the sphere is set once and the contact key is overwritten
        // on each row.
        final ContentValues values = new ContentValues();
        values.put(SPHERE_ID_FIELD, sphereId);
        String lookupId;

        while (cursor.moveToNext()) {
          lookupId = cursor.getString(0);

          if (!isBlacklisted(lookupId, sphereId)) {
            values.put(CONTACT_ID_FIELD, lookupId);

            database.insert(TABLE_NOT_FAVORITES, null, values);
          }
        }

        cursor.close();

        database.setTransactionSuccessful();
      }
    } catch (final RuntimeException e) {
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Deletes every row of the sphere, leaving starred contacts visible in it.
   */
  public void removeSphereEntries(final String sphereId) {
    final SQLiteDatabase database = instance.getWritableDatabase();

    database.delete(TABLE_NOT_FAVORITES, SPHERE_ID_FIELD + " =? ", new String[]{sphereId});
  }

  /**
   * Upgrading drops the table and recreates it empty, so every stored row is lost.
   */
  @Override
  public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
                        final int newVersion) {
    db.execSQL("DROP TABLE IF EXISTS ".concat(TABLE_NOT_FAVORITES));
    createTable(db);
  }

  public List getEntriesForSphere(final String sphereId) {
    final SQLiteDatabase database = instance.getReadableDatabase();
    final Cursor c = database.query(TABLE_NOT_FAVORITES, SPHERE_COLUMNS,
        SPHERE_ID_FIELD + " =? ", new String[]{sphereId}, null, null, null);
    return readEntries(c);
  }

  /**
   * An unstarred contact is refused in every sphere; a starred one is allowed only when no row
   * hides it in this sphere.
   */
  public boolean isAllowedInSphere(final Context context, final String lookupId,
                                   final String sphereId) {
    if (!isContactStarred(context, lookupId)) {
      return false;
    }

    final SQLiteDatabase database = instance.getReadableDatabase();
    final Cursor cursor = database.query(TABLE_NOT_FAVORITES, new String[]{SPHERE_ID_FIELD},
        SPHERE_ID_FIELD + " =? " + " AND " + CONTACT_ID_FIELD + " =? ",
        new String[]{sphereId, lookupId}, null, null, null);

    int curSize = 0;
    if (cursor != null) {
      curSize = cursor.getCount();
      cursor.close();
    }

    return curSize == 0;
  }

  /**
   * Database file favorites.db at schema version 2; the constructor is private, so only
   * getInstance creates it.
   */
  private FavoritesDatabase(final Context context) {
    super(context, "favorites.db", null, 2);
  }

  /**
   * The composite primary key allows each (contact, sphere) pair only once, so a duplicate insert
   * fails and SQLiteDatabase.insert returns -1.
   */
  private void createTable(final SQLiteDatabase database) {
    database.execSQL(
        "CREATE TABLE IF NOT EXISTS not_favorites(" + CONTACT_ID_FIELD + " TEXT NOT NULL," + SPHERE_ID_FIELD + " INTEGER NOT NULL, " + "PRIMARY KEY (" + CONTACT_ID_FIELD + ", " + SPHERE_ID_FIELD + "))");
  }

  @Override
  public void onCreate(final SQLiteDatabase database) {
    createTable(database);
  }
}
