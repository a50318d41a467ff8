/*
 * Sends the checkout request for a new job and reports the outcome through two LiveData streams.
 * checkout reads the current user and active car, calls OnDemandApi on the IO scheduler and
 * receives the reply on the main scheduler. It then writes either the parsed result to
 * checkoutResult or an ErrorState to errorState. ErrorState turns the error message into a string
 * resource and a business-error flag. manager is injected in init, so it is ready before any call
 * to checkout.
 */
package additionalinfo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.request.CurrentUserManager
import app.request.OnDemandApi
import app.schedulers.IoSchedulers
import app.schedulers.MainSchedulers
import com.synotec.owner.SynoTecOwnerApplication
import com.synotec.owner.R
import com.synotec.owner.core.domain.Profile
import com.synotec.owner.core.domain.requests.RequestSubType
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.data.network.parser.OnDemandParser
import com.synotec.owner.model.CheckoutResult
import com.synotec.owner.model.SynoTecAddress
import com.synotec.owner.ui.jobCreation.JobCreationActivity.JobType
import javax.inject.Inject

class AdditionalInfoViewModel : ViewModel() {

    private val _checkoutResult = MutableLiveData<CheckoutResult>()
    private val _errorState = MutableLiveData<ErrorState>()
    val checkoutResult: LiveData<CheckoutResult> get() = _checkoutResult
    val errorState: LiveData<ErrorState> get() = _errorState

    /**
     * Filled by the app component in init, not by a constructor.
     */
    @Inject
    lateinit var manager: OnDemandApi

    init {
        //inject
        SynoTecOwnerApplication.getAppComponent().injectAdditionalInfoViewModel(this)
    }

    fun checkout(
        coverageAreaId :Long, serviceType : String,
        chauffeurId: Long?, notes: String?, address: SynoTecAddress
    ) {
        // The user and active car are read when checkout is called, not when the view model is
        // created.
        val currentUser = CurrentUserManager.getInstance().currentUser
        val activeCar = currentUser.activeCar
        manager.checkout(currentUser.id,
                activeCar.id, coverageAreaId, serviceType,
                chauffeurId, notes, address)
            .subscribeOn(IoSchedulers.io())
            .observeOn(MainSchedulers.main())
            .subscribe({ result -> postResult(result)
            }, { error -> postError(error)} )
    }

    fun getDisplayName(chauffeur: Profile?): String {
        return when (chauffeur) {
            // Without a chosen profile, the current user's first names are shown.
            null -> CurrentUserManager.getInstance().currentUser.firstNames
            else -> chauffeur.firstName
        }
    }

    fun getRequestTypeName(subtype: JobType): String {
        return when (subtype) {
            // CHAUFFEUR jobs are sent as PICK_UP; the when covers every JobType, so adding one
            // breaks compilation here.
            JobType.CHAUFFEUR -> RequestSubType.PICK_UP.name
            JobType.PARK -> RequestSubType.PARK.name
            JobType.RETURN -> RequestSubType.RETURN.name
        }
    }

    private fun postError(error: Throwable) {
        LogUtils.i("AdditionalInfoViewModel", "Checkout error")
        // Only the error's message is kept; ErrorState classifies it later.
        _errorState.value = ErrorState(error.message)
    }

    private fun postResult(result: OnDemandParser) {
        LogUtils.i("AdditionalInfoViewModel", "Checkout success")
        _checkoutResult.value = result.result
    }

    class ErrorState(private val message: String?) {

        /**
         * Checks run in order and the first match wins; a message that matches none, for example a
         * transport failure, maps to network_error.
         */
        fun getMessageResId(): Int {
            when {
                OnDemandParser.isCurrentlyClosedError(message) ->
                    return R.string.currently_closed_message
                OnDemandParser.isErrorNoDriversAvailable(message) ->
                    return R.string.currently_no_drivers_available
                OnDemandParser.isUserNotSubscribed(message) ->
                    return R.string.user_not_subscribed_confirmation_job
                OnDemandParser.hasUserAnActiveJob(message) ->
                    return R.string.user_has_active_job
                else -> return R.string.network_error
            }
        }

        /**
         * Not-subscribed is left out here, so that message is shown as a toast instead of a
         * blocking dialog.
         */
        fun isBusinessError(): Boolean {
            when {
                OnDemandParser.isCurrentlyClosedError(message) -> return true
                OnDemandParser.isErrorNoDriversAvailable(message) -> return true
                OnDemandParser.hasUserAnActiveJob(message) -> return true
                else -> return false
            }
        }
    }
}
