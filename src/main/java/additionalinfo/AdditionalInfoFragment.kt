/*
 * Shows a job-creation step where the user reviews the chosen address on a static map, sees whose
 * name the job is for, types optional notes and requests checkout. newInstance packs the arguments
 * and onCreate unpacks them. The Next button calls requestCheckout, which shows a progress dialog
 * and hands the data to the view model. The view model's checkoutResult and errorState LiveData
 * then either replace this fragment with the confirmation screen or show an error, and both paths
 * dismiss the dialog first. Cancel, and dismissing a business-error dialog, set result code 2 and
 * finish the host activity.
 */
package additionalinfo

import android.app.ProgressDialog
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import analytics.Analytics
import com.synotec.owner.R
import com.synotec.owner.core.domain.Profile
import com.synotec.owner.core.utils.GoogleMapApiUtils
import com.synotec.owner.model.CheckoutResult
import com.synotec.owner.model.SynoTecAddress
import com.synotec.owner.ui.jobCreation.JobCreationActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class AdditionalInfoFragment : Fragment() {
    lateinit private var subtype: JobCreationActivity.JobType
    private var profile: Profile? = null
    lateinit private var address: SynoTecAddress
    /**
     * Built directly as a field rather than through a ViewModelProvider, so it lives exactly as
     * long as this fragment instance.
     */
    private val viewModel = AdditionalInfoViewModel()
    lateinit private var driverNotes: TextView
    lateinit private var progressDialog: ProgressDialog
    /**
     * Marker most recently raised by onMarkerClick; null until the first click.
     */
    private var selectedMarker: Marker? = null

    companion object {
        fun newInstance(
            subtype: JobCreationActivity.JobType, address: SynoTecAddress, profile: Profile?,
            coverageArea: Long
        ): AdditionalInfoFragment {
            val arguments = Bundle()
            arguments.putSerializable("subtype", subtype)
            arguments.putSerializable("address", address)
            // A null profile is simply left out, so in onCreate getSerializable finds nothing and
            // the cast to Profile? leaves it null.
            if (profile != null) arguments.putSerializable("profile", profile)
            arguments.putLong("coverageArea", coverageArea)
            val fragment = AdditionalInfoFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment was created without newInstance.
        subtype = requireArguments().getSerializable("subtype") as JobCreationActivity.JobType
        profile = requireArguments().getSerializable("profile") as Profile?
        address = requireArguments().getSerializable("address") as SynoTecAddress
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.additional_info, container, false)

        // With no profile the label falls back to the current user's first names (see
        // getDisplayName).
        view.findViewById<TextView>(R.id.profileLabel).text = viewModel.getDisplayName(profile)
        driverNotes = view.findViewById(R.id.notes)

        val cancelButton = view.findViewById<Button>(R.id.cancel)
        val nextButton = view.findViewById<Button>(R.id.next)
        cancelButton.setOnClickListener {
            // Cancel uses the same result code 2 as finishActivity.
            activity?.setResult(2)
            activity?.finish()
        }
        nextButton.setOnClickListener { requestCheckout() }

        tintConfirmStep(view)
        // On recreation the child fragment manager restores the map fragment already added, so
        // adding it again is skipped.
        if (savedInstanceState == null) setUpMap()
        // Bound to the view lifecycle, so these observers are removed when the view is destroyed
        // and registered again on each onCreateView.
        viewModel.checkoutResult.observe(viewLifecycleOwner, Observer<CheckoutResult> { result ->
            showNextScreen(result)
        })
        viewModel.errorState.observe(viewLifecycleOwner, Observer<AdditionalInfoViewModel.ErrorState> { errorState ->
            handleCheckoutError(errorState)
        })
        return view
    }

    override fun onResume() {
        super.onResume()
        Analytics.trackScreen(activity, "Job additional data screen")
    }

    private fun getDriverNotes(): String? {
        // An empty field becomes null; text made only of spaces is passed on unchanged because
        // only the length is checked.
        return if (driverNotes.text.toString().length == 0) null else driverNotes.text.toString()
    }

    private fun requestCheckout() {
        val message = getString(R.string.please_wait)
        showProgressDialog(message)
        // Read from the arguments at click time; newInstance stores it under "coverageArea".
        val coverageArea = requireArguments().getLong("coverageArea")
        val requestTypeName = viewModel.getRequestTypeName(subtype)
        val profileId = profile?.id
        val notes = getDriverNotes()
        viewModel.checkout(coverageArea, requestTypeName, profileId, notes, address)
    }

    private fun handleCheckoutError(errorState: AdditionalInfoViewModel.ErrorState?) {
        // Hides the spinner, then picks how to report. Closed, no-drivers and active-job errors
        // get a dialog whose dismissal finishes the activity. Every other message, including
        // not-subscribed, gets a short toast and leaves this screen open.
        if (errorState == null) return
        dismissProgressDialog()
        if (errorState.isBusinessError()) {
            ErrorDialogFragment.show(
                parentFragmentManager, getString(errorState.getMessageResId()),
                object : ErrorDialogFragment.DismissCallback {
                    override fun onDismiss() = finishActivity()
                })
        } else {
            val toast = Toast.makeText(requireActivity(), errorState.getMessageResId(), Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    private fun showNextScreen(result: CheckoutResult?) {
        if (result == null) return
        dismissProgressDialog()
        val manager = requireActivity().supportFragmentManager
        val transaction = manager.beginTransaction()
        // Notes are read from the field again here rather than kept from requestCheckout.
        val fragment = JobConfirmationFragment.newInstance(subtype, address, profile, getDriverNotes(), result)
        // Swaps the host activity's container, so this fragment itself is replaced by the
        // confirmation screen.
        transaction.replace(R.id.container, fragment).commit()
    }

    private fun tintConfirmStep(view: View) {
        // Draws the confirm step's label, separator and icon in their disabled look.
        val transparentGray = ContextCompat.getColor(requireActivity(), R.color.gray2)
        view.findViewById<TextView>(R.id.confirmLabel).setTextColor(transparentGray)
        val thirdSeparator = view.findViewById<View>(R.id.thirdSeparator)
        val confirmIcon = view.findViewById<ImageView>(R.id.confirmIcon)
        val disabledLineDrawable = ContextCompat.getDrawable(requireActivity(), R.drawable.subscriptions_horizontal_disable_line)
        thirdSeparator.background = disabledLineDrawable
        confirmIcon.setImageResource(R.drawable.ic_confirm_disable)
    }

    private fun showProgressDialog(message: String) {
        // When the fragment is detached, progressDialog stays unassigned, and
        // dismissProgressDialog relies on it having been assigned here.
        if (!isAdded) return
        progressDialog = ProgressDialog.show(activity, "", message, true)
        // Tints the dialog's indeterminate spinner with an app colour resource.
        val progressBar = progressDialog.findViewById<ProgressBar>(android.R.id.progress) as ProgressBar
        progressBar.indeterminateDrawable
            .setColorFilter(ContextCompat.getColor(requireActivity(), R.color.Blue_SynoTec), PorterDuff.Mode.SRC_ATOP)
    }

    private fun setUpMap() {
        val mapFragment = SupportMapFragment()
        // The callback is registered before the commit; onMapReady runs once the map has loaded.
        mapFragment.getMapAsync({ googleMap -> onMapReady(googleMap) })
        val childFragmentManager = childFragmentManager
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.itineraryMap, mapFragment, "staticMap")
        transaction.commit()
    }

    private fun onMapReady(googleMap: GoogleMap) {
        GoogleMapApiUtils.setMapUiSettings(googleMap)
        // With gestures off, the map works as a fixed preview placed only by the camera move
        // below.
        googleMap.uiSettings.setAllGesturesEnabled(false)
        googleMap.setOnMarkerClickListener({ marker -> onMarkerClick(marker) })

        // No marker is added if the bitmap can't be built, but the camera still centres on the
        // address.
        val bitmap: Bitmap? = MarkerBitmapFactory.createLeftInfoWindow(
            activity, R.drawable.ic_marker, address.shortAddress
        )
        bitmap?.let {
            val option = MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(bitmap))
            val marker = googleMap.addMarker(option.position(LatLng(address.latitude, address.longitude)))
            // Tagging lets a clicked marker be traced back to its address.
            marker?.tag = address
        }
        // Centres the camera on the address at zoom level 16.
        val cu = CameraUpdateFactory.newLatLngZoom(LatLng(address.latitude, address.longitude), 16f)
        googleMap.moveCamera(cu)
    }

    private fun onMarkerClick(marker: Marker): Boolean {
        // Stick z-index for the selected marker at the top.
        marker.zIndex = 5f
        selectedMarker?.zIndex = 0f
        selectedMarker = marker
        // Returning true consumes the click, so the map's default marker behaviour does not run.
        return true
    }

    private fun finishActivity() {
        activity?.setResult(2)
        activity?.finish()
    }

    private fun dismissProgressDialog() {
        // isAdded is checked first; the isShowing check avoids dismissing a dialog that is already
        // gone.
        if (isAdded && progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }
}
