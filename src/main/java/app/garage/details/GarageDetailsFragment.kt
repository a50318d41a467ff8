/*
 * Shows one garage's details: name, price, opening hours, amenities and a fixed map marker, plus
 * the one action that fits the user's subscription. The garage and subscription status come from
 * arguments written by Factory.create and read back in onCreate. onCreateView adds a map child
 * fragment, fills the views, subscribes to three ReactivateViewModel streams and then calls
 * updateAction. The action state it gets back picks the button applyActionState reveals.
 * Reactivating opens a blocking progress dialog, which closes when the reactivated event or an
 * error arrives; on success the host activity finishes and the subscriptions screen opens.
 */
package app.garage.details

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.timeline.AmenityAdapter
import app.timeline.GarageMarkers
import com.synotec.owner.R
import com.synotec.owner.core.utils.CurrencyUtils
import com.synotec.owner.core.utils.ErrorMessagesUtils
import com.synotec.owner.model.garage.Garage
import com.synotec.owner.model.subscription.SubscriptionStatus
import com.synotec.owner.ui.subscription.status.SubscriptionsActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

class GarageDetailsFragment : Fragment() {

    /**
     * Set in onCreate from the "garage" and "status" arguments; everything in onCreateView depends
     * on both being present.
     */
    private lateinit var garage: Garage
    private lateinit var subscriptionStatus: SubscriptionStatus

    private lateinit var unsubscribeButton: Button
    private lateinit var reactivateButton: Button
    /**
     * Only ever made visible, for the two NONE_ action states; no click listener is attached here.
     */
    private lateinit var nextFakeButton: Button
    private lateinit var cancelBookingButton: Button

    private lateinit var addressView: TextView
    private lateinit var noActionsDisclaimer: TextView
    /**
     * Assigned only inside the getMapAsync callback, so it is uninitialized until the map is
     * ready.
     */
    private lateinit var map: GoogleMap
    /**
     * Built in onCreateView before any click can call showProgress; showError and onCancelled
     * dismiss it.
     */
    private lateinit var progressDialog: ProgressDialog

    private lateinit var buttonTypeface: Typeface
    private lateinit var container: View
    private lateinit var addressIcon : ImageView
    private lateinit var swapHeaderView : View
    private lateinit var separator : View
    private lateinit var confirmIcon : ImageView

    /**
     * Constructed directly with the fragment, so a recreated fragment gets a fresh instance and
     * asks updateAction again.
     */
    private val viewModel = ReactivateViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the argument is absent; create always puts both keys, so the fragment
        // must be built through it.
        garage = requireArguments().getParcelable<Garage>("garage")!!
        subscriptionStatus = requireArguments().getParcelable<SubscriptionStatus>("status")!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val layoutId = R.layout.garage_details
        val garageDetails = inflater.inflate(layoutId, container, false)

        createProgressDialog()

        // The map lives in a child fragment inside confirmationMapContainer; the marker is drawn
        // only once getMapAsync reports the map ready.
        val supportMapFragment = SupportMapFragment()
        childFragmentManager.beginTransaction()
            .replace(R.id.confirmationMapContainer, supportMapFragment)
            .commit()

        // Formatted once and reused for both the price label and the selected-garage marker
        // bitmap.
        val priceText = getString(R.string.currency_details, CurrencyUtils.formatWithoutExtraZeros(garage.price))
        buttonTypeface = Typeface.createFromAsset(requireActivity().assets, "fonts/neris_semibold.otf")

        supportMapFragment.getMapAsync { googleMap -> showGarageMarker(googleMap, priceText) }

        // These observers are registered before the lateinit views below are looked up, and
        // applyActionState touches those views. That ordering relies on LiveData delivering values
        // only once the view lifecycle is at least started.
        viewModel.getActionState().observe(viewLifecycleOwner, ::applyActionState)
        viewModel.getReactivated().observe(viewLifecycleOwner, ::onCancelled)
        viewModel.getErrorMessage().observe(viewLifecycleOwner) { showError(it) }

        this.container = garageDetails.findViewById(R.id.container)
        cancelBookingButton = garageDetails.findViewById(R.id.cancelBooking)
        nextFakeButton = garageDetails.findViewById(R.id.next)
        reactivateButton = garageDetails.findViewById(R.id.reactivate)
        unsubscribeButton = garageDetails.findViewById(R.id.unsubscribe)
        addressView = garageDetails.findViewById(R.id.address)
        noActionsDisclaimer = garageDetails.findViewById(R.id.noActionsDisclaimer)
        addressIcon = garageDetails.findViewById(R.id.addressIcon)

        cancelBookingButton.typeface = buttonTypeface
        reactivateButton.typeface = buttonTypeface
        unsubscribeButton.typeface = buttonTypeface

