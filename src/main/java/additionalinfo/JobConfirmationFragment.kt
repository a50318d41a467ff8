/*
 * Shows the final confirmation step for a job. It displays a greeting built from the checkout
 * result and address, a map with the address marker and the checkout-location pin, and a countdown
 * after which the offer can no longer be confirmed. Confirm calls `viewModel.createJob()`. Cancel
 * and the back button both open a confirmation dialog and then call `viewModel.declineCheckout()`.
 * Each of these shows a progress dialog, which the handlers for the view model's three LiveData
 * events dismiss. Those handlers then show a dialog or toast, or finish the activity with result
 * code 2.
 */
package additionalinfo

import analytics.Analytics
import android.app.ProgressDialog
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.synotec.owner.R
import com.synotec.owner.core.domain.Profile
import com.synotec.owner.core.domain.parameters.Parameter
import com.synotec.owner.core.utils.ErrorMessagesUtils
import com.synotec.owner.core.utils.GoogleMapApiUtils
import com.synotec.owner.core.utils.PricesUtils
import com.synotec.owner.model.CheckoutResult
import com.synotec.owner.model.SynoTecAddress
import com.synotec.owner.ui.jobCreation.JobCreationActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import repository.ParameterRepository
import app.request.CurrentUserManager
import java.util.concurrent.TimeUnit

class JobConfirmationFragment : Fragment() {
    /**
     * These five fields are filled from the arguments bundle in onCreate, so they are ready before
     * onCreateView and the map callback read them.
     */
    private lateinit var subtype: JobCreationActivity.JobType
    private var driverNote: String? = null
    private var profile: Profile? = null
    private lateinit var address: SynoTecAddress
    private lateinit var checkoutResult: CheckoutResult
    private var selectedMarker: Marker? = null
    private lateinit var expirationTime: TextView
    private lateinit var expiresProgressBar: ProgressBar
    private lateinit var confirmButton: ViewGroup

    /**
     * The view model is built directly, so a new fragment instance always gets a fresh one, and
     * its LiveData is observed only while the view lifecycle is active.
     */
    private val viewModel: JobConfirmationViewModel = JobConfirmationViewModel()
    private lateinit var progressDialog: ProgressDialog

    /**
     * This is called before each view-model request. The dialog it stores is the one that
     * dismissProgressDialog later closes.
     */
    fun showProgressDialog(message: String) {
        if (isAdded) {
            progressDialog = ProgressDialog.show(activity, "", message, true)
            val progressBar =
                progressDialog.findViewById<View>(android.R.id.progress) as ProgressBar
            // SRC_ATOP tints the spinner's indeterminate drawable in the app blue while keeping
            // its shape.
            progressBar.indeterminateDrawable.setColorFilter(
                ContextCompat.getColor(requireActivity(), R.color.Blue_SynoTec),
                PorterDuff.Mode.SRC_ATOP
            )
        }
    }

    private val handler = Handler()

    /**
     * Together with Int.MAX_VALUE below, this means that until startCountdown runs,
     * updateCountdownUi never sees elapsed greater than total. An early call therefore cannot
     * expire the offer.
     */
    private var secondsElapsed = -1
    private var totalSeconds = Int.MAX_VALUE

