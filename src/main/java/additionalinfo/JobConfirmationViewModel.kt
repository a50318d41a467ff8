/*
 * Drives the checkout confirmation step: createJob and declineCheckout call the injected
 * OnDemandApi on the IO scheduler and handle the result on the main scheduler. The handlers turn
 * each outcome into a state object and post it to one of three LiveData streams, which the UI
 * reads through the getters. The API field is filled by the app component during init, so it is
 * ready before either public call. Error states keep only the throwable's message, which
 * JobCreationErrorState later maps to string resources.
 */
package additionalinfo

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.schedulers.IoSchedulers
import app.schedulers.MainSchedulers
import app.request.OnDemandApi
import com.synotec.owner.SynoTecOwnerApplication
import com.synotec.owner.R
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.data.network.parser.OnDemandParser
import com.synotec.owner.ui.jobCreation.JobCreationActivity
import javax.inject.Inject

class JobConfirmationViewModel : ViewModel() {

    /**
     * Set by injectJobConfirmationViewModel in init; reading it before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var manager: OnDemandApi

    /**
     * Each finished request posts a new state object, and LiveData notifies observers on every
     * assignment, so a repeated outcome still reaches the UI.
     */
    private val jobCreated = MutableLiveData<JobCreatedState>()
    private val jobCreationError = MutableLiveData<JobCreationErrorState>()
    private val checkoutDeclined = MutableLiveData<CheckoutDeclinedState>()

    init {
        // Runs in the constructor, so manager is set before any public method can use it.
        SynoTecOwnerApplication.getAppComponent().injectJobConfirmationViewModel(this)
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Handler Methods
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private fun handleDeclineError(error: Throwable) {
        // Posts the error's message, which may be null; a decline error with a null message looks
        // to observers the same as a plain decline.
        LogUtils.e(TAG, "Checkout decline error", error)
        checkoutDeclined.value = CheckoutDeclinedState(error.message)
    }

    private fun handleDeclined() {
        LogUtils.i(TAG, "Checkout declined")
        checkoutDeclined.value = CheckoutDeclinedState()
    }

    /**
     * The throwable is nullable here, so its message is read with safe calls and may reach
     * JobCreationErrorState as null.
     */
    private fun handleJobCreateError(error: Throwable?) {
        LogUtils.e(TAG, "Job creation error: " + error?.message)
        jobCreationError.value = JobCreationErrorState(error?.message)
    }

    private fun handleJobCreated(onDemandParser: OnDemandParser) {
        LogUtils.i(TAG, "Job created!")
        jobCreated.value = JobCreatedState()
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Public Methods
    ////////////////////////////////////////////////////////////////////////////////////////////////

    fun declineCheckout() {
        // Work is subscribed on IO and observed on main because the handlers assign
        // LiveData.value, which must run on the main thread.
        manager.cancelCheckout()
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.main())
                .subscribe({ handleDeclined() }, { handleDeclineError(it) })
    }

    /**
     * Success and failure post to different streams, so the UI must observe both getJobCreated and
     * getJobCreationError.
     */
    fun createJob() {
        manager.confirmCheckout()
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.main())
                .subscribe({ handleJobCreated(it) }, { handleJobCreateError(it) })
    }

    /**
     * The cast exposes each stream as read-only LiveData, so callers cannot post values.
     */
    fun getCheckoutDeclined() = checkoutDeclined as LiveData<CheckoutDeclinedState?>

    fun getJobCreationError() = jobCreationError as LiveData<JobCreationErrorState?>

    fun getJobCreated() = jobCreated as LiveData<JobCreatedState?>

    /**
     * Returns a confirmation string resource
     *
     * @param subtype Subtype of the job
     * @return Confirmation string resource
     */
    @StringRes
    fun getConfirmationMessageRes(subtype: JobCreationActivity.JobType): Int
        = when(subtype) {
            // The when has no else branch, so a new JobType case will not compile until it is
            // mapped here.
            JobCreationActivity.JobType.CHAUFFEUR -> R.string.will_confirmation_description
            JobCreationActivity.JobType.PARK -> R.string.park_confirmation_description
            JobCreationActivity.JobType.RETURN -> R.string.return_confirmation_description
        }

    /**
     * Returns TRUE if the current payment balance is greater than the trust hub limit;
     * the other arguments are not used.
     */
    fun exceedsLimit(amount: Double,
                     currentPaymentBalance: Double,
                     currentTrustBalance: Double,
                     defaultTrustHubLimit: Double): Boolean {
        // Example: a balance of 120.0 with a limit of 100.0 gives true, while 100.0 against 100.0
        // gives false because the comparison is strict.
        return currentPaymentBalance > defaultTrustHubLimit
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Models
    ////////////////////////////////////////////////////////////////////////////////////////////////

    class CheckoutDeclinedState(val message: String? = null)

    /**
     * Holds the raw error message and maps it to UI text on demand.
     */
    class JobCreationErrorState(private val message: String?) {

        @StringRes
        fun getErrorMessageResId(): Int {
            // Checks run in order and the first match wins: the three offer-related checks share
            // one string, and any other message maps to network_error.
            return when {
                OnDemandParser.isCurrentlyClosedError(message) -> R.string.currently_closed_message
                OnDemandParser.isOfferInvalid(message) -> R.string.driver_offer_no_longer_valid
                OnDemandParser.isOfferExpired(message) -> R.string.driver_offer_no_longer_valid
                OnDemandParser.isDriverNoAvailable(message) -> R.string.driver_offer_no_longer_valid
                else -> R.string.network_error
            }
        }

        /**
         * True for the same three checks that map to driver_offer_no_longer_valid above, so these
         * two methods must change together.
         */
        fun isOfferUnavailable(): Boolean {
            return OnDemandParser.isDriverNoAvailable(message) || OnDemandParser.isOfferExpired(message) || OnDemandParser.isOfferInvalid(message)
        }
    }

    /**
     * Carries no data; the parsed response passed to handleJobCreated is not kept.
     */
    class JobCreatedState

    companion object {

        private const val TAG = "JobConfirmationViewModel"
    }
}
