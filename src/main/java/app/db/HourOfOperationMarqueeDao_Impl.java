/*
 * Implements the marquee DAO on a RoomDatabase: a prepared insert adapter and a shared delete
 * statement serve the write methods, and each write is wrapped in a transaction. getAll gives
 * Room's invalidation tracker a callable. Each time hourOfOperationMarquee changes, it reads the
 * whole table into a new list of HourOfOperationMarquee. data is the only column read or written.
 */
package app.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import com.synotec.owner.core.domain.hoursOfOperations.HourOfOperationMarquee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class HourOfOperationMarqueeDao_Impl implements HourOfOperationMarqueeDao {
    /**
     * Holds the insert SQL and the bind step, which insertAndReturnIdsList applies to each marquee
     * in turn.
     */
    private final EntityInsertionAdapter<HourOfOperationMarquee> __insertionAdapterOfHourOfOperationMarquee;
    /**
     * Reused through acquire and release, so the delete is prepared once rather than on every
     * call.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    private final RoomDatabase database;

    public HourOfOperationMarqueeDao_Impl(final RoomDatabase database) {
        this.database = database;
        __insertionAdapterOfHourOfOperationMarquee = new EntityInsertionAdapter<HourOfOperationMarquee>(database) {
            @Override 
            public String createQuery() {
                // A uniqueness conflict replaces the existing row; data is the only column, bound
                // at placeholder 1.
                return "INSERT OR REPLACE INTO `HourOfOperationMarquee` (`data`) VALUES (?)";
            }

            @Override 
            public void bind(SupportSQLiteStatement stmt, HourOfOperationMarquee value) {
                if (value.getData() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getData());
                }
            }
        };
        __preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {
            @Override 
            public String createQuery() {
                // Despite the different case, this hits the insert's table, since SQLite table
                // names ignore case.
                return "DELETE FROM hourOfOperationMarquee";
            }
        };
    }

    /**
     * An empty list: this DAO needs no TypeConverter classes.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * setTransactionSuccessful() runs only after insertAndReturnIdsList returns; endTransaction() always runs from finally, including on
     * exceptions.
     */
    @Override
    public List<Long> insert(final List<? extends HourOfOperationMarquee> marquees) {
        // Throws when the thread is in a suspending Room transaction, where starting this blocking
        // one is not allowed.
        database.assertNotSuspendingTransaction();
        // The batch is all or nothing: an exception part way through leaves no rows from it.
        database.beginTransaction();
        try {
            // One row id per marquee, in list order; an empty list yields an empty list.
            final List<Long> _result = __insertionAdapterOfHourOfOperationMarquee.insertAndReturnIdsList(marquees);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        // The statement is acquired before beginTransaction() and handed back in finally after endTransaction(), so a failed
        // delete still releases it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public LiveData<List<HourOfOperationMarquee>> getAll() {
        // There are no bind arguments; _sql is released only in finalize, not after each call().
        final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * from hourOfOperationMarquee", 0);
        // The LiveData re-runs call() each time hourOfOperationMarquee is invalidated; false means
        // the query is not wrapped in a transaction.
        return database.getInvalidationTracker().createLiveData(new String[]{"hourOfOperationMarquee"}, false, new Callable<List<HourOfOperationMarquee>>() {

            @Override
            protected void finalize() {
                // Returns the pooled query once this callable is collected, after which no
                // re-query can run.
                _sql.release();
            }

            @Override 
            public List<HourOfOperationMarquee> call() throws Exception {
                // false skips copying the cursor into memory; no cancellation signal is passed.
                final Cursor _cursor = DBUtil.query(database, _sql, false, null);
                try {
                    // Looked up by name, so column order is irrelevant; a missing data column
                    // throws IllegalArgumentException.
                    final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
                    // The list is sized to the row count; an empty table yields an empty list,
                    // never null.
                    final List<HourOfOperationMarquee> _result = new ArrayList<>(_cursor.getCount());
                    // moveToNext starts before the first row, so the loop visits each row once and
                    // ends at once on an empty table.
                    while (_cursor.moveToNext()) {
                        final HourOfOperationMarquee _item;
                        _item = new HourOfOperationMarquee();
                        final String _tmpData;
                        // NULL data stays null instead of being read as a string.
                        if (_cursor.isNull(_cursorIndexOfData)) {
                            _tmpData = null;
                        } else {
                            _tmpData = _cursor.getString(_cursorIndexOfData);
                        }
                        _item.setData(_tmpData);
                        // Rows are appended in cursor order; the query has no ORDER BY, so that
                        // order is whatever SQLite returns.
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }
}
