/*
 * ViewModel for an order confirmation screen. It loads a price resume for either an immediate
 * subscription or a reservation, with or without a promo code, and creates the matching order.
 * Results go out through LiveData. Each request subscribes on the IO scheduler and observes on the
 * main scheduler, so the handlers set LiveData values on the main thread. Creation results clear
 * `loading` and emit either `orderCreated` or `errorMessage`. Resume results update `resumeValid`
 * and emit either `resumeData` or `resumeError`.
 */
package confirmation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.synotec.owner.SynoTecOwnerApplication
import com.synotec.owner.core.backend.BackendResultCode
import com.synotec.owner.core.utils.DateUtils
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.model.subscription.ReservationParser
import com.synotec.owner.model.subscription.SubscriptionParser
import com.synotec.owner.model.subscription.SubscriptionResume
import com.synotec.owner.model.subscription.SubscriptionResumeParser
import strings.StringHelper
import app.request.CurrentUserManager
import app.request.ReservationApi
import app.request.SubscriptionApi
import app.request.SubscriptionResumeApi
import repository.ParameterRepository
import app.schedulers.IoSchedulers
import app.schedulers.MainSchedulers
import javax.inject.Inject

class ConfirmationViewModel : ViewModel() {

    private val parameterRepository: ParameterRepository

    /**
     * `loading` stays null until the first `applyPromoCode` call sets it to true. After that, only
     * the order-creation handlers write to it, and they write false.
     */
    val loading = MutableLiveData<LoadingState>()
    val orderCreated = MutableLiveData<OrderCreated>()
    val resumeData = MutableLiveData<ResumeResult>()
    val errorMessage = MutableLiveData<ErrorState>()
    val resumeError = MutableLiveData<ErrorState>()

    /**
     * Starts false and becomes true after any resume success. A resume error sets it to false only
     * when the error message is a promo-invalid code; any other error sets it to true.
     */
    var resumeValid = false
        private set

    @Inject
    lateinit var subscriptionResumeManager: SubscriptionResumeApi

    @Inject
    lateinit var subscriptionManager: SubscriptionApi

    @Inject
    lateinit var reservationManager: ReservationApi

    init {
        // Injection must run before any request method is called. The three API fields are
        // `lateinit` and would throw if read before this line fills them.
        SynoTecOwnerApplication.getAppComponent().injectConfirmationViewModel(this)
        parameterRepository = ParameterRepository()
    }

    /**
     * A null day returns an empty string through the elvis `return`. Any other value goes to
     * `DateUtils.getOrdinalDate`.
     */
    fun formatRenewalDay(renewalDay: Int?): String { return DateUtils.getOrdinalDate(renewalDay ?: return "") }

    // The first call only marks the screen as loading; later calls reload the resume with the code
    fun applyPromoCode(id: Long, isSubscription: Boolean, code: String) {
        // The null check separates the first call from later ones. The first call sets `loading`,
        // so every later call goes to the else branch. On those calls a blank code does nothing,
        // while a code such as "SPRING" triggers `loadResume(id, isSubscription, "SPRING")`.
        if (loading.value == null) {
            loading.value = LoadingState(true)
        } else if (!StringHelper.isBlank(code)) {
            loadResume(id, isSubscription, code)
        }
    }

