/*
 * Looks up single configuration parameters by fixed names and stores received parameter lists
 * through one DAO. Each public getter passes one private name constant to findParameter, which
 * returns the DAO's LiveData for that name. saveParameters skips null input and otherwise performs
 * a blocking write on the IO dispatcher.
 */
package repository

import androidx.lifecycle.LiveData
import app.db.ParameterDao
import com.synotec.owner.SynoTecOwnerApplication
import com.synotec.owner.core.domain.parameters.Parameter
import com.synotec.owner.data.db.ParameterDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class ParameterRepository {

    private val parameterDao: ParameterDao

    /**
     * These constants are the exact keys passed to getByName, so each one must match the name
     * under which its parameter is stored.
     */
    companion object {

        private const val CX_CONTACT_NAME = "CX_CONTACT"

        private const val CHARGE_INCREMENT_RATIO_NAME = "CHARGE_INCREMENT_RATIO"

        private const val NO_VALETS_AVAILABLE_DASHBOARD_NAME = "NO_VALETS_AVAILABLE_DASHBOARD_APP"

        private const val ANDROID_CAR_TYPE_AHEAD_THRESHOLD_NAME = "ANDROID_CAR_TYPE_AHEAD_THRESHOLD"

        private const val RENEWAL_DAY_NAME = "RENEWAL_DAY"
    }

    /**
     * The DAO is resolved once, from the database obtained through the application instance.
     */
    init {
        parameterDao = SynoTecOwnerApplication.getApplication()
            .let { ParameterDatabase.getDatabase(it).parameterDao }
    }

    private fun findParameter(name: String): LiveData<Parameter> {
        return parameterDao.getByName(name)
    }

    // Blocks the caller until the parameters have been written on the IO dispatcher.
    private fun insertParameters(parameters: List<Parameter>) = runBlocking {
        launch(Dispatchers.IO) {
            parameterDao.insert(parameters)
        }
    }

    fun getCarTypeAheadThresholdParameter(): LiveData<Parameter> {
        return findParameter(ParameterRepository.ANDROID_CAR_TYPE_AHEAD_THRESHOLD_NAME)
    }

    fun getCxContactParameter(): LiveData<Parameter> {
        return findParameter(ParameterRepository.CX_CONTACT_NAME)
    }

    fun getChargeIncrementRatioParameter(): LiveData<Parameter> {
        return findParameter(ParameterRepository.CHARGE_INCREMENT_RATIO_NAME)
    }

    fun getNoValetsAvailableDashboardParameter(): LiveData<Parameter> {
        return findParameter(ParameterRepository.NO_VALETS_AVAILABLE_DASHBOARD_NAME)
    }

    fun getRenewalDayParameter(): LiveData<Parameter> {
        return findParameter(ParameterRepository.RENEWAL_DAY_NAME)
    }

    /**
     * A null list writes nothing and leaves existing parameters in place; unlike the hours
     * repository, nothing is deleted before inserting.
     */
    fun saveParameters(parameters: List<Parameter>?) {
        parameters?.let { insertParameters(it) }
    }
}
