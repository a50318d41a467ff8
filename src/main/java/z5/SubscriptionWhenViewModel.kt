/*
 * Fetches the two possible subscription start dates and exposes them to the fragment as LiveData.
 * loadDates runs the request on the io scheduler and delivers it on the main thread. Success
 * becomes a DatesState in datesLiveData, and failure becomes an ErrorState in errorLiveData. The
 * app component injects the API in init, before any call to loadDates.
 */
package z5

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.synotec.owner.SynoTecOwnerApplication
import com.synotec.owner.core.utils.DateUtils
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.model.subscription.SubscriptionParser
import java.util.Date
import javax.inject.Inject
import repository.ParameterRepository
import app.request.SubscriptionApi
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class SubscriptionWhenViewModel : ViewModel() {

    val datesLiveData = MutableLiveData<DatesState>()
    val errorLiveData = MutableLiveData<ErrorState>()

    private var parameterRepository: ParameterRepository? = null

    @Inject
    lateinit var manager: SubscriptionApi

    init {
        // Must run before loadDates, since manager is lateinit and reading it unset throws.
        SynoTecOwnerApplication.getAppComponent().injectSubscriptionWhenViewModel(this)
        parameterRepository = ParameterRepository()
    }

    private fun onParserLoaded(parser: SubscriptionParser) {
        postDates(parser)
    }

    private fun onLoadFailed(e: Throwable) {
        postError(e)
    }

    private fun postError(e: Throwable) {
        LogUtils.e("WhenViewModel", "Dates load error", e)
        // Setting value directly is allowed because observeOn delivers this callback on the main
        // thread.
        errorLiveData.value = ErrorState(e.message)
    }

    private fun postDates(parser: SubscriptionParser) {
        LogUtils.i("WhenViewModel", "Dates load success")
        val dates = parser.subscriptionDates
        // Carries only nowDate and nextMonthDate from the parser's subscriptionDates.
        datesLiveData.value = DatesState(dates.nowDate, dates.nextMonthDate)
    }

    // fetches the start dates and posts either the dates or the error
    fun loadDates() {
        manager.fetchStartDates()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onParserLoaded, this::onLoadFailed)
    }

    /**
     * Returns null for null input; otherwise DateUtils builds the ordinal text for the given day.
     */
    fun formatOrdinalDate(integer: Int?): String? {
        return if (integer == null) {
            null
        } else DateUtils.getOrdinalDate(integer)
    }

    class ErrorState(val message: String?)

    class DatesState(val now: Date, val nextMonth: Date)
}
