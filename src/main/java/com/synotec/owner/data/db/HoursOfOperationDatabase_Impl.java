/*
 * Room database implementation backing two tables: HourOfOperation, keyed by an integer day, and
 * HourOfOperationMarquee, keyed by its text. createOpenHelper gives Room a delegate that creates
 * the tables, checks the found schema against the expected columns and records the opened
 * database. The invalidation tracker watches both tables, so observers learn of writes. Each DAO
 * is built lazily on first request and then shared by all callers of this database instance.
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

import app.db.HourOfOperationDao;
import app.db.HourOfOperationDao_Impl;
import app.db.HourOfOperationMarqueeDao;
import app.db.HourOfOperationMarqueeDao_Impl;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class HoursOfOperationDatabase_Impl extends HoursOfOperationDatabase {
  /**
   * Volatile so the unlocked first check in the getter sees either null or a fully constructed
   * DAO.
   */
  private volatile HourOfOperationDao _hourOfOperationDao;

  private volatile HourOfOperationMarqueeDao _hourOfOperationMarqueeDao;

  // Builds the open helper that creates, opens and validates the database.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration config) {
    // The delegate declares schema version 1. The first hash passed after the delegate must equal
    // the one written into room_master_table, or Room refuses to open the file.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      // Creates all tables.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // day is the primary key, so each day value has at most one row; data may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HourOfOperation` (`day` INTEGER NOT NULL, `data` TEXT, PRIMARY KEY(`day`))");
        // The marquee text is both the only column and the key, so the same text can be stored
        // once only.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HourOfOperationMarquee` (`data` TEXT NOT NULL, PRIMARY KEY(`data`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under the fixed id, so re-running table creation
        // overwrites the stored hash instead of adding rows.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2508dac7761612d0fb635a5204641ca7')");
      }

      // Drops all tables.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped; room_master_table stays and is rewritten when
        // the tables are created again.
        _db.execSQL("DROP TABLE IF EXISTS `HourOfOperation`");
        _db.execSQL("DROP TABLE IF EXISTS `HourOfOperationMarquee`");
        // The callback list may be null, so every notification loop checks it first.
        if (HoursOfOperationDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = HoursOfOperationDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            HoursOfOperationDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Notifies the callbacks that the database was created.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (HoursOfOperationDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = HoursOfOperationDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            HoursOfOperationDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Keeps the opened database and notifies the callbacks.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the tracker initialised before callbacks run, so a callback
        // that queries or observes already finds both ready.
        HoursOfOperationDatabase_Impl.this.mDatabase = _db;
        HoursOfOperationDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (HoursOfOperationDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = HoursOfOperationDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            HoursOfOperationDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before a migration.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any full-text-search sync triggers before migration steps change the tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Runs after a migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks that the existing tables match the expected schema.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // TableInfo.Column takes name, type, notNull, key position, default value and source. Here
        // day is not null and first in the key, while data is nullable and not in the key. These
        // values must mirror the CREATE TABLE statement, or validation fails.
        final HashMap<String, TableInfo.Column> _columnsHourOfOperation = new HashMap<String, TableInfo.Column>(2);
        _columnsHourOfOperation.put("day", new TableInfo.Column("day", "INTEGER", true, 1, null, 1));
        _columnsHourOfOperation.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHourOfOperation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHourOfOperation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHourOfOperation = new TableInfo("HourOfOperation", _columnsHourOfOperation, _foreignKeysHourOfOperation, _indicesHourOfOperation);
        // TableInfo.read inspects the actual table, and equals compares its columns, foreign keys
        // and indices with the expected set.
        final TableInfo _existingHourOfOperation = TableInfo.read(_db, "HourOfOperation");
        if (! _infoHourOfOperation.equals(_existingHourOfOperation)) {
          // The failure message names the entity class and prints the expected and found schemas
          // side by side. Returning false stops the database from opening.
          return new RoomOpenHelper.ValidationResult(false, "HourOfOperation(com.synotec.owner.core.domain.hoursOfOperations.HourOfOperation).\n"
                  + " Expected:\n" + _infoHourOfOperation + "\n"
                  + " Found:\n" + _existingHourOfOperation);
        }
        // The marquee column is not null and is the first and only key column, matching its CREATE
        // TABLE statement.
        final HashMap<String, TableInfo.Column> _columnsHourOfOperationMarquee = new HashMap<String, TableInfo.Column>(1);
        _columnsHourOfOperationMarquee.put("data", new TableInfo.Column("data", "TEXT", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHourOfOperationMarquee = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHourOfOperationMarquee = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHourOfOperationMarquee = new TableInfo("HourOfOperationMarquee", _columnsHourOfOperationMarquee, _foreignKeysHourOfOperationMarquee, _indicesHourOfOperationMarquee);
        final TableInfo _existingHourOfOperationMarquee = TableInfo.read(_db, "HourOfOperationMarquee");
        if (! _infoHourOfOperationMarquee.equals(_existingHourOfOperationMarquee)) {
          return new RoomOpenHelper.ValidationResult(false, "HourOfOperationMarquee(com.synotec.owner.core.domain.hoursOfOperations.HourOfOperationMarquee).\n"
                  + " Expected:\n" + _infoHourOfOperationMarquee + "\n"
                  + " Found:\n" + _existingHourOfOperationMarquee);
        }
        // Reached only when both tables match exactly.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "2508dac7761612d0fb635a5204641ca7", "749f8a548eff80f45253dad459ef1d64");
    // The helper is configured with the database name and callback from the configuration, and the
    // configured factory builds the concrete helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Creates the tracker that watches the tables for changes.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // With no shadow tables or views to map, the tracker watches exactly the two named tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "HourOfOperation","HourOfOperationMarquee");
  }

  // Empties every table in one transaction.
  @Override
  public void clearAllTables() {
    // Calls from the main thread are refused before any database work starts.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes commit together. If either throws, endTransaction runs without the success
      // mark and nothing is removed.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `HourOfOperation`");
      _db.execSQL("DELETE FROM `HourOfOperationMarquee`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  // Type converters required by each DAO.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Keys are DAO interfaces, and the values are the converter classes each implementation
    // reports.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(HourOfOperationDao.class, HourOfOperationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HourOfOperationMarqueeDao.class, HourOfOperationMarqueeDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migration specs are used.
  @Override
  public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // A fresh empty set on each call.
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
   * Double-checked locking: a quick unlocked read, then a re-check inside synchronized(this), so
   * concurrent first callers still share one instance. The lock is the database object, which the
   * other DAO getter also uses.
   */
  @Override
  public HourOfOperationDao getHoursOfOperationDao() {
    if (_hourOfOperationDao != null) {
      return _hourOfOperationDao;
    } else {
      synchronized(this) {
        if(_hourOfOperationDao == null) {
          _hourOfOperationDao = new HourOfOperationDao_Impl(this);
        }
        return _hourOfOperationDao;
      }
    }
  }

  /**
   * Uses the same lazy, double-checked creation as the other getter, for the marquee DAO.
   */
  @Override
  public HourOfOperationMarqueeDao getHoursOfOperationRangeDao() {
    if (_hourOfOperationMarqueeDao != null) {
      return _hourOfOperationMarqueeDao;
    } else {
      synchronized(this) {
        if(_hourOfOperationMarqueeDao == null) {
          _hourOfOperationMarqueeDao = new HourOfOperationMarqueeDao_Impl(this);
        }
        return _hourOfOperationMarqueeDao;
      }
    }
  }
}
