package com.orange.phone.extra;

import Z.f_2;
import Z.x_2;

import a0.b_2;

import androidx.room.InvalidationTracker;

import c0.j_2;
import c0.l_2;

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
  protected l_2 createOpenHelper(f_2 configuration) {
    // The first hash must stay identical to the identity_hash that ExtraDatabaseOpenCallback
    // writes into room_master_table; 2 is the schema version passed to the callback.
    final x_2 _openCallback = new x_2(configuration, new ExtraDatabaseOpenCallback(this, 2), "c9fd6d85970ffa237a56d2b6e408a0e0", "76ac3aee86f839e0678ef4f358fe3493");
    final j_2 _sqliteConfig = j_2.a(configuration.b)
        .c(configuration.c)
        .b(_openCallback)
        .a();
    final l_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only extra_info is tracked for invalidation; there are no shadow tables or views, so both
    // maps are empty.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "extra_info");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ExtraInfoDao.class, ExtraInfoDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    final HashSet _autoMigrationSpecsSet = new HashSet();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<b_2> getAutoMigrations(Map autoMigrationSpecsMap) {
    return Arrays.asList(new b_2[0]);
  }

  @Override
  public ExtraInfoDao getExtraDao() {
    // Double-checked locking: the volatile read skips the lock once the DAO exists, and the
    // re-check inside the lock ensures only one ExtraInfoDao_Impl is created per database.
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
