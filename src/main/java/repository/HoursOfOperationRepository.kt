/*
 * Keeps locally stored hours of operation and marquee entries. Reads come back as LiveData
 * straight from two DAOs of one database, and each write replaces a table's contents. The write
 * methods clear the table and then insert the new list inside a coroutine on the IO dispatcher,
 * while runBlocking holds the calling thread until that work ends.
 */
package repository

import androidx.lifecycle.LiveData
import app.db.HourOfOperationDao
import app.db.HourOfOperationMarqueeDao
import com.synotec.owner.SynoTecOwnerApplication
import com.synotec.owner.core.domain.hoursOfOperations.HourOfOperation
import com.synotec.owner.core.domain.hoursOfOperations.HourOfOperationMarquee
import com.synotec.owner.data.db.HoursOfOperationDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class HoursOfOperationRepository {

    private val hourOfOperationDao: HourOfOperationDao

    private val marqueeDao: HourOfOperationMarqueeDao

    /**
     * Both DAOs are taken once, at construction, from the single database instance looked up with
     * the application object, so the application must be reachable before this repository is
     * created.
     */
    init {
        val database = HoursOfOperationDatabase.getDatabase(SynoTecOwnerApplication.getApplication())
        hourOfOperationDao = database.hoursOfOperationDao
        marqueeDao = database.hoursOfOperationRangeDao
    }

    fun findHourOfOperation(day: Long): LiveData<HourOfOperation> {
        return hourOfOperationDao.getByDay(day)
    }

    fun getHourOfOperationMarquees(): LiveData<List<HourOfOperationMarquee>> {
        return marqueeDao.getAll()
    }

    // Blocks the caller until the stored hours have been replaced on the IO dispatcher.
    fun insertHours(listHours: List<HourOfOperation>?) = runBlocking {
        launch(Dispatchers.IO) {
            // Deletion runs before any insert, so a null list leaves the hours table empty instead
            // of keeping the old rows.
            hourOfOperationDao.deleteAll()
            listHours?.let { storeHours(it) }
        }
    }

    // Blocks the caller until the stored marquees have been replaced on the IO dispatcher.
    fun insertHoursMarquee(listHoursOfMarquee: List<HourOfOperationMarquee>?) = runBlocking {
        launch(Dispatchers.IO) {
            // Same order as for hours: a null marquee list clears every stored marquee without
            // inserting any.
            marqueeDao.deleteAll()
            listHoursOfMarquee?.let { storeHoursMarquee(it) }
        }
    }

    private fun storeHours(listOfHours: List<HourOfOperation>) {
        hourOfOperationDao.insert(listOfHours)
    }

    private fun storeHoursMarquee(listHoursOfMarquee: List<HourOfOperationMarquee>) {
        marqueeDao.insert(listHoursOfMarquee)
    }
}
