/*
 * Looks up the address for a map coordinate on a background coroutine and publishes it through one
 * of two LiveData streams, keeping the two entry points' results apart. Both search methods share
 * one lazily built geocoder and differ only in which stream they post to.
 */
package com.synotec.owner.core.activities.fragments.valetMap

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synotec.owner.core.domain.CustomAddress
import com.synotec.owner.core.utils.geocoder.ReverseGeocoder
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MapViewModel : ViewModel() {

    /**
     * Created on the first search call with that call's context, then reused by every later search
     * from either method.
     */
    private var reverseGeocoder: ReverseGeocoder? = null

    private val _reverseGeocodeResult = MutableLiveData<ReverseGeocodeResult>()
    val reverseGeocodeResult: LiveData<ReverseGeocodeResult> get() = _reverseGeocodeResult

    private val _reverseGeocodeWithSearchViewResult = MutableLiveData<ReverseGeocodeResult>()
    val reverseGeocodeWithSearchViewResult: LiveData<ReverseGeocodeResult> get() = _reverseGeocodeWithSearchViewResult

    fun searchAddressFromLocation(context: Context, location: LatLng) {
        if (reverseGeocoder == null) {
            reverseGeocoder = ReverseGeocoder(context)
        }
        // Runs the lookup off the main thread; tied to viewModelScope, so it is cancelled when the
        // ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            reverseGeocoder?.search(location, object : ReverseGeocoder.GeocoderCallback {
                override fun onPostExecute(address: CustomAddress?) {
                    // LiveData values are set on the main thread
                    viewModelScope.launch(Dispatchers.Main) {
                        // Wrapping the address means a lookup that found nothing still reaches
                        // observers, as a result whose address is null.
                        _reverseGeocodeResult.value = ReverseGeocodeResult(address)
                    }
                }
            })
        }
    }

    /**
     * Same flow as searchAddressFromLocation, but posts to the search-view stream, so observers of
     * one stream never see the other's results.
     */
    fun searchAddressFromLocationWithSearchView(context: Context, location: LatLng) {
        if (reverseGeocoder == null) {
            reverseGeocoder = ReverseGeocoder(context)
        }
        viewModelScope.launch(Dispatchers.IO) {
            reverseGeocoder?.search(location, object : ReverseGeocoder.GeocoderCallback {
                override fun onPostExecute(address: CustomAddress?) {
                    // LiveData values are set on the main thread
                    viewModelScope.launch(Dispatchers.Main) {
                        _reverseGeocodeWithSearchViewResult.value = ReverseGeocodeResult(address)
                    }
                }
            })
        }
    }

    class ReverseGeocodeResult(
        val address: CustomAddress?
    )
}
