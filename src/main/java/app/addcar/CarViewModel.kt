/*
 * Sends add and edit requests for a car through CarRequest on the IO scheduler. Each outcome is
 * delivered on the main thread to a separate success or error LiveData that fragments observe.
 * Only the add path refreshes CurrentUserManager, using the car the server returns; after an edit
 * the caller has to refresh it, as CarEditFragment does. Year options for the form are also built
 * here.
 */
package app.addcar

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.request.CarRequest
import app.request.CurrentUserManager
import com.synotec.owner.SynoTecOwnerApplication
import com.synotec.owner.core.domain.Car
import com.synotec.owner.core.domain.users.CarOwner
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.data.network.parser.CarParser
import java.util.Calendar
import javax.inject.Inject
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class CarViewModel : ViewModel() {

    private val _addSuccess: MutableLiveData<AddCarResult> = MutableLiveData()
    private val _editSuccess: MutableLiveData<EditCarResult> = MutableLiveData()

    val addSuccess: LiveData<AddCarResult> = _addSuccess
    val editSuccess: LiveData<EditCarResult> = _editSuccess

    private val _addError: MutableLiveData<AddCarResult> = MutableLiveData()
    private val _editError: MutableLiveData<EditCarResult> = MutableLiveData()

    val addError: LiveData<AddCarResult> = _addError
    val editError: LiveData<EditCarResult> = _editError

    @Inject
    lateinit var carManager: CarRequest

    /**
     * Injection happens in init, so carManager is set before any add or edit call.
     */
    init {
        SynoTecOwnerApplication.getAppComponent().injectCarViewModel(this)
    }

    /**
     * Both callbacks run on the main thread because of observeOn, which lets them assign value
     * directly rather than calling postValue.
     */
    fun addCar(car: Car, user: CarOwner) {
        carManager.addCar(car, user.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ this.postAddSuccess(it) }, { this.postAddError(it) })
    }

    private fun postAddError(e: Throwable) {
        LogUtils.e(TAG, "Add car error", e)
        _addError.value = AddCarResult(e.message)
    }

    /**
     * The stored car comes from the parsed server reply, not from the car that was sent.
     */
    private fun postAddSuccess(result: CarParser) {
        LogUtils.i(TAG, "Add car success")
        CurrentUserManager.getInstance().refreshCar(result.item)
        _addSuccess.value = AddCarResult()
    }

    fun editCar(car: Car, user: CarOwner) {
        carManager.updateCar(car, user.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ this.postEditSuccess() }, { this.postEditError(it) })
    }

    private fun postEditError(e: Throwable) {
        LogUtils.e(TAG, "Edit car error", e)
        _editError.value = EditCarResult(e.message)
    }

    private fun postEditSuccess() {
        LogUtils.i(TAG, "Edit car success")
        _editSuccess.value = EditCarResult()
    }

    /**
     * Counts down from next year to 1970, newest first: a current year N gives N+1 down to 1970,
     * which is N-1968 entries.
     */
    fun getYearOptions(): List<String> {
        val years = mutableListOf<String>()
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)

        for (i in currentYear + 1 downTo 1970) {
            years.add(i.toString())
        }

        return years
    }

    companion object {
        private const val TAG = "CarViewModel"
    }

    /**
     * On success message is null; on error it holds the throwable's message.
     */
    class AddCarResult(val message: String? = null)

    class EditCarResult(val message: String? = null)
}