    /**
     * Each run advances the counter by one second and reschedules itself only while
     * updateCountdownUi reports the offer is still live. The chain stops on its own once the offer
     * expires.
     */
    private val countdownRunnable: Runnable = object : Runnable {
        override fun run() {
            ++secondsElapsed
            if (updateCountdownUi()) {
                handler.postDelayed(this, TimeUnit.SECONDS.toMillis(1))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The non-null casts and the `!!` on checkoutInfo throw if newInstance was bypassed. Only
        // profile and driverNote may be absent, because newInstance omits them when null.
        subtype = requireArguments().getSerializable("subtype") as JobCreationActivity.JobType
        driverNote = requireArguments().getString("driverNote")
        profile = requireArguments().getSerializable("profile") as Profile?
        address = requireArguments().getSerializable("address") as SynoTecAddress
        checkoutResult = requireArguments().getParcelable<CheckoutResult>("checkoutInfo")!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view: View =
            inflater.inflate(R.layout.job_confirmation, container, false)
        // The profile passed in takes precedence. Without one, the greeting uses the signed-in
        // user's first names.
        val userName =
            if (profile != null) profile!!.firstName
            else CurrentUserManager.getInstance().getCurrentUser()
                .getFirstNames()
        expiresProgressBar = view.findViewById(R.id.expiresProgressBar)
        expirationTime = view.findViewById(R.id.progressValue)
        val jobDescription = view.findViewById<TextView>(R.id.jobDescription)
        // The message resource depends on the job subtype. Its format arguments are always, in
        // order, a colour int, the user name, the checkout ETA and the short address.
        val descriptionRes = viewModel.getConfirmationMessageRes(subtype)
        jobDescription.text = Html.fromHtml(
            getString(
                descriptionRes,
                ContextCompat.getColor(requireActivity(), R.color.blue_panels),
                userName,
                checkoutResult.eta,
                address.shortAddress
            )
        )
        val feeNote = view.findViewById<TextView>(R.id.feeNote)
        // The fee note stays unset until the charge-increment parameter arrives. A null emission
        // leaves it unchanged.
        ParameterRepository().getChargeIncrementRatioParameter()
            .observe(viewLifecycleOwner) { parameter -> updateFeeNote(feeNote, parameter) }
        val cancelButton = view.findViewById<Button>(R.id.cancel)
        cancelButton.setOnClickListener { onCancelClicked() }
        confirmButton = view.findViewById<ViewGroup>(R.id.confirm)
        confirmButton.setOnClickListener { onConfirmClicked() }
        val notesTextView = view.findViewById<TextView>(R.id.notes)
        val notesTitle = view.findViewById<View>(R.id.driverNotes)
        // With no driver note, only the title view is hidden. The notes text view keeps its layout
        // default.
        if (driverNote != null) {
            notesTextView.text = Html.fromHtml(getString(R.string.driver_note, driverNote))
        } else {
            notesTitle.visibility = View.GONE
        }
        // After recreation, the child fragment manager restores the map fragment, so a new one is
        // added only on first creation.
        if (savedInstanceState == null) {
            setUpMap()
        }
        // The countdown restarts from the full checkout duration each time the view is created.
        startCountdown()
        viewModel.getJobCreated().observe(
            viewLifecycleOwner
        ) { state -> onJobCreatedEvent(state) }
        viewModel.getJobCreationError().observe(viewLifecycleOwner) { state -> onStateEvent(state) }
        viewModel.getCheckoutDeclined().observe(viewLifecycleOwner) { state -> onErrorEvent(state) }
        // The callback is enabled from the start and bound to the view lifecycle. Back therefore
        // opens the cancel confirmation instead of popping the screen, and the callback is removed
        // with the view.
        requireActivity().getOnBackPressedDispatcher().addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    onCancelConfirmed()
                }
            })
        return view
    }

    private fun onMapReady(googleMap: GoogleMap) {
        GoogleMapApiUtils.setMapUiSettings(googleMap)
        // Gestures are disabled, so the map stays fixed on the bounds computed below, and only
        // marker taps still respond.
        googleMap.uiSettings.setAllGesturesEnabled(false)
        googleMap.setOnMarkerClickListener { marker: Marker -> onMarkerSelected(marker) }
        val checkoutLocation = LatLng(checkoutResult.lat, checkoutResult.lon)
        val currentLocation = LatLng(address.latitude, address.longitude)
        // The view model's exceedsLimit, given the checkout and address coordinates, decides
        // whether the address label is drawn as a right-side or a left-side info window. Either
        // helper may return null, in which case no address marker exists.
        val checkoutMarker: Marker? =
            if (viewModel.exceedsLimit(
                    checkoutLocation.latitude, checkoutLocation.longitude,
                    address.latitude, address.longitude
                )
            ) addShortLabeledMarker(googleMap, currentLocation, address.shortAddress) else {
                addLabeledMarker(googleMap, currentLocation, address.shortAddress)
            }
        // The address marker carries the address as its tag, while the checkout pin carries 1L, so
        // tap handlers can tell them apart.
        checkoutMarker?.tag = address
        addWillPinMarker(googleMap, checkoutLocation)
        // The bounds cover both points, and the padding resource keeps the markers off the map
        // edges.
        val mapBounds = LatLngBounds.Builder()
        mapBounds.include(LatLng(checkoutLocation.latitude, checkoutLocation.longitude))
        mapBounds.include(LatLng(address.latitude, address.longitude))
        googleMap.moveCamera(
            CameraUpdateFactory.newLatLngBounds(
                mapBounds.build(),
                requireActivity().resources.getInteger(R.integer.confirmation_markers_padding)
            )
        )
    }

    private fun addLabeledMarker(
        googleMap: GoogleMap,
        position: LatLng,
        label: String
    ): Marker? {
        // If the bitmap factory returns null, no marker is added and the caller receives null.
        val markerBitmap: Bitmap =
            MarkerBitmapFactory.createLeftInfoWindow(activity, R.drawable.ic_marker, label, null)
                ?: return null
        return googleMap.addMarker(
            MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap))
                .position(position)
        )
    }

    private fun addShortLabeledMarker(
        googleMap: GoogleMap,
        position: LatLng,
        label: String
    ): Marker? {
        val markerBitmap: Bitmap =
            MarkerBitmapFactory.createRightInfoWindow(
                activity,
                R.drawable.ic_marker,
                label,
                null
            )
                ?: return null
        return googleMap.addMarker(
            MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap))
                .position(position)
        )
    }

    private fun addWillPinMarker(
        googleMap: GoogleMap,
        position: LatLng
    ) {
        // If the bitmap factory returns null, no pin is added at all.
        val markerBitmap: Bitmap =
            MarkerBitmapFactory.createDriverIcon(activity, R.drawable.pin_will)
                ?: return
        val pickUpMarker = googleMap.addMarker(
            MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap))
                .position(position)
        )
        pickUpMarker?.setTag(1L)
    }

    /**
     * The tapped marker is raised to z-index 5 and the previously selected one drops back to 0, so
     * overlapping labels swap order. Returning true consumes the tap, so the map does not move the
     * camera or open a default info window.
     */
    private fun onMarkerSelected(marker: Marker): Boolean {
        marker.setZIndex(5.0f)
        if (selectedMarker != null) {
            selectedMarker!!.setZIndex(0.0f)
        }
        selectedMarker = marker
        return true
    }

    private fun setUpMap() {
        val mapFragment: SupportMapFragment = SupportMapFragment()
        mapFragment.getMapAsync { googleMap: GoogleMap -> onMapReady(googleMap) }
        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.itineraryMap, mapFragment, "staticMap")
        fragmentTransaction.commit()
    }

    /**
     * The string receives the increment fee from PricesUtils and the parameter's value.
     */
    private fun updateFeeNote(feeNote: TextView, parameter: Parameter?) {
        if (parameter == null) {
            return
        }
        feeNote.setText(
            this.getString(
                R.string.charge_warning,
                PricesUtils.getIncrementFee(activity),
                parameter.value
            )
        )
    }

    private fun onConfirmClicked() {
        showProgressDialog(getString(R.string.please_wait))
        viewModel.createJob()
    }

    private fun onCancelClicked() {
        onCancelConfirmed()
    }

    /**
     * Nothing is declined until the user confirms in the dialog. The decline result then arrives
     * through getCheckoutDeclined.
     */
    private fun onCancelConfirmed() {
        ConfirmCancelDialogFragment.show(
            parentFragmentManager,
            getString(R.string.creation_cancel_confirmation),
            object : ConfirmCancelDialogFragment.ConfirmCallback {
                override fun onConfirm() {
                    showProgressDialog(getString(R.string.please_wait))
                    viewModel.declineCheckout()
                }
            })
    }

    private fun onOfferDismissed() {
        finishWithResultCode()
    }

    private fun finishWithResultCode() {
        // Result code 2 is used both when a checkout is declined successfully and when an expired
        // or unavailable offer is dismissed.
        activity?.setResult(2)
        activity?.finish()
    }

    private fun onJobCreatedEvent(state: JobConfirmationViewModel.JobCreatedState?) {
        showJobCreatedDialog(state)
    }

    private fun onStateEvent(state: JobConfirmationViewModel.JobCreationErrorState?) {
        showStateError(state)
    }

    private fun onErrorEvent(state: JobConfirmationViewModel.CheckoutDeclinedState?) {
        handleCheckoutError(state)
    }

    private fun startCountdown() {
        // For example, with countDownSeconds of 30, the bar runs from 0 to 30. The label reads 30
        // now, 29 after the first tick and 0 at the thirtieth tick, and the thirty-first tick
        // expires the offer.
        totalSeconds = checkoutResult.countDownSeconds.toInt()
        expiresProgressBar.setMax(totalSeconds)
        expiresProgressBar.setSecondaryProgress(totalSeconds)
        expiresProgressBar.setProgress(0)
        expirationTime.text = checkoutResult.countDownSeconds.toString()
        secondsElapsed = 0
        // The first tick is delayed by a second so the initial value stays on screen for a full
        // second.
        handler.postDelayed(countdownRunnable, TimeUnit.SECONDS.toMillis(1))
    }

    private fun updateCountdownUi(): Boolean {
        // This uses a strict comparison, so the zero value is shown for one tick before expiry.
        if (secondsElapsed > totalSeconds) {
            expireOffer()
            return false
        }
        expirationTime.text =
            (totalSeconds - secondsElapsed).toString()
        expiresProgressBar.progress = secondsElapsed
        // The danger threshold is 20 elapsed seconds regardless of the total. With a total of 30,
        // the bar turns to the danger drawable when 10 seconds remain.
        if (secondsElapsed >= 20) {
            showDanger()
        }
        return true
    }

    private fun showDanger() {
        // While the fragment is not resumed, the colour change is skipped. The next tick or
        // onResume applies it again.
        if (!isResumed) {
            return
        }
        val progressDrawable = ContextCompat
            .getDrawable(
                requireActivity(),
                R.drawable.progress_expire_time_danger
            )
        expiresProgressBar.progressDrawable = progressDrawable
    }

    private fun disableConfirmButton() {
        if (!isVisible) {
            return
        }
        confirmButton.background =
            ContextCompat.getDrawable(
                requireActivity(),
                R.drawable.button_background_disabled
            )
        confirmButton.isEnabled = false
        // Clearing the listener, as well as disabling the button, ensures an expired offer cannot
        // trigger createJob.
        confirmButton.setOnClickListener(null)
    }

    private fun expireOffer() {
        // If the fragment is hidden or paused, expiry is skipped here. The tick chain has already
        // stopped by then, and the call from onResume runs expiry once the fragment is back in
        // front.
        if (!isVisible || !isResumed) {
            return
        }
        disableConfirmButton()
        expiresProgressBar.visibility = View.INVISIBLE
        ErrorDialogFragment.show(
            parentFragmentManager,
            this.getString(R.string.driver_offer_no_longer_valid),
            object : ErrorDialogFragment.DismissCallback {
                override fun onDismiss() {
                    onOfferDismissed()
                }
            })
    }

    override fun onResume() {
        super.onResume()
        Analytics.trackScreen(activity, "Job confirmation screen")
        // This re-evaluates the countdown on return, so an offer that expired while the screen was
        // paused is handled immediately.
        updateCountdownUi()
    }

    /**
     * A null state is ignored. Otherwise the scheduling confirmation dialog is shown over this
     * screen, and the activity is not finished here.
     */
    private fun showJobCreatedDialog(state: JobConfirmationViewModel.JobCreatedState?) {
        if (state == null) {
            return
        }
        dismissProgressDialog()
        Analytics.trackScreen(activity, "Job confirmation dialog")
        ScheduleConfirmDialog.show(parentFragmentManager)
    }

    private fun showStateError(state: JobConfirmationViewModel.JobCreationErrorState?) {
        if (state == null) {
            return
        }
        dismissProgressDialog()
        // An unavailable offer ends the flow through the error dialog's dismiss callback. Any
        // other error only shows a toast and leaves the screen open so the user can try again.
        if (state.isOfferUnavailable()) {
            ErrorDialogFragment.show(
                parentFragmentManager,
                this.getString(state.getErrorMessageResId()),
                object : ErrorDialogFragment.DismissCallback {
                    override fun onDismiss() {
                        onOfferDismissed()
                    }
                })
        } else {
            Toast.makeText(requireActivity(), state.getErrorMessageResId(), Toast.LENGTH_SHORT).show()
        }
    }

    private fun handleCheckoutError(state: JobConfirmationViewModel.CheckoutDeclinedState?) {
        if (state == null) {
            return
        }
        dismissProgressDialog()
        // A null message means the decline went through, so the activity finishes. A message is
        // turned into user-facing text, and the screen stays open.
        if (state.message == null) {
            finishWithResultCode()
        } else {
            Toast.makeText(
                activity,
                ErrorMessagesUtils.getErrorMessage(activity, state.message),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * progressDialog is assigned only in showProgressDialog. This therefore relies on the confirm
     * or cancel path having shown it before the matching event arrives.
     */
    private fun dismissProgressDialog() {
        if (!isAdded) {
            return
        }
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    companion object {
        fun newInstance(
            subtype: JobCreationActivity.JobType, address: SynoTecAddress, profile: Profile?,
            driverNote: String?, checkoutInfo: CheckoutResult
        ): JobConfirmationFragment {
            val confirmationFragment = JobConfirmationFragment()
            val arguments = Bundle()
            arguments.putSerializable("subtype", subtype)
            arguments.putSerializable("address", address)
            // Optional values are left out of the bundle rather than stored as null. onCreate then
            // reads them back as null.
            if (driverNote != null) {
                arguments.putString("driverNote", driverNote)
            }
            profile?.let { arguments.putSerializable("profile", it) }
            arguments.putParcelable("checkoutInfo", checkoutInfo)
            confirmationFragment.arguments = arguments
            return confirmationFragment
        }
    }
}