    /**
     * Picks one of four endpoints from two inputs: subscription or reservation, and promo code
     * null or not. For example, `isSubscription` false with promoCode "X" calls
     * `resumeReservationWithKey(id, "X")`. An empty string is not null, so it takes the with-key
     * path.
     */
    fun loadResume(id: Long, isSubscription: Boolean, promoCode: String?) {
        if (isSubscription) {
            if (promoCode == null) {
                LogUtils.d(TAG, "Getting now resume without promo code")
                subscriptionResumeManager.resumeSubscriptionNow(id)
                    .subscribeOn(IoSchedulers.io())
                    .observeOn(MainSchedulers.main())
                    .subscribe(::onNowResumeSuccess, ::onNowResumeError)
            } else {
                LogUtils.d(TAG, "Getting now resume with promo code")
                subscriptionResumeManager.resumeSubscriptionNowWithKey(id, promoCode)
                    .subscribeOn(IoSchedulers.io())
                    .observeOn(MainSchedulers.main())
                    .subscribe(::onNowPromoResumeSuccess, ::onNowPromoResumeError)
            }
        } else {
            if (promoCode == null) {
                LogUtils.d(TAG, "Getting reservation resume without promo code")
                subscriptionResumeManager.resumeReservation(id)
                    .subscribeOn(IoSchedulers.io())
                    .observeOn(MainSchedulers.main())
                    .subscribe(::onReservationResumeSuccess, ::onReservationResumeError)
            } else {
                LogUtils.d(TAG, "Getting reservation resume with promo code")
                subscriptionResumeManager.resumeReservationWithKey(id, promoCode)
                    .subscribeOn(IoSchedulers.io())
                    .observeOn(MainSchedulers.main())
                    .subscribe(::onReservationPromoResumeSuccess, ::onReservationPromoResumeError)
            }
        }
    }

    /**
     * Each resume callback forwards to `handleResumeSuccess` or `handleResumeError`, so all four
     * resume paths update state in the same way.
     */
    private fun onReservationResumeError(e: Throwable) {
        handleResumeError(e)
    }

    private fun onReservationPromoResumeSuccess(parser: SubscriptionResumeParser) {
        handleResumeSuccess(parser)
    }

    private fun onReservationPromoResumeError(e: Throwable) {
        handleResumeError(e)
    }

    /**
     * Uses the same four-way branching as `loadResume`, but calls the subscription and reservation
     * APIs. It does not set `loading` to true itself; its handlers only set it back to false.
     */
    fun createOrder(id: Long, isSubscription: Boolean, promoCode: String?) {
        if (isSubscription) {
            if (promoCode == null) {
                subscriptionManager.subscribeUser(id)
                    .subscribeOn(IoSchedulers.io())
                    .observeOn(MainSchedulers.main())
                    .subscribe(::onSubscriptionCreated, ::onSubscriptionCreateError)
            } else {
                subscriptionManager.subscribeUserWithToken(id, promoCode)
                    .subscribeOn(IoSchedulers.io())
                    .observeOn(MainSchedulers.main())
                    .subscribe(::onSubscriptionPromoCreated, ::onSubscriptionPromoCreateError)
            }
        } else {
            if (promoCode == null) {
                reservationManager.fetchReservation(id)
                    .subscribeOn(IoSchedulers.io())
                    .observeOn(MainSchedulers.main())
                    .subscribe(::onReservationCreated, ::onReservationCreateError)
            } else {
                reservationManager.fetchReservationWithKey(id, promoCode)
                    .subscribeOn(IoSchedulers.io())
                    .observeOn(MainSchedulers.main())
                    .subscribe(::onReservationPromoCreated, ::onReservationPromoCreateError)
            }
        }
    }

    /**
     * Reservation callbacks go to the `handleReservation*` methods and subscription callbacks go
     * to the `handleCreate*` methods. With or without a promo code, each kind shares one handler.
     */
    private fun onReservationCreated(parser: ReservationParser) {
        handleReservationSuccess(parser)
    }

    private fun onReservationCreateError(e: Throwable) {
        handleReservationError(e)
    }

    private fun onReservationPromoCreated(parser: ReservationParser) {
        handleReservationSuccess(parser)
    }

    private fun onReservationPromoCreateError(e: Throwable) {
        handleReservationError(e)
    }

    private fun onSubscriptionCreated(parser: SubscriptionParser) {
        handleCreateSuccess(parser)
    }

    private fun onSubscriptionCreateError(e: Throwable) {
        handleCreateError(e)
    }

