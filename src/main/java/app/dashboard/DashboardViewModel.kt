/*
 * Drives a dashboard screen by chaining asynchronous calls and publishing their results through
 * LiveData. A loaded subscription status is stored as subscriber or non-subscriber state. An
 * email-confirmation check may run next, then pending requests are fetched. Only when no request
 * exists and the account is complete are available drivers fetched. Each success or failure
 * handler runs on the main thread and either starts the next call or builds a State snapshot from
 * the drivers, the current user's flags and the latest subscription states, while host lookup
 * failures set the offline flag instead.
 */
package app.dashboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.synotec.owner.SynoTecOwnerApplication
import com.synotec.owner.core.services.exceptions.UserLoadingException
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.data.network.parser.DriversParser
import com.synotec.owner.data.network.parser.RequestStatusParser
import com.synotec.owner.model.DriverPositionDto
import com.synotec.owner.model.subscription.Reservation
import com.synotec.owner.model.subscription.SubscriptionStatus

import app.request.CurrentUserManager
import app.request.DriversApi
import app.request.RequestStatusApi
import app.request.UserApi

import repository.ParameterRepository

import app.timeline.ResourceTimelineEvent
import app.timeline.SubscriptionTimeline
import app.timeline.TimelineEvent

import app.schedulers.IoSchedulers
import app.schedulers.MainSchedulers

import java.net.UnknownHostException
import java.util.Calendar

import javax.inject.Inject

class DashboardViewModel : ViewModel() {

    /**
     * Immutable snapshot combining the drivers list with account flags and whichever subscription
     * states were last published; the derived properties below are recomputed on every read.
     */
    data class State(val drivers: ArrayList<DriverPositionDto>,
                     val missingAccountData: Boolean,
                     val emailConfirmed: Boolean,
                     val subscriberState: SubscriberState?,
                     val nonSubscriberState: NonSubscriberState?,
                     val businessClosed: Boolean) {

        /**
         * True when the email is unconfirmed or account data is missing, for example
         * emailConfirmed=false gives true whatever missingAccountData holds.
         */
        val isAccountReady get() = !emailConfirmed || missingAccountData

        val hasDrivers get() =  drivers.isNotEmpty()

        /**
         * Checks run in order: incomplete account data or an unconfirmed email gives false first,
         * then an active current subscription gives true, then any non-subscriber state at all
         * gives true, so a reservation-only user also counts here.
         */
        val isActiveSubscriber get() =
            when {
                missingAccountData || !emailConfirmed -> false
                subscriberState?.status?.current != null && subscriberState.status.current.active -> true
                nonSubscriberState != null -> true
                else -> false
            }

        /**
         * Only users counted by isActiveSubscriber need at least one driver; everyone else is
         * ready even with an empty list.
         */
        val isReady get() = if (isActiveSubscriber) hasDrivers else true

        /**
         * A closed business takes priority over the driver count: closed with 3 drivers gives
         * currentlyClosedText, otherwise 0 gives noValetsText, 1 gives oneValetAvailableText and 2
         * or more give valetsAvailableText.
         */
        fun getAvailabilityText(noValetsText: String, currentlyClosedText: String,
                        valetsAvailableText: String, oneValetAvailableText: String) = when {
            businessClosed -> currentlyClosedText
            drivers.size == 0 -> noValetsText
            drivers.size == 1 -> oneValetAvailableText
            else -> valetsAvailableText
        }
    }

    /**
     * Shared wrapper exposing the account flags of a State to the subscriber and non-subscriber
     * view states.
     */
    abstract class BaseState(private val state: State) {
        val isEmailUnconfirmed get() = !state.emailConfirmed
        val isMissingAccount get() = state.missingAccountData
    }

    class SubscriberViewState(private val state: State) : BaseState(state) {
        /**
         * Reads isPeriodStarted, which consults the device clock, so the answer can change between
         * reads of the same State.
         */
        val isSubscriptionStarted get() =
            state.subscriberState != null && state.subscriberState.isPeriodStarted
        val isSubscribedWithoutDrivers get() = !state.hasDrivers && isSubscriptionStarted
        val hasReservation get() = state.nonSubscriberState?.reservation != null
        /**
         * A subscription exists but its current period start is still in the future.
         */
        val isSubscriptionPending get() = state.subscriberState != null && !state.subscriberState.isPeriodStarted
        /**
         * True when only the non-subscriber branch has been published, for example after
         * onSubscriptionLoaded received an inactive or missing current subscription.
         */
        val isReservationOnly get() = state.nonSubscriberState != null && state.subscriberState == null
    }

    class NonSubscriberViewState(private val state: State) : BaseState(state) {
        /**
         * Combines isReady with the negation of isAccountReady, so it needs a confirmed email and
         * complete account data, plus drivers wherever isActiveSubscriber demands them.
         */
        val isBookable get() = state.isReady && !state.isAccountReady
        val hasNoDrivers get() = !state.hasDrivers
    }

    class ReservationSlot(val slot: Int)

    class NonSubscriberState(val reservation: Reservation?)

    class SubscriberState(val status: SubscriptionStatus?) {

