/*
 * Declares Room access to the hourOfOperation table. insert stores a batch, replacing rows that
 * conflict, and returns their row ids; deleteAll empties the table; getByDay returns LiveData that
 * re-queries whenever the table changes.
 */
package app.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.synotec.owner.core.domain.hoursOfOperations.HourOfOperation;

import java.util.List;

/** The stored hours of operation, one row a day; HourOfOperationDao_Impl implements it. */
@Dao
public interface HourOfOperationDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insert(List<? extends HourOfOperation> hoursOfOperation);

    @Query("DELETE FROM hourOfOperation")
    void deleteAll();

    @Query("SELECT * FROM hourOfOperation WHERE day = :day")
    LiveData<HourOfOperation> getByDay(long day);
}
