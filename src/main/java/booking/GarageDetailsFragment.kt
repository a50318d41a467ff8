/*
 * Shows one garage's name, price, hours, amenities and map location, then sets up the next step of
 * the subscription flow from the user's subscription status. newInstance packs the garage and
 * status into the arguments, and onCreate reads them back. onCreateView builds the view, attaches
 * a child map fragment and passes both values to a SubscriptionStateViewModel. That model's
 * LiveData drives applyState, which picks the header and what the next button opens, so rootView
 * and nextButton must be set before a state is delivered.
 */
package booking

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synotec.owner.R
import com.synotec.owner.core.utils.CurrencyUtils
import com.synotec.owner.model.garage.Garage
import com.synotec.owner.model.subscription.SubscriptionStatus
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import confirmation.GarageSwapConfirmationFragment
import z5.SubscriptionWhenFragment
import app.timeline.AmenityAdapter
import app.timeline.GarageMarkers

class GarageDetailsFragment : Fragment() {

    private lateinit var garage: Garage
    private lateinit var status: SubscriptionStatus
    private lateinit var rootView: View
    private lateinit var nextButton: Button
    /**
     * Stays null until the async map callback in showGarageMarker stores the ready map.
     */
    private var map: GoogleMap? = null
    private lateinit var buttonTypeface: Typeface

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance writes both keys; a fragment created without them fails here on the !!
        // check.
        garage = requireArguments().getParcelable("garage")!!
        status = requireArguments().getParcelable("status")!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        rootView = inflater.inflate(R.layout.garage_flow_details, container, false)
        val mapFragment = SupportMapFragment()
        // The map lives in a child fragment; replace leaves at most one fragment in
        // confirmationMapContainer.
        childFragmentManager.beginTransaction()
            .replace(R.id.confirmationMapContainer, mapFragment)
            .commit()

        // Formatted once and reused for the price label and the marker bitmap, so both show the
        // same text.
        val details = getString(R.string.currency_details, CurrencyUtils.formatWithoutExtraZeros(garage.price))
        buttonTypeface = Typeface.createFromAsset(requireActivity().assets, "fonts/neris_semibold.otf")

        // The map arrives later through this callback, so the marker is drawn only once the map is
        // ready.
        mapFragment.getMapAsync { map -> showGarageMarker(map, details) }

        val viewModel = SubscriptionStateViewModel()
        // The observer is bound to the view lifecycle, and LiveData delivers only while that owner
        // is at least started. The value set at the end of this method therefore reaches
        // applyState after nextButton and the text views are bound.
        viewModel.state.observe(viewLifecycleOwner, Observer {
            applyState(it)
        })

        nextButton = rootView.findViewById(R.id.next)
        nextButton.typeface = buttonTypeface

        val name = rootView.findViewById<TextView>(R.id.name)
        val price = rootView.findViewById<TextView>(R.id.price)
        val monthAndTaxes = rootView.findViewById<TextView>(R.id.priceDetails)
        val operationHours = rootView.findViewById<TextView>(R.id.operationHours)

        name.text = garage.name
        price.text = details
        operationHours.text = garage.operationHours

        val amenities = rootView.findViewById<RecyclerView>(R.id.amenities)
        setupAmenities(amenities)

        // Without a tax description, the disclaimer keeps its layout visibility and priceDetails
        // keeps its layout text.
        if (garage.taxDescription != null) {
            val disclaimer = rootView.findViewById<TextView>(R.id.disclaimer)
            disclaimer.text = getString(R.string.tax_disclaimer, garage.taxDescription)
            disclaimer.visibility = View.VISIBLE
            monthAndTaxes.text = getString(R.string.month_and_taxes_with_disclaimer)
        }
        // Runs last, after every view is bound, because applyState reads rootView and nextButton.
        viewModel.updateState(garage, status)

