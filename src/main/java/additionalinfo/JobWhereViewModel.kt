/*
 * Backs a location-picking screen: it deletes favorites, turns map positions into addresses and
 * picks the driver closest to a pin, exposing each result as LiveData. Deletion runs through the
 * injected FavoritesApi on the IO scheduler, with results on the main thread. Success removes the
 * favorite from the current user and posts its id, while failure posts an error state. Address
 * lookups run in viewModelScope on IO and return to Main, publishing only if their location is
 * still the latest search. The title and job-type helpers depend only on their argument.
 */
package additionalinfo

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.request.CurrentUserManager
import app.request.FavoritesApi
import com.synotec.owner.SynoTecOwnerApplication
import com.synotec.owner.R
import com.synotec.owner.core.domain.CustomAddress
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.core.utils.eta.ETAValetCalculator
import com.synotec.owner.core.utils.geocoder.ReverseGeocoder
import com.synotec.owner.model.DriverPositionDto
import com.synotec.owner.model.favorite.FavoritesParser
import com.synotec.owner.ui.jobCreation.JobCreationActivity.JobType
import com.google.android.gms.maps.model.LatLng
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class JobWhereViewModel : ViewModel() {

    @Inject
    lateinit var manager: FavoritesApi

    private var geocoder: ReverseGeocoder? = null
    // Searches run side by side on the IO dispatcher; only the latest one's answer is shown, none once dropped.
    private var latestSearch: LatLng? = null
    /**
     * Holds the id of the deleteFavorite call being handled, because the success handler takes the id
     * from here and not from the parser.
     */
    private var favoriteId: Long? = null
    private val errorStateData = MutableLiveData<JobWhereErrorState>()
    private val favoriteDeletedIdData = MutableLiveData<Long>()
    private val reverseGeocodeResultData = MutableLiveData<ReverseGeocodeResult>()
    private var nearestDriverData = MutableLiveData<DriverPositionDto?>()

    val errorState: LiveData<JobWhereErrorState>
        get() = errorStateData

    val favoriteDeletedId: LiveData<Long>
        get() = favoriteDeletedIdData

    class JobWhereErrorState(val message: String?)

    class ReverseGeocodeResult(val address: CustomAddress?)

    init {
        SynoTecOwnerApplication.getAppComponent()?.injectJobWhereViewModel(this)
    }

    fun getReverseGeocodeResult(): LiveData<ReverseGeocodeResult> {
        return reverseGeocodeResultData
    }

    fun deleteFavorite(favoriteId: Long) {
        this.favoriteId = favoriteId

        // The success lambda assigns favoriteId again from its captured parameter before handling,
        // so if two deletes overlap each success removes and posts its own id; failure leaves the
        // field alone.
        manager.deleteFavorite(favoriteId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ this.favoriteId = favoriteId; this.onDeleteSuccess(it) }, { this.onDeleteFailure(it) })
    }

    private fun onDeleteSuccess(parser: FavoritesParser) {
        handleDeleteSuccess(parser)
    }

    private fun onDeleteFailure(e: Throwable) {
        reportDeleteError(e)
    }

    private fun handleDeleteSuccess(parser: FavoritesParser) {
        LogUtils.i(TAG, "Favorite deleted successfully")
        // The favorite is removed from the current user before the id is posted, so observers of
        // favoriteDeletedId already see the updated user.
        CurrentUserManager.getInstance().currentUser.removeFavoriteLocation(favoriteId)
        favoriteDeletedIdData.setValue(favoriteId)
    }

    private fun reportDeleteError(e: Throwable) {
        LogUtils.e(TAG, "Error when deleting favorite: " + e.message)
        errorStateData.setValue(JobWhereErrorState(e.message))
    }

    fun searchAddressFromLocation(context: Context, location: LatLng) {
        // The geocoder is built once from the first context passed, and later contexts are
        // ignored.
        if (geocoder == null) {
            geocoder = ReverseGeocoder(context)
        }

        // Set before launching so a newer call overrides it; e.g. searching A then B makes A's
        // late answer fail the check below and be dropped.
        latestSearch = location
        viewModelScope.launch(Dispatchers.IO) {
            geocoder?.search(location, object : ReverseGeocoder.GeocoderCallback {
                override fun onPostExecute(address: CustomAddress?) {
                    viewModelScope.launch(Dispatchers.Main) {
                        // LatLng compares by coordinates, so two searches at the same point are
                        // both accepted; a null latestSearch rejects every pending answer.
                        if (location != latestSearch) return@launch
                        val result = JobWhereViewModel.ReverseGeocodeResult(address)
                        reverseGeocodeResultData.setValue(result)
                    }
                }
            })
        }
    }

    fun dropPendingSearch() {
        latestSearch = null
    }

    /**
     * CHAUFFEUR and PARK keep the default meet-you title, and only RETURN switches to the delivery
     * title.
     */
    fun getTitleResId(subType: JobType): Int {
        var resId = R.string.where_should_we_meet_you
        when (subType) {
            JobType.CHAUFFEUR -> {
            }
            JobType.PARK -> {
            }
            JobType.RETURN -> resId = R.string.where_should_we_deliver_your_car
        }
        return resId
    }

    fun updateNearestDriver(drivers: List<DriverPositionDto>, pinLat: Double, pinLon: Double) {
        val driver = findNearestDriver(drivers, pinLat, pinLon)
        // Posts null when the driver list is empty.
        nearestDriverData.value = driver
    }

    /**
     * Linear scan using ETAValetCalculator.distanceWalking from each driver to the pin; the strict
     * comparison keeps the first driver on a tie, e.g. distances 300, 120, 120 pick the second
     * driver.
     */
    fun findNearestDriver(drivers: List<DriverPositionDto>, pinLat: Double, pinLon: Double): DriverPositionDto? {
        var driver: DriverPositionDto? = null
        // Starting at Double.MAX_VALUE lets the first finite distance win.
        var minDistance = Double.MAX_VALUE

        for (position in drivers) {
            var distance = ETAValetCalculator.distanceWalking(position.lat, position.lon, pinLat, pinLon)
            if (minDistance > distance) {
                driver = position
                minDistance = distance
            }
        }

        return driver
    }

    fun isParkOrReturn(subType: JobType): Boolean {
        // Identity comparison on enum constants gives the same result as equality.
        return subType === JobType.RETURN || subType === JobType.PARK
    }

    fun isNotChauffeur(subType: JobType): Boolean {
        // Gives the same answer as isParkOrReturn, written as an exhaustive when.
        return when (subType) {
            JobType.CHAUFFEUR -> false
            JobType.PARK -> true
            JobType.RETURN -> true
        }
    }

    fun getNearestDriver(): LiveData<DriverPositionDto?> {
        return nearestDriverData
    }

    companion object {
        private const val TAG = "JobWhereViewModel"
    }

}
