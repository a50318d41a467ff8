/*
 * Sends the cancel-reservation request and reports its outcome through two LiveData fields that
 * the dialog observes. The reservation API is injected from the application component in init,
 * before cancelBooking can run. On success the current user's reservation is cleared and an empty
 * success marker is posted. A failure is logged and its message is posted as an error.
 */
package app.garage.details

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.request.CurrentUserManager
import app.request.ReservationApi
import app.schedulers.IoSchedulers
import app.schedulers.MainSchedulers
import com.synotec.owner.SynoTecOwnerApplication
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.model.subscription.ReservationParser
import javax.inject.Inject

class CancelBookingViewModel : ViewModel() {

    companion object {

        private fun onReservationCancelled(viewModel: CancelBookingViewModel, reservationParser: ReservationParser) {
            viewModel.clearReservation(reservationParser)
        }

        private fun onReservationCancelFailed(viewModel: CancelBookingViewModel, it: Throwable) {
            viewModel.postCancelError(it)
        }
    }

    @Inject
    lateinit var reservationManager: ReservationApi

    val cancelSuccess = MutableLiveData<CancelSuccessResult>()
    val cancelError = MutableLiveData<CancelError>()

    init {
        SynoTecOwnerApplication.getAppComponent().injectCancelBookingViewModel(this)
    }

    fun cancelBooking() {
        // Both handlers set LiveData.value, which is only allowed on the main thread, so callbacks
        // are moved to the main scheduler after the IO work.
        reservationManager.cancelReservation()
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.main())
                .subscribe(
                        { onReservationCancelled(this, it) },
                        { onReservationCancelFailed(this, it) }
                )
    }

    private fun postCancelError(e: Throwable) {
        LogUtils.e("CancelBookingViewModel", "Reservation cancel error", e)
        cancelError.value = CancelError(
                e.message
        )
    }

    private fun clearReservation(reservation: ReservationParser) {
        LogUtils.i("CancelBookingViewModel", "Reservation cancelled!")
        // Cleared before success is posted, so observers reacting to success already see no
        // reservation on the current user.
        CurrentUserManager.getInstance().currentUser.setReservation(null)
        cancelSuccess.value = CancelSuccessResult()
    }

    class CancelSuccessResult()

    class CancelError(val message: String?)
}
