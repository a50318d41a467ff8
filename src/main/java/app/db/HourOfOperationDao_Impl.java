/*
 * Implements the DAO on a RoomDatabase. The constructor prepares a reusable insert adapter and a
 * shared delete statement, and the write methods run these inside transactions. getByDay binds its
 * day once and gives Room's invalidation tracker a callable. That callable re-runs the query
 * whenever hourOfOperation changes and maps the first row to a new HourOfOperation.
 */
package app.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import com.synotec.owner.core.domain.hoursOfOperations.HourOfOperation;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Every column is bound and read null-aware, so a null day or null data round-trips as SQL NULL.
 */
public final class HourOfOperationDao_Impl implements HourOfOperationDao {
    /**
     * Carries the insert SQL and the bind step; insertAndReturnIdsList runs them once per entity.
     */
    private final EntityInsertionAdapter<HourOfOperation> __insertionAdapterOfHourOfOperation;
    /**
     * Room hands out one prepared delete through acquire and release instead of preparing it on
     * every call.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    private final RoomDatabase database;

    public HourOfOperationDao_Impl(final RoomDatabase database) {
        this.database = database;
        __insertionAdapterOfHourOfOperation = new EntityInsertionAdapter<HourOfOperation>(database) {
            @Override 
            public String createQuery() {
                // On any uniqueness conflict, SQLite replaces the existing row instead of failing
                // the insert.
                return "INSERT OR REPLACE INTO `HourOfOperation` (`day`,`data`) VALUES (?,?)";
            }

            @Override 
            public void bind(SupportSQLiteStatement stmt, HourOfOperation value) {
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
        __preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {
            @Override 
            public String createQuery() {
                // SQLite table names ignore case, so this targets the same table as the insert.
                return "DELETE FROM hourOfOperation";
            }
        };
    }

    /**
     * The empty list tells Room this DAO needs no TypeConverter classes.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * setTransactionSuccessful() is reached only if insertAndReturnIdsList returns normally; endTransaction() runs in finally either way.
     */
    @Override
    public List<Long> insert(final List<? extends HourOfOperation> HoursOfOperation) {
        // Fails at once if this thread is inside a suspending Room transaction, where a blocking
        // transaction must not begin.
        database.assertNotSuspendingTransaction();
        // One transaction covers the whole list: on an exception, no row of the batch is kept.
        database.beginTransaction();
        try {
            // Yields one row id per entity, in list order; an empty list gives an empty list.
            final List<Long> _result = __insertionAdapterOfHourOfOperation.insertAndReturnIdsList(HoursOfOperation);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        // The statement is acquired before beginTransaction() and released after endTransaction() in finally, so it is
        // returned even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        database.beginTransaction();
        try {
            // The count of deleted rows that executeUpdateDelete returns is dropped.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public LiveData<HourOfOperation> getByDay(final long day) {
        // Takes a pooled query sized for one bind argument.
        final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM hourOfOperation WHERE day = ?", 1);
        int _argIndex = 1;
        // The LiveData built next re-runs the query with this one bound day each time
        // hourOfOperation is invalidated, and its false flag keeps each run outside a transaction.
        _sql.bindLong(_argIndex, day);
        // _sql stays bound for every call() and is released only in finalize.
        return database.getInvalidationTracker().createLiveData(new String[]{"hourOfOperation"}, false, new Callable<HourOfOperation>() {

            @Override
            protected void finalize() {
                // Hands the query back to Room's pool once the callable is collected, since every
                // re-run needs it until then.
                _sql.release();
            }

            @Override 
            public HourOfOperation call() throws Exception {
                // false skips copying the cursor into memory, and null means no cancellation
                // signal is passed.
                final Cursor _cursor = DBUtil.query(database, _sql, false, null);
                try {
                    // Columns are found by name, so their order in the table does not matter; a
                    // missing column throws IllegalArgumentException.
                    final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
                    final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
                    final HourOfOperation _result;
                    // Only the first matching row is mapped; no match yields null, not an empty
                    // object.
                    if (_cursor.moveToFirst()) {
                        // A fresh HourOfOperation is built on each run, so every run returns a new
                        // object.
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
                    // Runs on every re-query, success or failure, so no cursor outlives its
                    // call().
                    _cursor.close();
                }
            }
        });
    }
}