        /**
         * Compares the device time in milliseconds with the current period start; status, current
         * and periodStart must all be non-null or the non-null assertions throw
         * NullPointerException.
         */
        val isPeriodStarted get() = Calendar.getInstance().timeInMillis > status!!.current!!.periodStart!!
    }

    /**
     * A null message stands for success; a non-null message carries the failure text from
     * onResendError.
     */
    class ResendState(val message: String? = null)

    private val _subscriberState = MutableLiveData<SubscriberState>()
    private val _nonSubscriberState = MutableLiveData<NonSubscriberState>()
    private val _reservationSlot = MutableLiveData<ReservationSlot>()
    private val _resendState = MutableLiveData<ResendState>()
    private val _dashboardState = MutableLiveData<State>()
    private val _offline = MutableLiveData<Boolean>()
    private val _hasRequest = MutableLiveData<Boolean>()

    val subscriberState: LiveData<SubscriberState> get() = _subscriberState
    val nonSubscriberState: LiveData<NonSubscriberState> get() = _nonSubscriberState
    val reservationSlot: LiveData<ReservationSlot> get() = _reservationSlot
    val resendState: LiveData<ResendState> get() = _resendState
    val dashboardState: LiveData<State> get() = _dashboardState
    val offline: LiveData<Boolean> get() = _offline
    val hasRequest: LiveData<Boolean> get() = _hasRequest

    @Inject lateinit var userManager: UserApi
    @Inject lateinit var requestStatusManager: RequestStatusApi
    @Inject lateinit var driversManager: DriversApi

    /**
     * Injection runs in the constructor so the three manager fields are set before any public
     * method can start a network call.
     */
    init {
        SynoTecOwnerApplication.getAppComponent().injectDashboardViewModel(this)
    }

    private val disposables = ParameterRepository()

    private fun onAccountConfirmed() {
        LogUtils.i("DashboardViewModel", "Account confirmed")

        // If the current user cannot be loaded, the flag update and the request check are both
        // skipped and only a warning is logged.
        try {
            CurrentUserManager.getInstance().currentUser.isPendingMailConfirmation = false
            checkRequestStatus()
        } catch (ex: UserLoadingException) {
            LogUtils.w("DashboardViewModel", "Getting status after used logged out")
        }
    }

    private fun onAccountNotConfirmed(e: Throwable) {
        LogUtils.i("DashboardViewModel", "Account not confirmed: " + e.message)

        // Records that confirmation is still pending yet continues with the request check, so an
        // unconfirmed user still reaches onRequestStatus.
        try {
            CurrentUserManager.getInstance().currentUser.isPendingMailConfirmation = true
            checkRequestStatus()
        } catch (ex: UserLoadingException) {
            LogUtils.w("DashboardViewModel", "Getting status after used logged out")
        }
    }

    private fun onDriversAvailable(parser: DriversParser) {
        LogUtils.i("DashboardViewModel", "Drivers availability retrieved")

        val drivers = parser.driversDto
        try {
            // Account flags are read fresh from the current user, while subscription states reuse
            // whatever onSubscriptionLoaded last published, which may be null; businessClosed is
            // always false on this success path.
            val missingAccountData = CurrentUserManager.getInstance().isProfileIncomplete
            val emailConfirmed = !CurrentUserManager.getInstance().currentUser.isPendingMailConfirmation
            val subscriberState = _subscriberState.value
            val nonSubscriberState = _nonSubscriberState.value

            _dashboardState.value = State(drivers, missingAccountData, emailConfirmed,
                    subscriberState, nonSubscriberState, false)
        } catch (ex: UserLoadingException) {
            LogUtils.w("DashboardViewModel", "Drivers availability after used logged out")
        }
    }

    private fun onResendError(e: Throwable) {
        LogUtils.e("DashboardViewModel", "Error resending confirmation email", e)
        _resendState.value = ResendState(e.message)
    }

    private fun onResendSuccess() {
        LogUtils.i("DashboardViewModel", "Resending confirmation email success")
        // Active observers receive a message-less ResendState and then null, so the success is
        // delivered once and is not replayed to observers that attach later.
        _resendState.value = ResendState()
        _resendState.value = null
    }

    private fun onDriversError(e: Throwable) {
        LogUtils.e("DashboardViewModel", "Drivers availability error: " + e.message, e)

        // A failed host lookup is treated as offline and leaves the dashboard State unchanged; any
        // other error clears the offline flag and still publishes a State.
        if (e is UnknownHostException) {
            _offline.value = true
            return
        }

        _offline.value = false
        // The error message is handed to DriversParser to decide whether the failure means the
        // business is closed, which later selects currentlyClosedText in getAvailabilityText.
        val businessClosed = DriversParser.isBusinessClosed(e.message)

        try {
            // Publishes an empty drivers list, so hasDrivers is false and isReady is false for
            // active subscribers.
            _dashboardState.value = State(ArrayList(), CurrentUserManager.getInstance().isProfileIncomplete,
                    !CurrentUserManager.getInstance().currentUser.isPendingMailConfirmation, _subscriberState.value, _nonSubscriberState.value, businessClosed)
        } catch (ex: UserLoadingException) {
            LogUtils.w("DashboardViewModel", "Drivers availability after used logged out")
        }

    }

