package com.orange.phone.extra;

import Z.v_2;
import Z.w_2;

import b0.c_2;
import b0.k_2;

import c0.g_2;

import java.util.HashMap;
import java.util.HashSet;

class ExtraDatabaseOpenCallback extends v_2 {

  ExtraDatabaseOpenCallback(ExtraDatabase_Impl db, int version) {
    super(version);
    this.db = db;
  }

  final ExtraDatabase_Impl db;

  @Override
  public void a(g_2 _db) {
    // Table definition must match the expected columns built in g(); row 42 is the single master
    // row, and INSERT OR REPLACE overwrites it on each run.
    _db.s("CREATE TABLE IF NOT EXISTS `extra_info` (`internationalNumber` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `displayName` TEXT, `extraText` TEXT, `imagePath` TEXT, PRIMARY KEY(`internationalNumber`))");
    _db.s("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
    _db.s("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c9fd6d85970ffa237a56d2b6e408a0e0')");
  }

  @Override
  public void b(g_2 _db) {
    // All stored entries are lost; the registered callbacks are then notified in list order.
    _db.s("DROP TABLE IF EXISTS `extra_info`");
    if (db.mCallbacks != null) {
      for (int _i = 0, _size = db.mCallbacks.size(); _i < _size; _i++) {
        db.mCallbacks.get(_i).b(_db);
      }
    }
  }

  @Override
  protected void c(g_2 _db) {
    if (db.mCallbacks != null) {
      for (int _i = 0, _size = db.mCallbacks.size(); _i < _size; _i++) {
        db.mCallbacks.get(_i).a(_db);
      }
    }
  }

  @Override
  public void d(g_2 _db) {
    // mDatabase is assigned first so that the invalidation tracker and the callbacks below work on
    // this connection.
    db.mDatabase = _db;
    db.internalInitInvalidationTracker(_db);
    if (db.mCallbacks != null) {
      for (int _i = 0, _size = db.mCallbacks.size(); _i < _size; _i++) {
        db.mCallbacks.get(_i).c(_db);
      }
    }
  }

  @Override
  public void f(g_2 _db) {
    c_2.a(_db);
  }

  @Override
  public void e(g_2 _db) {
  }

  @Override
  protected w_2 g(g_2 _db) {
    // Expected schema: internationalNumber is the only primary key column (position 1), and the
    // required flags mirror the NOT NULL clauses of the CREATE TABLE.
    final HashMap<String, b0.g_2> _columnsExtraInfo = new HashMap<String, b0.g_2>(5);
    _columnsExtraInfo.put("internationalNumber", new b0.g_2("internationalNumber", "TEXT", true, 1, null, 1));
    _columnsExtraInfo.put("timestamp", new b0.g_2("timestamp", "INTEGER", true, 0, null, 1));
    _columnsExtraInfo.put("displayName", new b0.g_2("displayName", "TEXT", false, 0, null, 1));
    _columnsExtraInfo.put("extraText", new b0.g_2("extraText", "TEXT", false, 0, null, 1));
    _columnsExtraInfo.put("imagePath", new b0.g_2("imagePath", "TEXT", false, 0, null, 1));
    final HashSet _foreignKeysExtraInfo = new HashSet(0);
    final HashSet _indicesExtraInfo = new HashSet(0);
    final k_2 _infoExtraInfo = new k_2("extra_info", _columnsExtraInfo, _foreignKeysExtraInfo, _indicesExtraInfo);
    final k_2 _existingExtraInfo = k_2.a(_db, "extra_info");
    // A mismatch is reported as a false result carrying both schemas in the message, not thrown
    // here.
    if (!_infoExtraInfo.equals(_existingExtraInfo)) {
      return new w_2(false, "extra_info(com.orange.phone.extra.ExtraInfo).\n"
              + " Expected:\n" + _infoExtraInfo + "\n"
              + " Found:\n" + _existingExtraInfo);
    }
    return new w_2(true, null);
  }
}