        return rootView
    }

    private fun setupAmenities(view: RecyclerView) {
        val adapter = AmenityAdapter(requireContext(), garage.amenities)

        // Five amenity icons per row.
        val layoutManager = GridLayoutManager(requireContext(), 5)
        view.setHasFixedSize(true)
        view.layoutManager = layoutManager
        view.adapter = adapter
    }

    /**
     * Greys out the booking and confirm step labels, their icons and both separator lines; the
     * NON_SUBSCRIBER and NONE states use it.
     */
    private fun dimStepIndicators() {
        val bookingLabel = rootView.findViewById<TextView>(R.id.bookingLabel)
        bookingLabel.setTextColor(ContextCompat.getColor(requireActivity(), R.color.gray2))

        val confirmLabel = rootView.findViewById<TextView>(R.id.confirmLabel)
        confirmLabel.setTextColor(ContextCompat.getColor(requireActivity(), R.color.gray2))

        val firstSeparator = rootView.findViewById<View>(R.id.secondSeparator)
        val secondSeparator = rootView.findViewById<View>(R.id.firstSeparator)
        val bookingIcon = rootView.findViewById<ImageView>(R.id.bookingIcon)
        val confirmIcon = rootView.findViewById<ImageView>(R.id.confirmIcon)

        firstSeparator.background = ContextCompat.getDrawable(requireActivity(), R.drawable.subscriptions_horizontal_disable_line)
        secondSeparator.background = ContextCompat.getDrawable(requireActivity(), R.drawable.subscriptions_horizontal_disable_line)
        confirmIcon.setImageResource(R.drawable.ic_confirm_disable)
        bookingIcon.setImageResource(R.drawable.ic_booking_disable)
    }

    private fun setupSubscribeButton() {
        // add rather than replace keeps this fragment beneath the new one, and the back stack
        // entry lets Back return here.
        nextButton.setOnClickListener {requireActivity().supportFragmentManager.beginTransaction()
            .add(R.id.container, SubscriptionWhenFragment.newInstance(garage)).addToBackStack(null).commit() }
    }

    private fun setupSwapButton() {
        // Same navigation as the subscribe button, but the swap confirmation also receives the
        // current status.
        nextButton.setOnClickListener {requireActivity().supportFragmentManager.beginTransaction()
            .add(R.id.container, GarageSwapConfirmationFragment.newInstance(garage, status)).addToBackStack(null).commit() }
    }

    /**
     * Hides the regular header, shows the swap header with its confirm step greyed, and then
     * re-anchors the map's top edge to the swap header.
     */
    private fun showSwapHeader() {
        val swapHeader = rootView.findViewById<View>(R.id.swapHeader)
        val header = rootView.findViewById<View>(R.id.header)

        header.visibility = View.GONE
        swapHeader.visibility = View.VISIBLE

        val line = rootView.findViewById<View>(R.id.separator)
        val icon = rootView.findViewById<ImageView>(R.id.swapConfirmIcon)

        line.background = ContextCompat.getDrawable(requireActivity(), R.drawable.subscriptions_horizontal_disable_line)
        icon.setImageResource(R.drawable.ic_confirm_disable)

        // Place the map container below the swap header
        val constraintLayout = rootView.findViewById<ConstraintLayout>(R.id.container)
        val set = ConstraintSet()
        // clone copies the layout's current constraints, so applyTo changes only the map's top
        // connection.
        set.clone(constraintLayout)
        set.connect(R.id.confirmationMapContainer, ConstraintSet.TOP, R.id.swapHeader, ConstraintSet.BOTTOM, 0)
        set.applyTo(constraintLayout)
    }

    /**
     * Keeps the map reference, turns off all gestures so the map acts as a fixed preview, places
     * the price marker at the garage position and centres the camera there at zoom 16.
     */
    private fun showGarageMarker(map: GoogleMap, details: String) {
        this.map = map
        map.getUiSettings().setAllGesturesEnabled(false)
        map.addMarker(MarkerOptions()
            .icon(BitmapDescriptorFactory.fromBitmap(GarageMarkers.createSelectedMarker(requireActivity(), details)))
            .position(LatLng(garage.position.lat, garage.position.lon)))
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(garage.position.lat, garage.position.lon),
            16.0f))
    }

    /**
     * Null is ignored. NON_SUBSCRIBER dims the steps and wires subscribe. NONE dims the steps and
     * hides the next button without a listener. SWAP_AVAILABLE shows the swap header and wires
     * swap confirmation, leaving the step indicators as laid out.
     */
    private fun applyState(it: SubscriptionStateViewModel.SubscriptionState?) {
        if (it == null) return
        when (it){
            SubscriptionStateViewModel.SubscriptionState.NON_SUBSCRIBER -> {
                dimStepIndicators()
                setupSubscribeButton()
            }
            SubscriptionStateViewModel.SubscriptionState.NONE -> {
                dimStepIndicators()
                nextButton.visibility = View.GONE
            }
            SubscriptionStateViewModel.SubscriptionState.SWAP_AVAILABLE -> {
                showSwapHeader()
                setupSwapButton()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * These keys must match the ones read in onCreate.
         */
        fun newInstance(garage: Garage, status: SubscriptionStatus): GarageDetailsFragment {
            val arguments = Bundle()
            arguments.putParcelable("garage", garage)
            arguments.putParcelable("status", status)

            val fragment = GarageDetailsFragment()
            fragment.arguments = arguments
            return fragment
        }
    }
}
