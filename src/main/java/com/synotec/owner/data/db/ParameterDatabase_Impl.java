package com.synotec.owner.data.db;

import androidx.room.g0_2;
import androidx.room.n_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.db.ParameterDao;
import app.db.ParameterDao2;
import u3.g_2;
import u3.h_2;

public final class ParameterDatabase_Impl extends ParameterDatabase {
  private volatile ParameterDao _parameterDao;

  // Builds the open helper that creates, opens and validates the database.
  @Override
  protected h_2 h(androidx.room.h_2 config) {
    final g0_2 _openCallback = new g0_2(config, new g0_2.a_2(1) {
      // Creates all tables.
      @Override
      public void a(g_2 _db) {
        _db.m("CREATE TABLE IF NOT EXISTS `Parameter` (`name` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`name`))");
        _db.m("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.m("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '86a6b79c30b17327d5e240ff44e2e114')");
      }

      // Drops all tables.
      @Override
      public void b(g_2 _db) {
        _db.m("DROP TABLE IF EXISTS `Parameter`");
        if (ParameterDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = ParameterDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ParameterDatabase_Impl.this.h.get(_i).b(_db);
          }
        }
      }

      // Notifies the callbacks that the database was created.
      @Override
      protected void c(g_2 _db) {
        if (ParameterDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = ParameterDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ParameterDatabase_Impl.this.h.get(_i).a(_db);
          }
        }
      }

      // Keeps the opened database and notifies the callbacks.
      @Override
      public void d(g_2 _db) {
        ParameterDatabase_Impl.this.a = _db;
        ParameterDatabase_Impl.this.v(_db);
        if (ParameterDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = ParameterDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ParameterDatabase_Impl.this.h.get(_i).c(_db);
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

      // Checks that the existing table matches the expected schema.
      @Override
      protected g0_2.b_2 g(g_2 _db) {
        final HashMap<String, t3.f_2.a_2> _columnsParameter = new HashMap<String, t3.f_2.a_2>(2);
        _columnsParameter.put("name", new t3.f_2.a_2("name", "TEXT", true, 1, null, 1));
        _columnsParameter.put("value", new t3.f_2.a_2("value", "TEXT", true, 0, null, 1));
        final HashSet<t3.f_2.b_2> _foreignKeysParameter = new HashSet<t3.f_2.b_2>(0);
        final HashSet<t3.f_2.d_2> _indicesParameter = new HashSet<t3.f_2.d_2>(0);
        final t3.f_2 _infoParameter = new t3.f_2("Parameter", _columnsParameter, _foreignKeysParameter, _indicesParameter);
        final t3.f_2 _existingParameter = t3.f_2.a(_db, "Parameter");
        if (! _infoParameter.equals(_existingParameter)) {
          return new g0_2.b_2(false, "Parameter(com.synotec.owner.core.domain.parameters.Parameter).\n"
                  + " Expected:\n" + _infoParameter + "\n"
                  + " Found:\n" + _existingParameter);
        }
        return new g0_2.b_2(true, null);
      }
    }, "86a6b79c30b17327d5e240ff44e2e114", "017529b3e364e1d7e27ae0c5889201c1");
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(config.b)
        .c(config.c)
        .b(_openCallback)
        .a();
    final h_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  // Creates the tracker that watches the table for changes.
  @Override
  protected n_2 g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new n_2(this, _shadowTablesMap, _viewTables, "Parameter");
  }

  // Type converters required by each DAO.
  @Override
  protected Map<Class<?>, List<Class<?>>> p() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ParameterDao.class, ParameterDao2.getRequiredConverters());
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
  public ParameterDao getParameterDao() {
    if (_parameterDao != null) {
      return _parameterDao;
    } else {
      synchronized(this) {
        if(_parameterDao == null) {
          _parameterDao = new ParameterDao2(this);
        }
        return _parameterDao;
      }
    }
  }
}
