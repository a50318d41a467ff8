/*
 * Triggers the garage rate-review request and exposes its progress as one LiveData of
 * RateReviewState. submitRating posts LOADING, runs the request on the IO scheduler, then on the
 * main scheduler replaces the state with REACH_OUT_REQUEST_OK or with REACH_OUT_REQUEST_FAIL plus
 * the error message. The API is injected in init.
 */
package app.garage.details

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.request.UnSubscriptionApi
import app.schedulers.IoSchedulers
import app.schedulers.MainSchedulers
import com.synotec.owner.SynoTecOwnerApplication
import com.synotec.owner.core.utils.LogUtils
import javax.inject.Inject

class RateReviewViewModel : ViewModel() {

    companion object {
        private val TAG = RateReviewViewModel::class.java.simpleName

        private fun onRatingSuccess(viewModel: RateReviewViewModel) {
            viewModel.postSuccess()
        }

        private fun onRatingError(viewModel: RateReviewViewModel, it: Throwable) {
            viewModel.postError(it)
        }
    }

    @Inject
    lateinit var manager: UnSubscriptionApi

    val state = MutableLiveData<RateReviewState>()

    init {
        SynoTecOwnerApplication.getAppComponent().injectRateReviewViewModel(this)
    }

    private fun postError(e: Throwable) {
        LogUtils.e(TAG, "Rate review error", e)
        state.value = RateReviewViewModel.RateReviewState(
                RateReviewViewModel.RateReviewStatus.REACH_OUT_REQUEST_FAIL,
                e.message
        )
    }

    private fun postSuccess() {
        LogUtils.i(TAG, "Rate review success")
        state.value = RateReviewViewModel.RateReviewState(
                RateReviewViewModel.RateReviewStatus.REACH_OUT_REQUEST_OK
        )
    }

    fun submitRating() {
        // Set synchronously with setValue before the request starts, so this must be called on the
        // main thread; observers see LOADING before any result.
        state.value = RateReviewState(RateReviewStatus.LOADING)
        manager.fetchGarageRateReview()
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.main())
                .subscribe(
                        { onRatingSuccess(this) },
                        { onRatingError(this, it) }
                )
    }

    enum class RateReviewStatus {
        LOADING, REACH_OUT_REQUEST_OK, REACH_OUT_REQUEST_FAIL
    }

    /**
     * postError is the only place that fills message, so it is null for LOADING and OK states.
     */
    class RateReviewState(val enum: RateReviewStatus, val message: String? = null)
}
