/*
 * Lifecycle delegate that RoomOpenHelper drives for the extra database. It creates or drops the
 * extra_info table and forwards create, open and destructive-migration events to the database's
 * registered callbacks. On open it checks that the on-disk table matches the expected schema. It
 * keeps the concrete database so it can reach its callback list and mark it opened; onOpen calls
 * db.onOpened before the callbacks, so they see the database set and its invalidation tracker
 * initialised.
 */
package com.orange.phone.extra;

import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;

class ExtraDatabaseOpenCallback extends RoomOpenHelper.Delegate {

  /**
   * The schema version goes to the base delegate; ExtraDatabase_Impl passes 2.
   */
  ExtraDatabaseOpenCallback(ExtraDatabase_Impl db, int version) {
    super(version);
    this.db = db;
  }

  final ExtraDatabase_Impl db;

  @Override
  public void createAllTables(SupportSQLiteDatabase _db) {
    // Table definition must match the expected columns built in onValidateSchema(); row 42 is the single master
    // row, and INSERT OR REPLACE overwrites it on each run.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `extra_info` (`internationalNumber` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `displayName` TEXT, `extraText` TEXT, `imagePath` TEXT, PRIMARY KEY(`internationalNumber`))");
    _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
    _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c9fd6d85970ffa237a56d2b6e408a0e0')");
  }

  @Override
  public void dropAllTables(SupportSQLiteDatabase _db) {
    _db.execSQL("DROP TABLE IF EXISTS `extra_info`");
    // The callback list can be null when none were registered, so each forwarding loop checks for
    // null first.
    if (db.callbacks() != null) {
      for (int _i = 0, _size = db.callbacks().size(); _i < _size; _i++) {
        db.callbacks().get(_i).onDestructiveMigration(_db);
      }
    }
  }

  @Override
  protected void onCreate(SupportSQLiteDatabase _db) {
    if (db.callbacks() != null) {
      for (int _i = 0, _size = db.callbacks().size(); _i < _size; _i++) {
        db.callbacks().get(_i).onCreate(_db);
      }
    }
  }

  @Override
  public void onOpen(SupportSQLiteDatabase _db) {
    db.onOpened(_db);
    if (db.callbacks() != null) {
      for (int _i = 0, _size = db.callbacks().size(); _i < _size; _i++) {
        db.callbacks().get(_i).onOpen(_db);
      }
    }
  }

  @Override
  public void onPreMigrate(SupportSQLiteDatabase _db) {
    // Runs before any migration step and first removes the FTS synchronisation triggers from the
    // database.
    DBUtil.dropFtsSyncTriggers(_db);
  }

  @Override
  public void onPostMigrate(SupportSQLiteDatabase _db) {
  }

  @Override
  protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
    // Builds the expected columns. Each Column takes a name, SQL type, not-null flag, primary-key
    // position (0 for none) and default value. So internationalNumber is the only key column, at
    // position 1, and only it and timestamp are NOT NULL.
    final HashMap<String, TableInfo.Column> _columnsExtraInfo = new HashMap<String, TableInfo.Column>(5);
    _columnsExtraInfo.put("internationalNumber", new TableInfo.Column("internationalNumber", "TEXT", true, 1, null, 1));
    _columnsExtraInfo.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
    _columnsExtraInfo.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, 1));
    _columnsExtraInfo.put("extraText", new TableInfo.Column("extraText", "TEXT", false, 0, null, 1));
    _columnsExtraInfo.put("imagePath", new TableInfo.Column("imagePath", "TEXT", false, 0, null, 1));
    // The expected table has no foreign keys and no indices.
    final HashSet _foreignKeysExtraInfo = new HashSet(0);
    final HashSet _indicesExtraInfo = new HashSet(0);
    final TableInfo _infoExtraInfo = new TableInfo("extra_info", _columnsExtraInfo, _foreignKeysExtraInfo, _indicesExtraInfo);
    final TableInfo _existingExtraInfo = TableInfo.read(_db, "extra_info");
    // On a mismatch the result is invalid, and its message prints the expected and found table
    // info one after the other.
    if (!_infoExtraInfo.equals(_existingExtraInfo)) {
      return new RoomOpenHelper.ValidationResult(false, "extra_info(com.orange.phone.extra.ExtraInfo).\n"
              + " Expected:\n" + _infoExtraInfo + "\n"
              + " Found:\n" + _existingExtraInfo);
    }
    return new RoomOpenHelper.ValidationResult(true, null);
  }
}
