/*
 * Room database implementation backing a single Parameter table of name/value text pairs, keyed by
 * name. createOpenHelper gives Room a delegate that creates the table, checks it against the
 * expected columns on open and records the opened database. The invalidation tracker watches the
 * table, so observers learn of changes. The DAO is created on first request and then shared by
 * every caller of this database instance.
 */
package com.synotec.owner.data.db;

import androidx.room.RoomOpenHelper;
import androidx.room.InvalidationTracker;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.db.ParameterDao;
import app.db.ParameterDao_Impl;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class ParameterDatabase_Impl extends ParameterDatabase {
  /**
   * Volatile so the getter's unlocked first read never sees a partly constructed DAO.
   */
  private volatile ParameterDao _parameterDao;

  // Builds the open helper that creates, opens and validates the database.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration config) {
    // The delegate declares schema version 1. The first hash passed after it must equal the value
    // stored in room_master_table, or opening the database fails.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      // Creates all tables.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // name is the primary key, so each parameter name holds one value, and both columns reject
        // null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Parameter` (`name` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under the fixed id, so repeated table creation
        // rewrites the hash instead of duplicating it.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '86a6b79c30b17327d5e240ff44e2e114')");
      }

      // Drops all tables.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // room_master_table is left in place; only the Parameter table is removed before callbacks
        // hear of the destructive migration.
        _db.execSQL("DROP TABLE IF EXISTS `Parameter`");
        // The callback list may be null, so each notification loop is guarded.
        if (ParameterDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = ParameterDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ParameterDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Notifies the callbacks that the database was created.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (ParameterDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = ParameterDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ParameterDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Keeps the opened database and notifies the callbacks.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database reference and the tracker are set up before callbacks run, so callbacks can
        // already query and observe.
        ParameterDatabase_Impl.this.mDatabase = _db;
        ParameterDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (ParameterDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = ParameterDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ParameterDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before a migration.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Any full-text-search sync triggers are removed before migration steps alter tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Runs after a migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks that the existing table matches the expected schema.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Both columns are TEXT and not null; name sits at key position 1, value at 0 (not a key).
        // These must stay in step with the CREATE TABLE statement, or validation fails.
        final HashMap<String, TableInfo.Column> _columnsParameter = new HashMap<String, TableInfo.Column>(2);
        _columnsParameter.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, 1));
        _columnsParameter.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysParameter = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesParameter = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoParameter = new TableInfo("Parameter", _columnsParameter, _foreignKeysParameter, _indicesParameter);
        // The table's actual schema is read from the database and compared by columns, foreign
        // keys and indices.
        final TableInfo _existingParameter = TableInfo.read(_db, "Parameter");
        if (! _infoParameter.equals(_existingParameter)) {
          // A mismatch returns false with the expected and found schemas side by side, which stops
          // the database from opening.
          return new RoomOpenHelper.ValidationResult(false, "Parameter(com.synotec.owner.core.domain.parameters.Parameter).\n"
                  + " Expected:\n" + _infoParameter + "\n"
                  + " Found:\n" + _existingParameter);
        }
        // Reached only when the found table matches exactly.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "86a6b79c30b17327d5e240ff44e2e114", "017529b3e364e1d7e27ae0c5889201c1");
    // The helper is configured with the name and callback from the configuration, and the
    // configured factory builds it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Creates the tracker that watches the table for changes.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // With no shadow tables or views, only the Parameter table is observed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Parameter");
  }

  // Empties every table in one transaction.
  @Override
  public void clearAllTables() {
    // Main-thread calls are rejected before the writable database is opened.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs inside a transaction. If it throws, endTransaction runs without the
      // success mark and rolls it back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Parameter`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  // Type converters required by each DAO.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO interface to the converter classes its implementation reports needing.
    _typeConvertersMap.put(ParameterDao.class, ParameterDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migration specs are used.
  @Override
  public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Returns a new empty set on each call.
    final HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // No auto-migrations are used.
  @Override
  public List<androidx.room.migration.Migration> getAutoMigrations(
      Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  /**
   * Double-checked locking on the database object: an unlocked fast path, then a re-check under
   * the lock, so only one ParameterDao_Impl is ever kept.
   */
  @Override
  public ParameterDao getParameterDao() {
    if (_parameterDao != null) {
      return _parameterDao;
    } else {
      synchronized(this) {
        if(_parameterDao == null) {
          _parameterDao = new ParameterDao_Impl(this);
        }
        return _parameterDao;
      }
    }
  }
}
