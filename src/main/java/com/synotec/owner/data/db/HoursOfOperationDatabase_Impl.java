package com.synotec.owner.data.db;

import androidx.room.g0_2;
import androidx.room.n_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.db.HourOfOperationDao;
import app.db.HourOfOperationDao2;
import app.db.HourOfOperationMarqueeDao;
import app.db.HourOfOperationMarqueeDao2;
import u3.g_2;
import u3.h_2;

public final class HoursOfOperationDatabase_Impl extends HoursOfOperationDatabase {
  private volatile HourOfOperationDao _hourOfOperationDao;

  private volatile HourOfOperationMarqueeDao _hourOfOperationMarqueeDao;

  // Builds the open helper that creates, opens and validates the database.
  @Override
  protected h_2 h(androidx.room.h_2 config) {
    final g0_2 _openCallback = new g0_2(config, new g0_2.a_2(1) {
      // Creates all tables.
      @Override
      public void a(g_2 _db) {
        _db.m("CREATE TABLE IF NOT EXISTS `HourOfOperation` (`day` INTEGER NOT NULL, `data` TEXT, PRIMARY KEY(`day`))");
        _db.m("CREATE TABLE IF NOT EXISTS `HourOfOperationMarquee` (`data` TEXT NOT NULL, PRIMARY KEY(`data`))");
        _db.m("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.m("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2508dac7761612d0fb635a5204641ca7')");
      }

      // Drops all tables.
      @Override
      public void b(g_2 _db) {
        _db.m("DROP TABLE IF EXISTS `HourOfOperation`");
        _db.m("DROP TABLE IF EXISTS `HourOfOperationMarquee`");
        if (HoursOfOperationDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = HoursOfOperationDatabase_Impl.this.h.size(); _i < _size; _i++) {
            HoursOfOperationDatabase_Impl.this.h.get(_i).b(_db);
          }
        }
      }

      // Notifies the callbacks that the database was created.
      @Override
      protected void c(g_2 _db) {
        if (HoursOfOperationDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = HoursOfOperationDatabase_Impl.this.h.size(); _i < _size; _i++) {
            HoursOfOperationDatabase_Impl.this.h.get(_i).a(_db);
          }
        }
      }

      // Keeps the opened database and notifies the callbacks.
      @Override
      public void d(g_2 _db) {
        HoursOfOperationDatabase_Impl.this.a = _db;
        HoursOfOperationDatabase_Impl.this.v(_db);
        if (HoursOfOperationDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = HoursOfOperationDatabase_Impl.this.h.size(); _i < _size; _i++) {
            HoursOfOperationDatabase_Impl.this.h.get(_i).c(_db);
          }
        }
      }

      // Runs before a migration.
      @Override
      public void f(g_2 _db) {
        t3.c_2.a(_db);
      }

      // Runs after a migration.
      @Override
      public void e(g_2 _db) {
      }

      // Checks that the existing tables match the expected schema.
      @Override
      protected g0_2.b_2 g(g_2 _db) {
        final HashMap<String, t3.f_2.a_2> _columnsHourOfOperation = new HashMap<String, t3.f_2.a_2>(2);
        _columnsHourOfOperation.put("day", new t3.f_2.a_2("day", "INTEGER", true, 1, null, 1));
        _columnsHourOfOperation.put("data", new t3.f_2.a_2("data", "TEXT", false, 0, null, 1));
        final HashSet<t3.f_2.b_2> _foreignKeysHourOfOperation = new HashSet<t3.f_2.b_2>(0);
        final HashSet<t3.f_2.d_2> _indicesHourOfOperation = new HashSet<t3.f_2.d_2>(0);
        final t3.f_2 _infoHourOfOperation = new t3.f_2("HourOfOperation", _columnsHourOfOperation, _foreignKeysHourOfOperation, _indicesHourOfOperation);
        final t3.f_2 _existingHourOfOperation = t3.f_2.a(_db, "HourOfOperation");
        if (! _infoHourOfOperation.equals(_existingHourOfOperation)) {
          return new g0_2.b_2(false, "HourOfOperation(com.synotec.owner.core.domain.hoursOfOperations.HourOfOperation).\n"
                  + " Expected:\n" + _infoHourOfOperation + "\n"
                  + " Found:\n" + _existingHourOfOperation);
        }
        final HashMap<String, t3.f_2.a_2> _columnsHourOfOperationMarquee = new HashMap<String, t3.f_2.a_2>(1);
        _columnsHourOfOperationMarquee.put("data", new t3.f_2.a_2("data", "TEXT", true, 1, null, 1));
        final HashSet<t3.f_2.b_2> _foreignKeysHourOfOperationMarquee = new HashSet<t3.f_2.b_2>(0);
        final HashSet<t3.f_2.d_2> _indicesHourOfOperationMarquee = new HashSet<t3.f_2.d_2>(0);
        final t3.f_2 _infoHourOfOperationMarquee = new t3.f_2("HourOfOperationMarquee", _columnsHourOfOperationMarquee, _foreignKeysHourOfOperationMarquee, _indicesHourOfOperationMarquee);
        final t3.f_2 _existingHourOfOperationMarquee = t3.f_2.a(_db, "HourOfOperationMarquee");
        if (! _infoHourOfOperationMarquee.equals(_existingHourOfOperationMarquee)) {
          return new g0_2.b_2(false, "HourOfOperationMarquee(com.synotec.owner.core.domain.hoursOfOperations.HourOfOperationMarquee).\n"
                  + " Expected:\n" + _infoHourOfOperationMarquee + "\n"
                  + " Found:\n" + _existingHourOfOperationMarquee);
        }
        return new g0_2.b_2(true, null);
      }
    }, "2508dac7761612d0fb635a5204641ca7", "749f8a548eff80f45253dad459ef1d64");
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(config.b)
        .c(config.c)
        .b(_openCallback)
        .a();
    final h_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  // Creates the tracker that watches the tables for changes.
  @Override
  protected n_2 g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new n_2(this, _shadowTablesMap, _viewTables, "HourOfOperation","HourOfOperationMarquee");
  }

  // Type converters required by each DAO.
  @Override
  protected Map<Class<?>, List<Class<?>>> p() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(HourOfOperationDao.class, HourOfOperationDao2.getRequiredConverters());
    _typeConvertersMap.put(HourOfOperationMarqueeDao.class, HourOfOperationMarqueeDao2.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migration specs are used.
  @Override
  public Set<Class<? extends s3.a_2>> o() {
    final HashSet<Class<? extends s3.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends s3.a_2>>();
    return _autoMigrationSpecsSet;
  }

  // No auto-migrations are used.
  @Override
  public List<s3.b_2> j(
      Map<Class<? extends s3.a_2>, s3.a_2> autoMigrationSpecs) {
    return Arrays.asList();
  }

  @Override
  public HourOfOperationDao getHoursOfOperationDao() {
    if (_hourOfOperationDao != null) {
      return _hourOfOperationDao;
    } else {
      synchronized(this) {
        if(_hourOfOperationDao == null) {
          _hourOfOperationDao = new HourOfOperationDao2(this);
        }
        return _hourOfOperationDao;
      }
    }
  }

  @Override
  public HourOfOperationMarqueeDao getHoursOfOperationRangeDao() {
    if (_hourOfOperationMarqueeDao != null) {
      return _hourOfOperationMarqueeDao;
    } else {
      synchronized(this) {
        if(_hourOfOperationMarqueeDao == null) {
          _hourOfOperationMarqueeDao = new HourOfOperationMarqueeDao2(this);
        }
        return _hourOfOperationMarqueeDao;
      }
    }
  }
}
