/*
 * Fetches the subscription status off the main thread and publishes the result on the main thread.
 * On success, the status is also stored on the current user before statusLiveData is set; on
 * failure, only the error message reaches errorLiveData. Each loadStatus call starts a separate
 * request whose subscription is not kept.
 */
package app.subscription

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.request.CurrentUserManager
import app.request.SubscriptionStatusApi
import com.synotec.owner.SynoTecOwnerApplication
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.model.subscription.SubscriptionStatus
import com.synotec.owner.model.subscription.SubscriptionStatusParser
import javax.inject.Inject
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class SubscriptionsViewModel : ViewModel() {

    @Inject lateinit var manager: SubscriptionStatusApi

    val statusLiveData = MutableLiveData<StatusState>()
    val errorLiveData = MutableLiveData<ErrorState>()

    /**
     * Injection fills manager, which loadStatus needs.
     */
    init { SynoTecOwnerApplication.getAppComponent().injectSubscriptionsViewModel(this) }

    private fun storeStatus(parser: SubscriptionStatusParser) {
        LogUtils.i("SubscriptionsViewModel", "Subscription status retrieved")

        // The status is written to the current user first, so code that reads the user sees the
        // new status.
        CurrentUserManager.getInstance().currentUser.status = parser.item
        statusLiveData.value = StatusState(parser.item)
    }

    private fun postError(e: Throwable) {
        LogUtils.e("SubscriptionsViewModel", "Error when getting status: " + e.message)
        errorLiveData.value = ErrorState(e.message)
    }

    fun loadStatus() {
        manager.fetchSubscriptionStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({parser -> storeStatus(parser)}, {e->postError(e)})
    }

    class StatusState(val status: SubscriptionStatus?)

    class ErrorState(val message: String?)

    companion object {

    }

}
