/*
 * Concrete extra database that builds the SQLite open helper around ExtraDatabaseOpenCallback and
 * registers extra_info with the invalidation tracker. It lazily creates one ExtraInfoDao bound to
 * itself. The open callback calls back into callbacks() and onOpened(), which expose and set
 * RoomDatabase state that the callback cannot reach directly.
 */
package com.orange.phone.extra;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.extra.ExtraInfoDao;
import app.extra.ExtraInfoDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("deprecation")
public final class ExtraDatabase_Impl extends ExtraDatabase {
  private volatile ExtraInfoDao _extraInfoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Passes schema version 2, the identity hash written into room_master_table and a legacy hash;
    // RoomOpenHelper compares these on open to detect a schema change.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new ExtraDatabaseOpenCallback(this, 2), "c9fd6d85970ffa237a56d2b6e408a0e0", "76ac3aee86f839e0678ef4f358fe3493");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only extra_info is tracked, with no shadow tables or views, so observers are notified only
    // of changes to that table.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "extra_info");
  }

  @Override
  public void clearAllTables() {
    // Must not run on the main thread. The delete runs inside a transaction, and endTransaction in
    // finally closes it even if the delete throws, rolling back when setTransactionSuccessful was
    // not reached.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `extra_info`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  // ExtraDatabaseOpenCallback sits outside this class, so it reaches RoomDatabase's protected members here.
  List<Callback> callbacks() {
    return mCallbacks;
  }

  void onOpened(SupportSQLiteDatabase _db) {
    // The opened database is stored before the tracker is initialised against it.
    mDatabase = _db;
    internalInitInvalidationTracker(_db);
  }

  /**
   * Declares one required type-converter entry, keyed by ExtraInfoDao, holding the list that
   * ExtraInfoDao_Impl.emptyInfoList() returns.
   */
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ExtraInfoDao.class, ExtraInfoDao_Impl.emptyInfoList());
    return _typeConvertersMap;
  }

  /**
   * There are no auto-migration specs or auto migrations, so both methods return empty
   * collections.
   */
  public Set getRequiredAutoMigrationSpecs() {
    final HashSet _autoMigrationSpecsSet = new HashSet();
    return _autoMigrationSpecsSet;
  }

  public List<Migration> getAutoMigrations(Map autoMigrationSpecsMap) {
    return Arrays.asList(new Migration[0]);
  }

  @Override
  public ExtraInfoDao getExtraDao() {
    // Double-checked locking: the volatile field lets later calls skip the lock, and the re-check
    // inside the lock stops two threads from each creating a DAO.
    if (_extraInfoDao != null) {
      return _extraInfoDao;
    } else {
      synchronized(this) {
        if(_extraInfoDao == null) {
          _extraInfoDao = new ExtraInfoDao_Impl(this);
        }
        return _extraInfoDao;
      }
    }
  }
}
