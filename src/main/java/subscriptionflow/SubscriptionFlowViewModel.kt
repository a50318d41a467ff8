/*
 * Feeds the subscription flow through two LiveData streams: a result holding garages and status,
 * or an error message. loadSubscription starts both calls at once and posts only after both
 * succeed. Its two APIs are injected from the app component in init, so they are set before any
 * call.
 */
package subscriptionflow

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.request.GarageApi
import app.request.SubscriptionStatusApi
import app.schedulers.IoSchedulers
import app.schedulers.MainSchedulers
import com.synotec.owner.SynoTecOwnerApplication
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.model.garage.Garage
import com.synotec.owner.model.garage.GarageParser
import com.synotec.owner.model.subscription.SubscriptionStatus
import com.synotec.owner.model.subscription.SubscriptionStatusParser
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import javax.inject.Inject

/**
 * Loads what the garage selection flow starts from: the garages on offer and the owner's
 * subscription status, both together. Either failure reports on the error LiveData.
 */
class SubscriptionFlowViewModel : ViewModel() {

    @Inject
    lateinit var garageApi: GarageApi

    @Inject
    lateinit var subscriptionStatusApi: SubscriptionStatusApi

    private val subscriptionLiveData = MutableLiveData<SubscriptionResult>()

    private val errorLiveData = MutableLiveData<ErrorResult>()

    init {
        SynoTecOwnerApplication.getAppComponent().injectSubscriptionFlowViewModel(this)
    }

    fun getSubscriptionLiveData(): MutableLiveData<SubscriptionResult> {
        return subscriptionLiveData
    }

    fun getErrorLiveData(): MutableLiveData<ErrorResult> {
        return errorLiveData
    }

    fun loadSubscription() {
        // zip combines the two answers only when both succeed; the first error ends it and
        // disposes the other call.
        Single.zip(
            garageApi.fetchGarages(),
            subscriptionStatusApi.fetchSubscriptionStatus(),
            BiFunction { garages: GarageParser, status: SubscriptionStatusParser -> SubscriptionResult(status.item, garages.garages) }
        )
            .subscribeOn(IoSchedulers.io())
            .observeOn(MainSchedulers.main())
            .subscribe({ onLoaded(it) }, { onLoadFailed(it) })
    }

    private fun onLoaded(result: SubscriptionResult) {
        LogUtils.i(TAG, "Garages and subscription status loaded")
        subscriptionLiveData.value = result
    }

    private fun onLoadFailed(e: Throwable) {
        LogUtils.e(TAG, "Error loading garages or subscription status", e)
        // Only the message reaches the screen; the throwable itself goes to the log.
        errorLiveData.value = ErrorResult(e.message)
    }

    /**
     * status is null when the owner has no subscription and no reservation.
     */
    class SubscriptionResult(private val status: SubscriptionStatus?, private val garages: ArrayList<Garage>) {
        fun getStatus(): SubscriptionStatus? = status

        fun getGarages(): ArrayList<Garage> = garages
    }

    class ErrorResult(val message: String?)

    companion object {
        private const val TAG = "SubscriptionFlowViewModel"
    }
}