    private fun onSubscriptionPromoCreated(parser: SubscriptionParser) {
        handleCreateSuccess(parser)
    }

    private fun onSubscriptionPromoCreateError(e: Throwable) {
        handleCreateError(e)
    }

    private fun onNowResumeSuccess(parser: SubscriptionResumeParser) {
        handleResumeSuccess(parser)
    }

    private fun onNowResumeError(e: Throwable) {
        handleResumeError(e)
    }

    private fun onNowPromoResumeSuccess(parser: SubscriptionResumeParser) {
        handleResumeSuccess(parser)
    }

    private fun onNowPromoResumeError(e: Throwable) {
        handleResumeError(e)
    }

    private fun onReservationResumeSuccess(parser: SubscriptionResumeParser) {
        handleResumeSuccess(parser)
    }

    /**
     * `e.message` may be null. That yields an `ErrorState` with a null message, whose
     * `isPromoInvalid` and `isNotValetPromo` are both false.
     */
    private fun handleCreateError(e: Throwable) {
        LogUtils.e(TAG, "Error when creating order", e)
        loading.value = LoadingState(false)
        errorMessage.value = ErrorState(e.message)
    }

    /**
     * `resumeValid` is updated before `resumeError` is posted, so an observer reacting to the
     * error reads the new flag.
     */
    private fun handleResumeError(e: Throwable) {
        LogUtils.e(TAG, "Error getting order resume", e)
        val errorState = ErrorState(e.message)
        resumeValid = !errorState.isPromoInvalid
        resumeError.value = errorState
    }

    /**
     * Sets the flag before posting the data, so observers of `resumeData` see `resumeValid` as
     * true.
     */
    private fun handleResumeSuccess(parser: SubscriptionResumeParser) {
        LogUtils.i(TAG, "Order resume success: ${parser.item}")
        resumeValid = true
        resumeData.value = ResumeResult(parser.item)
    }

    /**
     * The parsed subscription is not read; only the success signal is emitted.
     */
    private fun handleCreateSuccess(parser: SubscriptionParser) {
        LogUtils.i(TAG, "Order created successfully")
        loading.value = LoadingState(false)
        orderCreated.value = OrderCreated()
    }

    private fun handleReservationError(e: Throwable) {
        LogUtils.e(TAG, "Reservation error when creating order", e)
        loading.value = LoadingState(false)
        errorMessage.value = ErrorState(e.message)
    }

    private fun handleReservationSuccess(parser: ReservationParser) {
        LogUtils.i(TAG, "Reservation order created successfully")
        loading.value = LoadingState(false)
        // The returned reservation is stored on the current user before `orderCreated` fires.
        // Observers that act on `orderCreated` can then read it from `CurrentUserManager`.
        CurrentUserManager.getInstance().currentUser.setReservation(parser.item)
        orderCreated.value = OrderCreated()
    }

    /**
     * Wraps the flag so each update is a new object set on the LiveData.
     */
    class LoadingState(val loading: Boolean)

    /**
     * Carries no data; each instance only signals that creation succeeded.
     */
    class OrderCreated

    /**
     * Classifies a backend error by comparing the raw message text with enum constant names. A
     * message of "PROMO_MAX_USES_REACHED" counts as promo-invalid; any other text, or null,
     * matches none of the checks.
     */
    class ErrorState(val message: String?) {
        val isPromoInvalid: Boolean
            get() = BackendResultCode.INVALID_PROMO_CODE.name == message
                    || BackendResultCode.PROMO_MAX_USES_REACHED.name == message

        val isNotValetPromo: Boolean
            get() = BackendResultCode.NOT_VALET_PROMO_CODE.name == message
    }

    /**
     * Holds the resume item list taken from the parser's `item`.
     */
    class ResumeResult(val list: List<SubscriptionResume>)

    companion object {
        private const val TAG = "ConfirmationViewModel"
    }
}
