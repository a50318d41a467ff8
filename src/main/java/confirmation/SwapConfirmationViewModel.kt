/*
 * Drives a swap confirmation screen. fetchResume loads the subscription resume items for a
 * vehicle, and createReservation submits a reservation for it. Both run on the IO scheduler and
 * deliver their results on the main scheduler. Each outcome lands in its own LiveData field:
 * success or failure for the resume, and success or failure for the create. reservationPending is
 * raised before a create and lowered by either of its outcomes.
 */
package confirmation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.request.ReservationApi
import app.request.SubscriptionResumeApi
import com.synotec.owner.SynoTecOwnerApplication
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.model.subscription.ReservationParser
import com.synotec.owner.model.subscription.SubscriptionResume
import com.synotec.owner.model.subscription.SubscriptionResumeParser
import app.schedulers.IoSchedulers
import app.schedulers.MainSchedulers
import javax.inject.Inject

class SwapConfirmationViewModel : ViewModel() {

  /**
   * Holds the throwable's message, which may be null, and is posted by both failure handlers.
   */
  class ErrorState(val message: String?)

  class ResumeState(val list: List<SubscriptionResume>)

  /**
   * Carries no data; a fresh instance is posted on each successful create, so observers see every
   * completion.
   */
  class SwapCreated

  /**
   * Filled by the injection call in init, so it is ready before any public method runs.
   */
  @Inject
  lateinit var subscriptionResumeManager: SubscriptionResumeApi

  @Inject
  lateinit var reservationManager: ReservationApi

  val orderCreated = MutableLiveData<SwapCreated>()

  val orderResume = MutableLiveData<ResumeState>()

  val createError = MutableLiveData<ErrorState>()

  val resumeError = MutableLiveData<ErrorState>()

  /** True from createReservation until its result arrives, so a recreated screen can tell. */
  var reservationPending = false
    private set

  /**
   * Injection must run here, before fetchResume or createReservation read the lateinit managers;
   * otherwise they throw UninitializedPropertyAccessException.
   */
  init {
    SynoTecOwnerApplication.getAppComponent().injectSwapConfirmation(this)
  }

  /**
   * The subscription is not kept, so two calls run two independent requests, and both post to
   * orderResume.
   */
  fun fetchResume(vehicleId: Long) {
    subscriptionResumeManager.resumeReservation(vehicleId)
        .subscribeOn(IoSchedulers.io())
        .observeOn(MainSchedulers.main())
        .subscribe(
            { res -> postResume(res) },
            { err -> postResumeError(err) },
        )
  }

  private fun postCreateError(error: Throwable) {
    LogUtils.e(TAG, "Error when creating order", error)
    reservationPending = false
    // Assigning value directly works because observeOn delivers this handler on the main
    // scheduler.
    createError.value = ErrorState(message = error.message)
  }

  private fun postResumeError(error: Throwable) {
    LogUtils.e(TAG, "Error getting order resume", error)
    resumeError.value = ErrorState(message = error.message)
  }

  private fun postResume(res: SubscriptionResumeParser) {
    LogUtils.i(TAG, "Order resume success: ${res.getItem()}")
    val items = res.getItem()
    orderResume.value = ResumeState(list = items)
  }

  /**
   * The parsed reservation is not read; only the fact of success is reported.
   */
  private fun postCreated(res: ReservationParser) {
    LogUtils.i(TAG, "Order created successfully")
    reservationPending = false
    orderCreated.value = SwapCreated()
  }

  fun createReservation(vehicleId: Long) {
    // Set before subscribing so it is already true when either handler resets it.
    reservationPending = true
    reservationManager.fetchReservation(vehicleId)
        .subscribeOn(IoSchedulers.io())
        .observeOn(MainSchedulers.main())
        .subscribe(
            { res -> postCreated(res) },
            { err -> postCreateError(err) },
        )
  }

  companion object {

    private const val TAG = "SwapConfirmationViewModel"
  }
}
