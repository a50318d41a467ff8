/*
 * Shows garages as a horizontal snapping card list beside a map that has one price marker per
 * garage, and keeps the list and the map in step. onCreate reads the arguments, and onCreateView
 * builds the list, the adapter and the view model and then requests the map. The map callback pads
 * the map, places the markers and scrolls to the selected garage. When scrolling stops, the first
 * fully visible card decides which marker is highlighted. Tapping a marker scrolls the list to its
 * garage, and tapping a card opens a details screen.
 */
package app.garage

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.timeline.GarageMarkers
import com.synotec.owner.R
import com.synotec.owner.core.utils.AndroidScreenUtils
import com.synotec.owner.core.utils.CurrencyUtils
import com.synotec.owner.model.garage.Garage
import com.synotec.owner.model.subscription.SubscriptionStatus
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class GarageListFragment : Fragment() {
    private lateinit var map: GoogleMap
    private lateinit var status: SubscriptionStatus
    private lateinit var garages: List<Garage>
    private lateinit var viewModel: GarageListViewModel
    private lateinit var mapContainer: View
    private lateinit var adapter: GarageAdapter
    private lateinit var recycler: RecyclerView
    /**
     * Holds each marker added by addGarageMarker, tagged with its garage, so that
     * refreshMarkerIcons can restyle them.
     */
    private val markers = ArrayList<Marker>()

    /**
     * The shown garage's marker gets the current icon if the garage is active, otherwise the
     * highlighted price icon, and the camera zooms to it. All other markers get the plain price
     * icon. With markers A, B and C and B in view, only B is highlighted and centred.
     */
    private fun refreshMarkerIcons(scrollGarage: Garage) {
        for (marker in markers) {
            if (scrollGarage == marker.tag) {
                val icon = if (viewModel.isGarageActive(scrollGarage, status)) createCurrentMarkerBitmap() else createGaragePriceBitmap(scrollGarage)
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(icon))
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.position, 16f))
            } else {
                val garage = marker.tag as Garage
                val icon = createInactivePriceBitmap(garage)
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(icon))
            }
        }
    }

    private fun createCurrentMarkerBitmap(): Bitmap {
        return GarageMarkers.createCurrentGarageMarker(requireActivity())
    }

    private fun createGaragePriceBitmap(garage: Garage): Bitmap {
        // The price is formatted without trailing zeros and inserted into the currency string.
        val priceText = getString(R.string.currency_details, CurrencyUtils.formatWithoutExtraZeros(garage.price))
        return GarageMarkers.createSelectedMarker(requireActivity(), priceText)
    }

    private fun createInactivePriceBitmap(garage: Garage): Bitmap {
        val priceText = getString(R.string.currency_details, CurrencyUtils.formatWithoutExtraZeros(garage.price))
        return GarageMarkers.createMarker(requireActivity(), priceText)
    }

    private fun onMapReady(map: GoogleMap) {
        setupMap(map)
    }

    private fun onPageSelected(position: Int) {
        // When the adapter yields no garage for the position, the markers stay unchanged.
        val garage = adapter.getGarage(position) ?: return
        refreshMarkerIcons(garage)
    }

    private fun openGarageDetails(garage: Garage) {
        // A booked garage opens the details screen, and any other garage opens the booking flow.
        val isBooked = viewModel.isGarageBooked(status, garage)
        val garageFragment: Fragment = if (isBooked) {
            app.garage.details.GarageDetailsFragment.create(garage, status)
        } else {
            booking.GarageDetailsFragment.newInstance(garage, status)
        }
        // The screen is placed over the container and added to the back stack, so Back removes it.
        // If there is no activity, nothing happens.
        activity?.supportFragmentManager?.beginTransaction()
            ?.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up, R.anim.slide_in_up, R.anim.slide_out_up)
            ?.add(R.id.container, garageFragment)
            ?.addToBackStack(null)
            ?.commit()
    }

    private fun scrollToGarage(garage: Garage) {
        val pos = adapter.indexOfGarage(garage.id)
        // The one-pixel smooth scroll puts the list into a settling state. When it turns idle, the
        // scroll listener runs onPageSelected, which restyles the markers for this garage.
        recycler.scrollToPosition(pos)
        recycler.smoothScrollBy(1, 0)
    }

    private fun setupMap(map: GoogleMap) {
        this.map = map
        // The bottom padding is the list's measured height plus 4 dp, which keeps camera targets
        // and map controls out of that strip.
        map.setPadding(0, 0, 0, (recycler.measuredHeight.toFloat() + AndroidScreenUtils.dpToPixel(activity, 4)).toInt() )
        map.setOnMarkerClickListener { marker: Marker -> onMarkerClick(map, marker) }
        setupMarkers()
    }

    private fun onMarkerClick(map: GoogleMap, marker: Marker): Boolean {
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.position, 16f))
        scrollToGarage(marker.tag as Garage)
        // Returning true consumes the tap, so the map skips its default marker handling.
        return true
    }

    private fun addGarageMarker(garage: Garage, icon: Bitmap) {
        val options = MarkerOptions()
            .position(LatLng(garage.position.lat, garage.position.lon))
            .icon(BitmapDescriptorFactory.fromBitmap(icon))
        val marker = map.addMarker(options)
        if (marker != null) {
            marker.tag = garage
            markers.add(marker)
        }
    }

    /**
     * Centres the camera on the selected garage and clears the map. It then adds the selected
     * garage's marker with the active or highlighted icon and plain price markers for the others.
     * The closing scroll restyles the markers through the scroll listener.
     */
    private fun setupMarkers() {
        val selection = viewModel.buildSelection(garages, status)
        val selGarage = selection.selectedGarage
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(selGarage.position.lat, selGarage.position.lon), 16f))

        map.clear()

        if (viewModel.isGarageActive(selGarage, status)) addGarageMarker(selGarage, createCurrentMarkerBitmap()) else addGarageMarker(selGarage, createGaragePriceBitmap(selGarage))
        for (other in selection.others) {
            addGarageMarker(other, createInactivePriceBitmap(other))
        }
        scrollToGarage(selGarage)
    }

    interface OnGarageSelectedListener {
        fun onGarageSelected(garage: Garage)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both arguments are required, and create stores them under these keys. A missing argument
        // throws here.
        status = requireArguments().getParcelable("status")!!
        garages = requireArguments().getParcelableArrayList("garages")!!
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.garage_list, container, false)
        mapContainer = view.findViewById(R.id.mapContainer)
        val mapFragment = SupportMapFragment()
        val ft = childFragmentManager.beginTransaction()
        ft.replace(R.id.mapContainer, mapFragment)
        ft.commit()
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

        recycler = view.findViewById(R.id.garageList)
        recycler.layoutManager = layoutManager
        recycler.setHasFixedSize(true)
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Refreshing only when the list is idle avoids restyling the markers on every
                    // frame of a fling.
                    this@GarageListFragment.onPageSelected(layoutManager.findFirstCompletelyVisibleItemPosition())
                }
            }
        })
        val screenWidth = AndroidScreenUtils.getScreenWidth(activity)
        adapter = GarageAdapter(requireActivity(), screenWidth, object : OnGarageSelectedListener {
            override fun onGarageSelected(garage: Garage) {
                this@GarageListFragment.openGarageDetails(garage)
            }
        })

        val helper = LinearSnapHelper()
        helper.attachToRecyclerView(recycler)
        recycler.adapter = adapter
        adapter.setSubscriptions(garages, status)
        // The view model must exist before the map callback runs, because setupMarkers uses it.
        viewModel = GarageListViewModel()
        mapFragment.getMapAsync { map -> onMapReady(map) }
        return view
    }

    companion object {
        fun create(garages: ArrayList<Garage>, subscriptionStatus: SubscriptionStatus): GarageListFragment {
            val fragment = GarageListFragment()
            val args = Bundle()
            args.putParcelableArrayList("garages", garages)
            args.putParcelable("status", subscriptionStatus)
            fragment.arguments = args
            return fragment
        }
    }
}