    private fun onDataError(e: Throwable) {
        LogUtils.e("DashboardViewModel", "Data error: " + e.message, e)

        if (e is UnknownHostException) {
            _offline.value = true
            return
        }

        _offline.value = false
        // A failed request check, other than a host lookup failure, does not stop the flow;
        // drivers are fetched as if no request existed.
        fetchDrivers()
    }

    private fun onRequestStatus(parser: RequestStatusParser) {
        LogUtils.i("DashboardViewModel", "Request status retrieved")

        // An existing request sets hasRequest to true and ends the chain here, so no drivers fetch
        // and no new State follow.
        val field = parser.item != null
        this._hasRequest.value = field

        if (field) {
            return
        }

        // An incomplete profile or a pending confirmation publishes a State with no drivers
        // instead of calling the drivers service.
        if (CurrentUserManager.getInstance().isProfileIncomplete || CurrentUserManager.getInstance().hasPendingMailConfirmation()) {
            _dashboardState.value = State(ArrayList(), CurrentUserManager.getInstance().isProfileIncomplete,
                    !CurrentUserManager.getInstance().currentUser.isPendingMailConfirmation, _subscriberState.value, _nonSubscriberState.value, false)
        } else {
            fetchDrivers()
        }
    }

    /**
     * Evaluated against the current user's own status rather than the published states. An
     * incomplete profile or a pending confirmation gives false. An active current subscription, or
     * no current subscription at all, gives true. An existing but inactive current subscription
     * gives false.
     */
    val needsSubscription get() =
        when {
            CurrentUserManager.getInstance().isProfileIncomplete -> false
            CurrentUserManager.getInstance().hasPendingMailConfirmation() -> false
            CurrentUserManager.getInstance().currentUser.status?.current != null && CurrentUserManager.getInstance().currentUser.status?.current!!.active -> true
            CurrentUserManager.getInstance().currentUser.status?.current == null -> true
            else -> false
        }

    /**
     * Entry point of the chain. An active current subscription is published as SubscriberState,
     * and anything else, including a null status, as NonSubscriberState carrying its reservation.
     * Only one of the two is set per call, so the other keeps its earlier value.
     */
    fun onSubscriptionLoaded(status: SubscriptionStatus?, userId: Long) {
        if (status?.current != null && status.current.active) {
            _subscriberState.value = SubscriberState(status)
        } else {
            _nonSubscriberState.value = NonSubscriberState(status?.reservation)
        }

        // Without a pending confirmation the request check starts directly; otherwise the
        // confirmation call runs first, and both of its outcomes lead on to checkRequestStatus.
        if (!CurrentUserManager.getInstance().hasPendingMailConfirmation()) {
            checkRequestStatus()
        } else {
            userManager.confirmUser(userId)
                    .subscribeOn(IoSchedulers.io())
                    .observeOn(MainSchedulers.main())
                    .subscribe(
                            { onAccountConfirmed() },
                            { e -> onAccountNotConfirmed(e) }
                    )
        }
    }

    /**
     * Publishes nothing when subscriptionId or the user's status is null, or when no future
     * resource event exists, leaving the previous slot in place.
     */
    fun updateReservationSlot(subscriptionId: Int?) {
        val status = CurrentUserManager.getInstance().currentUser.status

        if (subscriptionId != null && status != null) {
            val timeline = SubscriptionTimeline(status).buildEvents(subscriptionId)
            var pick: TimelineEvent? = null

            // Keeps the first ResourceTimelineEvent in buildEvents order whose date lies after
            // now: for events past resource, future resource id 7, future resource id 9, the slot
            // becomes 7.
            timeline.forEach {
                if (pick == null &&
                        it is ResourceTimelineEvent &&
                        it.getDate().after(Calendar.getInstance().time)) {
                    pick = it
                }
            }

            val slot = pick
            if (slot != null) {
                _reservationSlot.value = ReservationSlot((slot as ResourceTimelineEvent).resId)
            }
        }
    }

    private fun checkRequestStatus() {
        requestStatusManager.fetchRequests()
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.main())
                .subscribe(
                        { parser -> onRequestStatus(parser) },
                        { e -> onDataError(e) }
                )
    }

    fun resendConfirmationEmail(userId: Long) {
        userManager.resendEmailConfirmation(userId)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.main())
                .subscribe(
                        { onResendSuccess() },
                        { e -> onResendError(e) }
                )
    }

    private fun fetchDrivers() {
        driversManager.fetchAvailableDrivers()
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.main())
                .subscribe(
                        { parser -> onDriversAvailable(parser) },
                        { e -> onDriversError(e) }
                )
    }

    /**
     * Marks the email confirmed locally without calling confirmUser and restarts the chain at the
     * request check; unlike onAccountConfirmed, it does not catch UserLoadingException.
     */
    fun onEmailConfirmed() {
        CurrentUserManager.getInstance().currentUser.isPendingMailConfirmation = false
        checkRequestStatus()
    }

    companion object
}