        swapHeaderView = garageDetails.findViewById(R.id.swapHeader)
        separator = garageDetails.findViewById(R.id.separator)
        confirmIcon = garageDetails.findViewById(R.id.swapConfirmIcon)

        val name: TextView = garageDetails.findViewById(R.id.name)
        val price: TextView = garageDetails.findViewById(R.id.price)
        val operationHours: TextView = garageDetails.findViewById(R.id.operationHours)
        val phone: TextView = garageDetails.findViewById(R.id.phone)
        val phoneIcon: View = garageDetails.findViewById(R.id.phoneIcon)
        val priceDetails: TextView = garageDetails.findViewById(R.id.priceDetails)

        name.text = garage.name
        price.text = priceText
        operationHours.text = garage.operationHours

        val amenities: RecyclerView = garageDetails.findViewById(R.id.amenities)
        setupAmenities(amenities)

        // Without a tax description the disclaimer keeps its layout visibility and priceDetails
        // keeps its layout text.
        if (garage.taxDescription != null) {
            val disclaimer: TextView = garageDetails.findViewById(R.id.disclaimer)
            disclaimer.text = getString(R.string.tax_disclaimer, garage.taxDescription)
            disclaimer.visibility = View.VISIBLE

            priceDetails.text = getString(R.string.month_and_taxes_with_disclaimer)
        }

        // Uses Garage equality; when current or next is null the safe call yields null, which
        // never equals a garage, so the flag is false.
        val isCurrentGarage = subscriptionStatus.current?.garage == garage
        val isNextGarage = subscriptionStatus.next?.garage == garage

        // Address and phone are revealed only for a garage in the current or next subscription.
        // Any other garage has the address row removed, and the hours icon, value and label are
        // re-anchored directly under the name so no gap is left.
        if (isCurrentGarage || isNextGarage) {
            addressView.text = garage.position.shortAddress
            phoneIcon.visibility = View.VISIBLE
            phone.text = garage.phoneNumber
            phone.visibility = View.VISIBLE
        } else {
            addressView.visibility = View.GONE
            addressIcon.visibility = View.GONE

            val constraintLayout = this.container as ConstraintLayout
            val constraintSet = ConstraintSet()
            constraintSet.clone(constraintLayout)
            constraintSet.connect(R.id.operationHoursIcon, ConstraintSet.TOP, R.id.name, ConstraintSet.BOTTOM, 0)
            constraintSet.connect(R.id.operationHours, ConstraintSet.TOP, R.id.name, ConstraintSet.BOTTOM, 0)
            constraintSet.connect(R.id.operationHoursLabel, ConstraintSet.TOP, R.id.name, ConstraintSet.BOTTOM, 0)
            constraintSet.applyTo(constraintLayout)
        }

        // Called last, after every view is bound; the chosen action comes back through the
        // getActionState observer.
        viewModel.updateAction(subscriptionStatus, garage)

