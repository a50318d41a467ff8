/*
 * Turns a LatLng into a CustomAddress and hands it to a callback supplied by the caller. search
 * uses the platform Geocoder on the IO dispatcher when one is present. It falls back to a web
 * reverse-geocode call through the injected ApiGoogle when the Geocoder is absent or throws
 * IOException. The fallback is an RxJava request on the io scheduler that reports on the main
 * thread. Its Disposable is the state shared across searches, and each new search disposes the
 * previous one.
 */
package com.synotec.owner.core.utils.geocoder

import android.content.Context
import android.location.Geocoder

import com.synotec.owner.SynoTecOwnerApplication
import com.synotec.owner.core.domain.CustomAddress
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.core.utils.SecurityUtils
import com.synotec.owner.data.network.ApiGoogle
import com.synotec.owner.data.network.parser.GoogleReverseGeocodeParser
import com.google.android.gms.maps.model.LatLng

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.io.IOException
import java.util.Locale

import javax.inject.Inject

import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class ReverseGeocoder(context: Context) {
    companion object {
        private const val LOG_TAG = "ReverseGeocoder"
    }

    /**
     * MEMBERS
     */
    private val geocoder = Geocoder(context, Locale.US)
    /**
     * Filled by the app component in init, so it is set before any search runs.
     */
    @Inject
    lateinit var apiGoogle: ApiGoogle
    /**
     * Keeps only the latest web request; a second fallback overwrites the reference to the first.
     */
    private var disposable: Disposable? = null

    init {
        SynoTecOwnerApplication.getAppComponent().injectReverseGeocoder(this)
    }

    private fun fallbackSearch(lng: LatLng, callback: GeocoderCallback) {
        LogUtils.d(LOG_TAG, "Starting search from WEBSERVICE: $lng")

        // Coordinates go as one string, e.g. 40.7 and -74.0 become "40.7, -74.0".
        val response = apiGoogle.reverseGeocode("${lng.latitude}, ${lng.longitude}",
                SecurityUtils.decodeString("QUl6YVN5Q3BNcW1qTk1YTi02ZFYwU0ZpU0ZLUkZ5Y0cwMzQxVHVn"))
        disposable = response
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { onFallbackOk(it, callback) },
                        { onFallbackError(it, callback) }
                )
    }

    private fun onFallbackError(t: Throwable, callback: GeocoderCallback) {
        LogUtils.e(LOG_TAG, "Fallback call error: ", t)

        // A failure is reported as a null address, the same as when the SDK finds nothing.
        onPostExecute(null, callback)
    }

    private fun onFallbackOk(geocodeParser: GoogleReverseGeocodeParser, callback: GeocoderCallback) {
        LogUtils.i(LOG_TAG, "Fallback call success")

        onPostExecute(geocodeParser.item, callback)
    }

    private fun onPostExecute(address: CustomAddress?, callback: GeocoderCallback) {
        // Each answer goes to the callback of the search that asked for it. Searches run side by
        // side, so the caller decides which answer is still wanted.
        callback.onPostExecute(address)
    }

    /**
     * The blocking Geocoder call runs here while the caller suspends until it finishes.
     */
    private suspend fun getInternalGeocoderSearch(lng: LatLng, callback: GeocoderCallback) {
        withContext(Dispatchers.IO) {
            try {
                LogUtils.d(LOG_TAG, "Starting search from SDK: $lng")

                // Asks for at most one result.
                val addresses = geocoder.getFromLocation(lng.latitude, lng.longitude, 1)
                var customAddress: CustomAddress? = null

                if (addresses != null && !addresses.isEmpty()) {
                    val address = addresses[0]
                    LogUtils.d(LOG_TAG, "Address from SDK: $address")

                    customAddress = CustomAddress(address, lng.latitude, lng.longitude)
                }

                // This answer arrives on an IO thread, while fallback answers arrive on the main
                // thread.
                onPostExecute(customAddress, callback)
            } catch (ex: IOException) {
                // Catch network or other I/O problems.
                LogUtils.w(LOG_TAG, "Error when geocoding from location. Possible Timeout", ex)

                fallbackSearch(lng, callback)
            }
        }
    }

    suspend fun search(lng: LatLng, callback: GeocoderCallback) {

        // Only a pending web request is cancelled, and a disposed request never reaches its
        // callback.
        disposable?.dispose()

        if (Geocoder.isPresent()) {
            getInternalGeocoderSearch(lng, callback)
        } else {
            LogUtils.w(LOG_TAG, "Default Geocoder is not available. Using fallback...")

            fallbackSearch(lng, callback)
        }
    }

    /**
     * INTERFACES
     */
    interface GeocoderCallback {
        fun onPostExecute(address: CustomAddress?)
    }
}
