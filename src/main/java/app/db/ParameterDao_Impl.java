/*
 * Implements ParameterDao on a RoomDatabase. insert runs a prepared insert adapter inside one
 * transaction. getByName binds the name once and gives Room's invalidation tracker a callable that
 * re-reads the parameter table after every change. For example, getByName with a name such as "x"
 * emits the first row whose name equals "x" as a new Parameter on each run, or null while no such
 * row exists.
 */
package app.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import com.synotec.owner.core.domain.parameters.Parameter;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class ParameterDao_Impl implements ParameterDao {
    /**
     * Carries the insert SQL and the bind step; insertAndReturnIdsList applies them to each
     * parameter in turn.
     */
    private final EntityInsertionAdapter<Parameter> __insertionAdapterOfParameter;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    private final RoomDatabase database;

    public ParameterDao_Impl(final RoomDatabase database) {
        this.database = database;
        __insertionAdapterOfParameter = new EntityInsertionAdapter<Parameter>(database) {
            @Override 
            public String createQuery() {
                // A uniqueness conflict replaces the existing row; name binds to placeholder 1 and
                // value to 2.
                return "INSERT OR REPLACE INTO `Parameter` (`name`,`value`) VALUES (?,?)";
            }

            @Override 
            public void bind(SupportSQLiteStatement stmt, Parameter value) {
                // SQL NULL is bound for a null name or value, so such a row stores NULL rather
                // than a string.
                if (value.getName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getName());
                }
                if (value.getValue() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getValue());
                }
            }
        };
        __preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {
            @Override 
            public String createQuery() {
                return "DELETE FROM parameter";
            }
        };
    }

    /**
     * The empty list tells Room that no TypeConverter classes are needed here.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * setTransactionSuccessful() follows only a successful insertAndReturnIdsList; endTransaction() runs in finally whether or not it
     * throws.
     */
    @Override
    public List<Long> insert(final List<? extends Parameter> parameters) {
        // Fails fast if this thread is inside a suspending Room transaction, where a blocking one
        // must not start.
        database.assertNotSuspendingTransaction();
        // The batch commits as one: an exception part way through keeps none of its rows.
        database.beginTransaction();
        try {
            // One row id per parameter, in list order; an empty list gives an empty list.
            final List<Long> _result = __insertionAdapterOfParameter.insertAndReturnIdsList(parameters);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public LiveData<Parameter> getByName(final String name) {
        // Takes a pooled query with room for one bind argument.
        final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM parameter WHERE name = ?", 1);
        int _argIndex = 1;
        // A null name binds SQL NULL, and name = NULL never matches in SQL, so the result is null.
        if (name == null) {
            _sql.bindNull(_argIndex);
        } else {
            _sql.bindString(_argIndex, name);
        }
        // _sql remains bound across every call() and is released only in finalize.
        return database.getInvalidationTracker().createLiveData(new String[]{"parameter"}, false, new Callable<Parameter>() {

            @Override
            protected void finalize() {
                _sql.release();
            }

            @Override 
            public Parameter call() throws Exception {
                // false skips copying the cursor into memory, and no cancellation signal is
                // passed.
                final Cursor _cursor = DBUtil.query(database, _sql, false, null);
                try {
                    // Both columns are found by name, so their order in the table does not matter;
                    // a missing one throws IllegalArgumentException.
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
                    final Parameter _result;
                    // Only the first row is mapped; with no row, the result is null.
                    if (_cursor.moveToFirst()) {
                        // A new Parameter is built on each run, so every emission is a separate
                        // object.
                        _result = new Parameter();
                        final String _tmpName;
                        // Each column is checked with isNull first, so SQL NULL maps to a null
                        // field.
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        _result.setName(_tmpName);
                        final String _tmpValue;
                        if (_cursor.isNull(_cursorIndexOfValue)) {
                            _tmpValue = null;
                        } else {
                            _tmpValue = _cursor.getString(_cursorIndexOfValue);
                        }
                        _result.setValue(_tmpValue);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The cursor is closed in finally, so it is freed even if mapping throws.
                    _cursor.close();
                }
            }
        });
    }
}
