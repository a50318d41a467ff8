package app.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import com.synotec.owner.core.domain.hoursOfOperations.HourOfOperation;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import dbsupport.InsertAdapter;
import dbsupport.SharedStatement;
import dbsupport.SqlQuery;

import dbutil.CursorColumns;
import dbutil.DbQueries;

import sqlite.CompiledStatement;

/**
 * Every column is bound and read null-aware, so a null day or null data round-trips as SQL NULL.
 */
public final class HourOfOperationDao2 implements HourOfOperationDao {
    private final InsertAdapter<HourOfOperation> __insertionAdapterOfHourOfOperation;
    private final SharedStatement __preparedStmtOfDeleteAll;
    private final RoomDatabase database;

    public HourOfOperationDao2(final RoomDatabase database) {
        this.database = database;
        __insertionAdapterOfHourOfOperation = new InsertAdapter<HourOfOperation>(database) {
            @Override 
            public String createQuery() {
                // On any uniqueness conflict, SQLite replaces the existing row instead of failing
                // the insert.
                return "INSERT OR REPLACE INTO `HourOfOperation` (`day`,`data`) VALUES (?,?)";
            }

            @Override 
            public void bind(CompiledStatement stmt, HourOfOperation value) {
                // Placeholders are 1-based and follow the column list: 1 is day, 2 is data.
                if (value.getDay() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getDay());
                }
                if (value.getData() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getData());
                }
            }
        };
        __preparedStmtOfDeleteAll = new SharedStatement(database) {
            @Override 
            public String createQuery() {
                // SQLite table names ignore case, so this targets the same table as the insert.
                return "DELETE FROM hourOfOperation";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * C() is reached only if insertAndReturnIds returns normally; i() runs in finally either way.
     */
    @Override
    public List<Long> insert(final List<? extends HourOfOperation> HoursOfOperation) {
        database.d();
        database.e();
        try {
            final List<Long> _result = __insertionAdapterOfHourOfOperation.insertAndReturnIds(HoursOfOperation);
            database.C();
            return _result;
        } finally {
            database.i();
        }
    }

    @Override
    public void deleteAll() {
        database.d();
        // The statement is acquired before e() and released after i() in finally, so it is
        // returned even when the delete throws.
        final CompiledStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        database.e();
        try {
            _stmt.executeUpdateDelete();
            database.C();
        } finally {
            database.i();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public LiveData<HourOfOperation> getByDay(final long day) {
        final SqlQuery _sql = SqlQuery.acquire("SELECT * FROM hourOfOperation WHERE day = ?", 1);
        int _argIndex = 1;
        _sql.bindLong(_argIndex, day);
        // _sql stays bound for every call() and is released only in finalize.
        return database.l().e(new String[]{"hourOfOperation"}, false, new Callable<HourOfOperation>() {

            @Override
            protected void finalize() {
                _sql.release();
            }

            @Override 
            public HourOfOperation call() throws Exception {
                final Cursor _cursor = DbQueries.query(database, _sql, false, null);
                try {
                    final int _cursorIndexOfDay = CursorColumns.columnIndex(_cursor, "day");
                    final int _cursorIndexOfData = CursorColumns.columnIndex(_cursor, "data");
                    final HourOfOperation _result;
                    // Only the first matching row is mapped; no match yields null, not an empty
                    // object.
                    if (_cursor.moveToFirst()) {
                        _result = new HourOfOperation();
                        final Long _tmpDay;
                        // isNull is checked first so a NULL column becomes null, not a number.
                        if (_cursor.isNull(_cursorIndexOfDay)) {
                            _tmpDay = null;
                        } else {
                            _tmpDay = _cursor.getLong(_cursorIndexOfDay);
                        }
                        _result.setDay(_tmpDay);
                        final String _tmpData;
                        if (_cursor.isNull(_cursorIndexOfData)) {
                            _tmpData = null;
                        } else {
                            _tmpData = _cursor.getString(_cursorIndexOfData);
                        }
                        _result.setData(_tmpData);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }
}
