/*
 * Sends an unsubscribe request for the current user and publishes the outcome as an
 * UnsubscribeState. unsubscribe builds an UnSubscription that carries only the user id. It calls
 * UnSubscriptionApi off the main thread and sets state on the main thread. A state with a message
 * marks failure; one without a message carries the returned reasons. The init block's injection
 * must finish before unsubscribe is called.
 */
package app.garage.details

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.request.CurrentUserManager
import app.request.UnSubscriptionApi
import com.synotec.owner.SynoTecOwnerApplication
import com.synotec.owner.core.services.exceptions.UserLoadingException
import com.synotec.owner.core.utils.DateUtils
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.model.unsubscription.Reason
import com.synotec.owner.model.unsubscription.UnSubscription
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import repository.ParameterRepository

class UnsubscribeViewModel : ViewModel() {

    /**
     * Set by the app component's injection call in init; reading it before then throws.
     */
    @Inject
    lateinit var unSubscriptionManager: UnSubscriptionApi

    init {
        SynoTecOwnerApplication.getAppComponent().injectUnsubscribeViewModel(this)
    }

    private val disposables = ParameterRepository()

    private val state = MutableLiveData<UnsubscribeState>()

    fun getState(): MutableLiveData<UnsubscribeState> {
        return state
    }

    /**
     * Success depends only on message being null, so a success state may still have null reasons.
     */
    class UnsubscribeState(val message: String? = null, val reasons: ArrayList<Reason>? = null) {

        fun isSuccess(): Boolean {
            return message == null
        }
    }

    private fun buildUnsubscription(): UnSubscription {
        return UnSubscription.Builder()
            .userId(getCurrentUserId())
            .build()
    }

    /**
     * If loading the user throws UserLoadingException, it logs and returns 0, and the request is
     * built with that id. A null id throws from the !! and is not caught here.
     */
    private fun getCurrentUserId(): Long {
        return try {
            val user = CurrentUserManager.getInstance().currentUser
            user.id!!
        } catch (e: UserLoadingException) {
            LogUtils.e(TAG, "Error when getting user id")
            0
        }
    }

    private fun onUnsubscribeError(e: Throwable) {
        LogUtils.e(TAG, "Error un subscribing user", e)
        state.value = UnsubscribeState(e.message)
    }

    private fun onUnsubscribeSuccess(subscription: UnSubscription) {
        LogUtils.i(TAG, "Un subscription success")
        state.value = UnsubscribeState(null, subscription.reasons)
    }

    /**
     * A null day gives an empty string; any other value goes to DateUtils.getOrdinalDate.
     */
    fun formatOrdinalDate(day: Int?): String {
        return if (day == null) "" else DateUtils.getOrdinalDate(day)
    }

    fun unsubscribe() {
        // buildUnsubscription runs on the calling thread when unsubscribe is called, before
        // subscribeOn takes effect, so the user lookup happens there.
        unSubscriptionManager.unsubscribeUser(
            buildUnsubscription(),
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { onUnsubscribeSuccess(it) },
                { onUnsubscribeError(it) },
            )
    }

    companion object {

        private val TAG = "UnSubscriptionViewModel"
    }
}
