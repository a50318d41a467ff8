package app.subscription

import androidx.lifecycle.g0_2
import androidx.lifecycle.q0_2
import app.request.CurrentUserManager
import app.request.SubscriptionStatusApi
import com.synotec.owner.SynoTecOwnerApplication
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.model.subscription.SubscriptionStatus
import com.synotec.owner.model.subscription.SubscriptionStatusParser
import javax.inject.Inject

class SubscriptionsViewModel : q0_2() {

    @Inject lateinit var manager: SubscriptionStatusApi

    val statusLiveData = g0_2<StatusState>()
    val errorLiveData = g0_2<ErrorState>()

    init { SynoTecOwnerApplication.getAppComponent().inject(this) }

    /**
     * The current user gets the status before observers are notified, so both hold the same value.
     */
    private fun storeStatus(parser: SubscriptionStatusParser) {
        LogUtils.i("SubscriptionsViewModel", "Subscription status retrieved")

        CurrentUserManager.getInstance().currentUser.status = parser.item
        statusLiveData.value = StatusState(parser.item)
    }

    private fun postError(e: Throwable) {
        LogUtils.e("SubscriptionsViewModel", "Error when getting status: " + e.message)
        // The message may be null.
        errorLiveData.value = ErrorState(e.message)
    }

    /**
     * Each call starts a new request; results arrive on statusLiveData, failures on errorLiveData.
     */
    fun loadStatus() {
        manager.fetchSubscriptionStatus()
                .C(mb.a_2.b())
                .u(xa.a_2.a())
                .z({parser -> storeStatus(parser)}, {e->postError(e)})
    }

    class StatusState(val status: SubscriptionStatus?)

    class ErrorState(val message: String?)

    companion object {

    }

}
