/*
 * Declares Room access to the parameter table. insert stores a batch, replacing rows that
 * conflict, and returns row ids; getByName returns LiveData of the first row with that name, or
 * null.
 */
package app.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.synotec.owner.core.domain.parameters.Parameter;

import java.util.List;

/** The stored configuration parameters; ParameterDao_Impl implements it. */
@Dao
public interface ParameterDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insert(List<? extends Parameter> parameters);

    @Query("SELECT * FROM parameter WHERE name = :name")
    LiveData<Parameter> getByName(String name);
}
