/*
 * Declares Room access to the hourOfOperationMarquee table. insert adds a batch, replacing rows
 * that conflict, and returns their row ids; deleteAll empties the table; getAll returns LiveData
 * holding every row, emitted again after each change.
 */
package app.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.synotec.owner.core.domain.hoursOfOperations.HourOfOperationMarquee;

import java.util.List;

/** The stored marquee lines of the hours of operation; HourOfOperationMarqueeDao_Impl implements it. */
@Dao
public interface HourOfOperationMarqueeDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insert(List<? extends HourOfOperationMarquee> marquees);

    @Query("DELETE FROM hourOfOperationMarquee")
    void deleteAll();

    @Query("SELECT * from hourOfOperationMarquee")
    LiveData<List<HourOfOperationMarquee>> getAll();
}