        return garageDetails
    }

    /**
     * Lays amenities out in a five-column grid; with seven amenities that gives one row of five
     * and a second row of two.
     */
    private fun setupAmenities(view: RecyclerView) {
        val context : Context = requireContext()
        val amenities = garage.amenities
        val adapter = AmenityAdapter(context, amenities)
        val gridLayoutManager = GridLayoutManager(requireContext(), 5)
        view.setHasFixedSize(true)
        view.layoutManager = gridLayoutManager
        view.adapter = adapter
    }

    /**
     * Spinner with cancel disabled, so the user cannot dismiss it while a reactivation is pending;
     * it closes only through dismissProgressDialog.
     */
    private fun createProgressDialog() {
        progressDialog = ProgressDialog(activity)
        with(progressDialog) {
            setProgressStyle(ProgressDialog.STYLE_SPINNER)
            setCancelable(false)
            setMessage(getString(R.string.please_wait))
        }
    }

    private fun dismissProgressDialog() {
        // The guard makes this a no-op when an error arrives while no dialog is open.
        if (progressDialog.isShowing) progressDialog.dismiss()
    }

    /**
     * Null values are ignored; otherwise the progress dialog is closed and the error's message is
     * mapped to display text for a short toast.
     */
    private fun showError(errorMessage: ReactivateViewModel.ReactivateError?) {
        if (errorMessage == null) return
        dismissProgressDialog()
        Toast.makeText(activity, ErrorMessagesUtils.getErrorMessage(activity, errorMessage.message), Toast.LENGTH_SHORT).show()
    }

    /**
     * Handles the reactivated event by finishing the current activity and then starting
     * SubscriptionsActivity with that same activity as the context.
     */
    private fun onCancelled(reactivatedEvent: ReactivateViewModel.ReactivatedEvent?) {
        if (reactivatedEvent == null) return
        dismissProgressDialog()
        activity?.apply {
            finish()
            SubscriptionsActivity.start(this)
        }
    }

    private fun showCancelBookingButton() {
        cancelBookingButton.visibility = View.VISIBLE
        cancelBookingButton.setOnClickListener {
            CancelBookingDialogFragment.show(parentFragmentManager)
        }
    }

    /**
     * Reuses cancelBookingButton with different text and opens CancelBookingDialog instead of
     * CancelBookingDialogFragment. applyActionState calls only one of the two per state, so they
     * never compete for the same button.
     */
    private fun showCancelSwapButton() {
        cancelBookingButton.text = getString(R.string.cancel_swap)
        cancelBookingButton.visibility = View.VISIBLE
        cancelBookingButton.setOnClickListener {
            CancelBookingDialog.show(parentFragmentManager)
        }
    }

    private fun showReactivateButton() {
        reactivateButton.visibility = View.VISIBLE
        reactivateButton.setOnClickListener {
            showProgress()
            viewModel.reactivate()
        }
    }

    /**
     * Switches the separator and confirm icon to their disabled drawables, then re-anchors the map
     * container's top to the bottom of the swap header before making the header visible.
     */
    private fun showSwapConfirmation() {

        separator.background = ContextCompat.getDrawable(requireActivity(), R.drawable.subscriptions_horizontal_disable_line)
        confirmIcon.setImageResource(R.drawable.ic_confirm_disable)

        val constraintLayout = this.container as ConstraintLayout
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)
        constraintSet.connect(R.id.confirmationMapContainer, ConstraintSet.TOP, R.id.swapHeader, ConstraintSet.BOTTOM, 0)
        constraintSet.applyTo(constraintLayout)
        swapHeaderView.visibility = View.VISIBLE
    }

    private fun showUnsubscribeButton() {
        unsubscribeButton.visibility = View.VISIBLE
        unsubscribeButton.setOnClickListener {
            UnsubscribeFlowDialog.show(parentFragmentManager)
        }
    }

    /**
     * The current subscription's garage gets the current-garage marker; any other garage gets the
     * selected marker carrying the formatted price. The camera is then centred on the garage's
     * coordinates at zoom 16.
     */
    private fun showGarageMarker(googleMap: GoogleMap, priceText: String) {
        map = googleMap
        map.uiSettings.setAllGesturesEnabled(false) // garage details map is static, so we disable gestures

        val isCurrentGarage = subscriptionStatus.current?.garage == garage
        val bitmap = (if (isCurrentGarage) GarageMarkers.createCurrentGarageMarker(requireActivity()) else
            GarageMarkers.createSelectedMarker(requireActivity(), priceText))
        val markerOptions = MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(bitmap))
        val selectedGarageLatLng = LatLng(garage.position.lat, garage.position.lon)
        googleMap.addMarker(markerOptions.position(selectedGarageLatLng))
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(selectedGarageLatLng, 16f))
    }

    private fun showProgress() {
        progressDialog.show()
    }

    /**
     * Each action value reveals at most one button. The two NONE_ states instead show the
     * disclaimer, the placeholder next button and the swap confirmation;
     * NONE_SUBSCRIPTION_CANCELLED also swaps in the cancelled-subscription disclaimer text.
     */
    private fun applyActionState(actionState: ReactivateViewModel.ReactivateAction?) {
        if (actionState == null) return

        when (actionState) {
            ReactivateViewModel.ReactivateAction.CANCEL_SWAP -> showCancelSwapButton()
            ReactivateViewModel.ReactivateAction.CANCEL_BOOKING -> showCancelBookingButton()
            ReactivateViewModel.ReactivateAction.REACTIVATE -> showReactivateButton()
            ReactivateViewModel.ReactivateAction.UNSUBSCRIBE -> showUnsubscribeButton()
            ReactivateViewModel.ReactivateAction.NONE_RESERVATION_ACTIVE -> {
                noActionsDisclaimer.visibility = View.VISIBLE
                nextFakeButton.visibility = View.VISIBLE
                showSwapConfirmation()
            }
            ReactivateViewModel.ReactivateAction.NONE_SUBSCRIPTION_CANCELLED -> {
                noActionsDisclaimer.text = getString(R.string.subscription_cancelled_no_actions_disclaimer)
                noActionsDisclaimer.visibility = View.VISIBLE
                nextFakeButton.visibility = View.VISIBLE
                showSwapConfirmation()
            }
            else -> { /* pass */
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {

        /**
         * The "garage" and "status" keys must match what onCreate reads, or onCreate throws on the
         * !!.
         */
        fun create(garage: Garage, status: SubscriptionStatus): GarageDetailsFragment {
            val bundle = Bundle()
            bundle.putParcelable("garage", garage)
            bundle.putParcelable("status", status)
            val fragment = GarageDetailsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
