/*
 * Lets the user choose where a job happens by moving a map, typing an address or picking a saved
 * favourite, then hands that choice to the next step. Each time the camera stops, the map centre
 * is checked against the coverage area and, if inside, reverse geocoded through the view model.
 * The result comes back through LiveData to handleAddressFound. That path stores selectedAddress
 * and coverageArea as a pair, turns the search text blue and enables Next, while every error path
 * clears both and disables Next. onCreate must read the subtype and drivers arguments before
 * onCreateView, because the layout, labels and map markers all depend on them.
 */
package additionalinfo

import analytics.Analytics
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.autocomplete.PlacesAutoCompleteAdapter as AutoCompleteAdapter
import com.synotec.owner.R
import com.synotec.owner.core.components.SearchAddressView
import com.synotec.owner.core.domain.Profile
import com.synotec.owner.core.domain.hoursOfOperations.HourOfOperation
import com.synotec.owner.core.google.PlacesApiClient
import com.synotec.owner.core.searchAddress.SearchAddressPanel
import com.synotec.owner.core.utils.AndroidScreenUtils
import com.synotec.owner.core.utils.AndroidUtils
import com.synotec.owner.core.utils.ErrorMessagesUtils
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.core.utils.MarshmallowPermissionUtils
import com.synotec.owner.core.utils.coverageArea.CoverageAreaUtils
import com.synotec.owner.core.utils.helpers.GeoAddressHelper
import com.synotec.owner.core.utils.helpers.GoogleLocalizerHelper
import com.synotec.owner.model.DriverPositionDto
import com.synotec.owner.model.SynoTecAddress
import com.synotec.owner.model.favorite.FavoriteLocation
import com.synotec.owner.ui.jobCreation.JobCreationActivity.JobType
import com.synotec.owner.ui.map.favorites.FavoritesActivity
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import app.favorite.ui.AddFavoriteDialog
import app.profiles.ProfileFragmentDialog
import repository.HoursOfOperationRepository
import app.request.CurrentUserManager
import java.util.ArrayList
import java.util.Calendar

/**
 * Besides being the screen, the fragment serves as the SearchAddressPanel that the autocomplete
 * adapter calls back into for Places lookups and for the search progress bar.
 */
class JobWhereFragment : Fragment(), SearchAddressPanel {
    private lateinit var search: SearchAddressView
    private lateinit var progressBar: ProgressBar
    private lateinit var favouriteButton: View
    private lateinit var notFavouriteButton: View
    private lateinit var dynamicAddressContainer: View
    private lateinit var dynamicLabel: TextView
    private lateinit var staticAddress: TextView
    private lateinit var staticLabel: TextView
    private lateinit var mapMarker: View
    private lateinit var mapView: View
    private lateinit var verticalSeparator: View
    private lateinit var staticContainer: View
    private lateinit var title: TextView
    private var map: GoogleMap? = null
    private var profile: Profile? = null
    private val viewModel: JobWhereViewModel = JobWhereViewModel()
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private var lastLocation: Location? = null
    /**
     * Set only together with coverageArea. Both are cleared on every error path, and onNextClicked
     * unwraps both.
     */
    private var selectedAddress: SynoTecAddress? = null
    private var coverageArea: Long? = null
    private lateinit var nextButton: Button
    private lateinit var operationHours: TextView
    private lateinit var subtype: JobType
    private lateinit var placesApiClient: PlacesApiClient
    private lateinit var progressDialog: ProgressDialog
    private lateinit var addressContainer: View
    private lateinit var profileLabel: TextView
    private lateinit var profileContainer: View
    private lateinit var scrollView: ScrollView
    private lateinit var drivers: ArrayList<DriverPositionDto>
    /**
     * Starting camera position, used until a device location fix arrives in onLocationReceived.
     */
    private var defaultLatitude: Double = 40.7830603
    private var defaultLongitude: Double = -73.9712488
    /**
     * Zoom used for every camera move except the driver framing in zoomToDriver, which fits bounds
     * instead.
     */
    private val defaultZoom: Float = 16F

    companion object Factory {
        /**
         * Stores the arguments in a Bundle so they survive fragment recreation. The "subtype" and
         * "drivers" keys must match the ones read in onCreate.
         */
        fun create(subtype: JobType, drivers: ArrayList<DriverPositionDto>): JobWhereFragment {
            val fragment = JobWhereFragment()
            val args = Bundle()
            args.putSerializable("subtype", subtype)
            args.putParcelableArrayList("drivers", drivers)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onResume() {
        super.onResume()
        Analytics.trackScreen(activity, "Job Where selection")
    }

    /**
     * Asks the adapter to drop its in-flight geocode so it does not finish while the screen is
     * paused. This needs search, so onCreateView must have run.
     */
    override fun onPause() {
        super.onPause()
        dismissPendingGeocode()
    }

    private fun dismissPendingGeocode() {
        (search.adapter as AutoCompleteAdapter).dismissCurrentGeocode()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subtype = requireArguments().getSerializable("subtype") as JobType
        // Falls back to an empty list so the later isEmpty checks never meet a null list.
        drivers = requireArguments().getParcelableArrayList("drivers") ?: ArrayList()
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())
        placesApiClient = PlacesApiClient(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.job_where, container, false)

        mapMarker = view.findViewById(R.id.mapMarker)
        title = view.findViewById(R.id.title)
        mapView = view.findViewById(R.id.map)
        verticalSeparator = view.findViewById(R.id.verticalSeparator)
        staticContainer = view.findViewById(R.id.staticAddressContainer)
        dynamicAddressContainer = view.findViewById(R.id.dynamicAddressContainer)
        staticAddress = view.findViewById(R.id.staticAddress)
        staticLabel = view.findViewById(R.id.staticLabel)
        dynamicLabel = view.findViewById(R.id.dynamicLabel)
        addressContainer = view.findViewById(R.id.addressContainer)
        operationHours = view.findViewById(R.id.operationHoursValue)
        profileLabel = view.findViewById(R.id.profileLabel)
        profileContainer = view.findViewById(R.id.profileContainer)
        scrollView = view.findViewById(R.id.mainScroll)

        val dynamicLabelView = view.findViewById<View>(R.id.dynamicLabel)
        // The dynamic label is hidden whenever isNotChauffeur returns false for this subtype.
        if (!viewModel.isNotChauffeur(subtype)) {
            dynamicLabelView.visibility = View.GONE
        }

        val cancel: Button = view.findViewById(R.id.cancel)
        nextButton = view.findViewById(R.id.next)

        cancel.setOnClickListener { onCancelClicked() }
        title.setText(viewModel.getTitleResId(subtype))
        setupProgressDialog()
        applyDisabledStyles(view)
        // setupSearchField assigns search and progressBar. Nothing before this line may touch
        // them.
        setupSearchField(view)
        bindFavouriteButtons(view)
        // Runs after all views are bound, because the park and return layouts write to the labels
        // and containers found above.
        applySubtypeLayout()

        // The map fragment is added and its ready callback registered only on a fresh start. On
        // recreation the fragment manager restores the existing TouchMapFragment.
        if (savedInstanceState == null) {
            parentFragmentManager.let {
                val mapFragment: SupportMapFragment = TouchMapFragment()
                it.beginTransaction().replace(R.id.map, mapFragment).commit()
                mapFragment.getMapAsync { googleMap -> onMapReady(googleMap) }
            }
        }

        // The job starts with the user's active profile. onProfileClicked may replace it before
        // Next passes it on.
        val user = CurrentUserManager.getInstance().currentUser
        profile = user.activeProfile
        profileLabel.text = user.activeProfileName
        profileContainer.setOnClickListener { onProfileClicked() }

        // Observers are tied to the view lifecycle, so they stop when the view is destroyed even
        // though the view model lives as long as the fragment.
        viewModel.errorState.observe(viewLifecycleOwner) { showReverseGeocodeError(it) }
        viewModel.favoriteDeletedId.observe(viewLifecycleOwner) { handleFavoriteRemoved(it) }
        viewModel.getNearestDriver().observe(viewLifecycleOwner) { zoomToDriver(it) }
        viewModel.getReverseGeocodeResult().observe(viewLifecycleOwner) { handleAddressFound(it) }
        val hoursOfOperationRepository = HoursOfOperationRepository()
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. On a Wednesday, for
        // example, this requests day 4L.
        hoursOfOperationRepository.findHourOfOperation(Calendar.getInstance().get(Calendar.DAY_OF_WEEK).toLong())
            .observe(viewLifecycleOwner) { showOperationHours(it) }

        return view
    }

    /**
     * Only asks for permission. applyLocationPermission, called right after in onMapReady, acts
     * only if permission is already granted, and it is public so it can be run again after a later
     * grant.
     */
    private fun askForPermissionsIfNeeded() {
        val permissions = arrayOf(ACCESS_FINE_LOCATION)
        MarshmallowPermissionUtils.askForPermissionsIfNotGranted(activity, permissions)
    }

    /**
     * Creating the dialog here gives dismissProgressDialog an instance to dismiss even before
     * showProgressDialog has run.
     */
    private fun setupProgressDialog() {
        progressDialog = ProgressDialog(activity)
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDialog.setCancelable(false)
        progressDialog.setMessage(getString(R.string.please_wait))
    }

    /**
     * If this runs before onMapReady, map is null, so only the location fetch happens.
     * onLocationReceived still stores the fix.
     */
    fun applyLocationPermission() {
        if (ContextCompat.checkSelfPermission(requireActivity(), ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map?.isMyLocationEnabled = true
            fusedLocationClient.lastLocation.addOnSuccessListener { onLocationReceived(it) }
        }
    }

    private fun onLocationReceived(location: Location?) {
        // Stored even when null, so zoomToDriver does not frame an older fix.
        lastLocation = location
        if (location != null) {
            val position = LatLng(location.latitude, location.longitude)
            val update = CameraUpdateFactory.newLatLngZoom(position, defaultZoom)
            map?.moveCamera(update)
            if (!drivers.isEmpty()) {
                // The nearest driver comes back through the getNearestDriver observer into
                // zoomToDriver.
                viewModel.updateNearestDriver(drivers, location.latitude, location.longitude)
            }
        }
    }

    /**
     * Fits the camera to show both the nearest driver and the user's last location. It returns
     * without moving the camera if there is no location fix.
     */
    private fun zoomToDriver(driver: DriverPositionDto?) {
        if (driver != null) {
            val latitude: Double = lastLocation?.latitude ?: return
            val longitude: Double = lastLocation?.longitude ?: return
            val bounds = LatLngBounds.Builder()
            bounds.include(LatLng(driver.lat, driver.lon))
            bounds.include(LatLng(latitude, longitude))
            map?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), requireActivity().resources.getInteger(R.integer.confirmation_markers_padding)))
        }
    }

    private fun onCancelClicked() {
        activity?.setResult(2)
        activity?.finish()
    }

    /**
     * Runs once the map is ready. The camera goes to the default point first, and may jump again
     * if applyLocationPermission gets a fix. Driver markers, the coverage overlay and the idle
     * listener are added after that. From then on every camera stop triggers a reverse geocode.
     */
    private fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(defaultLatitude, defaultLongitude), defaultZoom))
        googleMap.setMaxZoomPreference(16F)
        if (!drivers.isEmpty()) {
            drivers.forEach { addDriverMarker(googleMap, LatLng(it.lat, it.lon)) }
        }
        askForPermissionsIfNeeded()
        applyLocationPermission()
        CoverageAreaUtils.drawCoverageAreaOnMap(requireActivity(), googleMap)
        googleMap.setOnCameraIdleListener { onCameraIdle(googleMap) }
        val mapFragment = parentFragmentManager.findFragmentById(R.id.map) as TouchMapFragment?
        mapFragment?.setListener(object : TouchMapFragment.MapTouchListener {
            override fun onMapTouched() {
                // While a finger is on the map, the enclosing ScrollView is stopped from taking
                // the gesture, so dragging pans the map instead of scrolling the page.
                scrollView.requestDisallowInterceptTouchEvent(true)
            }
        })
    }

    private fun addDriverMarker(googleMap: GoogleMap, point: LatLng) {
        val icon = MarkerBitmapFactory.createDriverIcon(activity, R.drawable.pin_will)
        // No marker is added for a driver if the icon bitmap could not be created.
        icon?.let {
            val markerOptions = MarkerOptions()
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(it))
            markerOptions.position(point)
            val marker: Marker? = googleMap.addMarker(markerOptions)
            marker?.tag = 1L
        }
    }

    /**
     * Clears the previous address text before the new lookup for the point under the camera
     * centre.
     */
    private fun onCameraIdle(googleMap: GoogleMap) {
        search.setText("")
        getAddressFromLocation(googleMap.cameraPosition.target)
    }

    private fun getAddressFromLocation(position: LatLng) {
        // The coverage check runs locally before any network request, so a point outside the area
        // never reaches the view model.
        val coverageAreaRequest = CoverageAreaUtils.getCoverageAreaPoint(activity, position.latitude, position.longitude)
        if (coverageAreaRequest == null) {
            // An answer still on its way for an earlier camera stop must not replace the error.
            viewModel.dropPendingSearch()
            hideSearchProgressBar()
            showOutOfCoverageError()
            return
        }
        showSearchProgressBar()
        viewModel.searchAddressFromLocation(requireActivity(), position)
    }

    /**
     * Null values from the LiveData are ignored. Otherwise any progress dialog is closed and the
     * message is shown in an alert.
     */
    private fun showReverseGeocodeError(errorState: JobWhereViewModel.JobWhereErrorState?) {
        errorState ?: return
        dismissProgressDialog()
        showErrorDialog(errorState.message)
    }

    /**
     * Runs after the view model confirms the deletion. The id is removed from the cached user so
     * that later isLocationFavourite checks agree, and the star flips to not-favourite.
     */
    private fun handleFavoriteRemoved(favoriteId: Long?) {
        favoriteId ?: return
        dismissProgressDialog()
        CurrentUserManager.getInstance().currentUser.removeFavoriteLocation(favoriteId)
        showNotFavouriteButton()
    }

    private fun showOperationHours(hour: HourOfOperation?) {
        hour ?: return
        operationHours.text = hour.data
    }

    /**
     * Intentionally empty: the AlertDialog closes itself when the button is pressed.
     */
    private fun onErrorDialogOk(di: DialogInterface, i: Int) {
    }

    private fun onCancelDialogClick(di: DialogInterface, i: Int) {
    }

    /**
     * The selected profile may be null. It and its name replace the current values and are passed
     * on at Next.
     */
    private fun onProfileClicked() {
        ProfileFragmentDialog.show(
                parentFragmentManager,
                object : ProfileFragmentDialog.ProfileSelectionListener {
                    override fun onProfileSelected(profile: Profile?, name: String) {
                        this@JobWhereFragment.profile = profile
                        profileLabel.text = name
                    }
                }
        )
    }

    /**
     * The view model's result can arrive after the fragment is detached, hence the isAdded guard.
     * Coverage is checked again on the returned address's own coordinates, together with
     * isLocationValid, because they can differ from the camera target. The search progress bar is
     * hidden on every path that passes the guards.
     */
    private fun handleAddressFound(result: JobWhereViewModel.ReverseGeocodeResult?) {
        result ?: return
        val customAddress = result.address
        if (!this.isAdded) return
        if (customAddress != null) {
            val coverageAreaRequest = CoverageAreaUtils.getCoverageAreaPoint(activity, customAddress.latitude, customAddress.longitude)
            if (coverageAreaRequest != null && GoogleLocalizerHelper.isLocationValid(customAddress)) {
                selectedAddress = customAddress
                coverageArea = coverageAreaRequest.coverageArea
                (search.adapter as AutoCompleteAdapter).clearResults()
                search.setTextColor(ContextCompat.getColor(requireActivity(), R.color.Blue_SynoTec))
                search.setText(selectedAddress?.shortAddress)
                search.clearFocus()
                doOnLocationSearchSuccess(customAddress)
            } else {
                showOutOfCoverageError()
            }
        } else {
            // No address came back, so the stale pair is cleared and Next is disabled.
            selectedAddress = null
            coverageArea = null
            doOnLocationSearchError()
        }
        hideSearchProgressBar()
    }

    /**
     * Clears selectedAddress and coverageArea so Next cannot go on with a stale address, and shows
     * the error in the alert colour inside the search field itself.
     */
    private fun showOutOfCoverageError() {
        selectedAddress = null
        coverageArea = null
        (search.adapter as AutoCompleteAdapter).clearResults()
        search.setText(R.string.address_out_of_coverage_area_error)
        search.setTextColor(ContextCompat.getColor(requireActivity(), R.color.alert))
        search.clearFocus()
        doOnLocationSearchError()
    }

    /**
     * The favourite is used directly as the selected address, with coverage worked out locally.
     * The camera move then ends in onCameraIdle, which reverse geocodes the same point and
     * replaces what is set here.
     */
    private fun applyFavoriteLocation(favoriteLocation: FavoriteLocation) {
        selectedAddress = favoriteLocation
        coverageArea = CoverageAreaUtils.getCoverageAreaPoint(activity, favoriteLocation.latitude, favoriteLocation.longitude)?.coverageArea
        (search.adapter as AutoCompleteAdapter).clearResults()
        search.setText(favoriteLocation.shortAddress)
        search.clearFocus()
        // When coverageArea is null, showOutOfCoverageError also clears the selectedAddress
        // assigned above.
        if (coverageArea != null) doOnLocationSearchSuccess(favoriteLocation) else showOutOfCoverageError()
        animateCameraTo(LatLng(favoriteLocation.latitude, favoriteLocation.longitude))
    }

    /**
     * The two stars are mutually exclusive: after a successful lookup exactly one is visible, and
     * after an error both are hidden.
     */
    private fun bindFavouriteButtons(view: View) {
        favouriteButton = view.findViewById(R.id.favouriteStar)
        notFavouriteButton = view.findViewById(R.id.notFavouriteStar)
        favouriteButton.setOnClickListener { onFavouriteClick() }
        notFavouriteButton.setOnClickListener { onNotFavouriteClick() }
    }

    private fun onFavouriteClick() {
        showRemoveFavouriteDialog()
        search.clearFocus()
    }

    private fun onNotFavouriteClick() {
        // Relies on selectedAddress being set. This star is made visible only by
        // doOnLocationSearchSuccess and handleFavoriteRemoved, and is hidden on every error path.
        AddFavoriteDialog.show(parentFragmentManager, selectedAddress!!, object : AddFavoriteDialog.Callback {
            override fun onLocationSaved(item: FavoriteLocation) {
                showFavouriteButton()
            }
        })
        search.clearFocus()
    }

    /**
     * Greys out the confirm and additional-info step markers, since those steps come after this
     * one.
     */
    private fun applyDisabledStyles(view: View) {
        view.findViewById<TextView>(R.id.confirmLabel).setTextColor(ContextCompat.getColor(requireActivity(), R.color.gray2))
        view.findViewById<TextView>(R.id.additionLabel).setTextColor(ContextCompat.getColor(requireActivity(), R.color.gray2))
        view.findViewById<View>(R.id.thirdSeparator).background = ContextCompat.getDrawable(requireActivity(), R.drawable.subscriptions_horizontal_disable_line)
        view.findViewById<ImageView>(R.id.confirmIcon).setImageResource(R.drawable.ic_confirm_disable)
        view.findViewById<ImageView>(R.id.additionalIcon).setImageResource(R.drawable.ic_addl_info_disabled)
    }

    private fun setupSearchField(view: View) {
        val face = Typeface.createFromAsset(requireActivity().assets, "fonts/neris_light.otf")
        // The lambda opens the favourites screen with request code 8234, which onActivityResult
        // matches to apply the chosen favourite.
        val adapter = AutoCompleteAdapter(this, 2, viewModel.isParkOrReturn(subtype)) {
            search.clearFocus()
            startActivityForResult(FavoritesActivity.createIntent(requireActivity()), 8234)
        }
        search = view.findViewById(R.id.search)
        progressBar = view.findViewById(R.id.searchProgressBar)
        search.imeOptions = EditorInfo.IME_ACTION_DONE
        // On Done, the address text is taken from GeoAddressHelper when it has one. Returning
        // false lets the default IME handling run as well.
        search.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                search.clearFocus()
                if (GeoAddressHelper.getAddress() != null) {
                    search.setText(GeoAddressHelper.getAddress().shortAddress)
                } else {
                    LogUtils.i("JobWhereFragment", "No address is set yet because of internet issues")
                }
                AndroidUtils.hideKeyboard(requireActivity())
            }
            false
        }
        search.setSelectAllOnFocus(true)
        // Suggestions start only once at least two characters are typed.
        search.threshold = 2
        search.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
            onAddressSelected(parent.adapter.getItem(position) as SynoTecAddress)
        }
        search.typeface = face
        search.setAdapter(adapter)
    }

    /**
     * Only PARK and RETURN show the second, fixed address, which is the garage position from the
     * user's current status. Other subtypes keep the default single-address layout.
     */
    private fun applySubtypeLayout() {
        when (subtype) {
            JobType.PARK -> showParkLayout()
            JobType.RETURN -> showReturnLayout()
            else -> {}
        }
    }

    /**
     * Parking: the garage is the destination ("to") and the chosen location is the origin
     * ("from").
     */
    private fun showParkLayout() {
        staticLabel.text = getString(R.string.to)
        dynamicLabel.text = getString(R.string.from)
        staticAddress.text = CurrentUserManager.getInstance().currentUser.status.current?.garage?.position?.shortAddress
        verticalSeparator.visibility = View.VISIBLE
        staticContainer.visibility = View.VISIBLE
    }

    /**
     * Returning reverses the roles and reorders the container top to bottom: header, garage
     * address, separator, chosen address. The 4 dp gap is converted to pixels for the margins.
     */
    private fun showReturnLayout() {
        staticLabel.text = getString(R.string.from)
        dynamicLabel.text = getString(R.string.to)
        staticAddress.text = CurrentUserManager.getInstance().currentUser.status.current?.garage?.position?.shortAddress

        val layout = addressContainer as ConstraintLayout
        val constraintSet = ConstraintSet()
        constraintSet.clone(layout)
        val marginAddress = AndroidScreenUtils.dpToPixel(requireActivity(), 4).toInt()
        val smallMargin = 0
        (staticLabel.layoutParams as ConstraintLayout.LayoutParams).topMargin = marginAddress
        (dynamicAddressContainer.layoutParams as ConstraintLayout.LayoutParams).topMargin = smallMargin
        constraintSet.connect(R.id.staticAddressContainer, ConstraintSet.TOP, R.id.addressHeader, ConstraintSet.BOTTOM, marginAddress)
        constraintSet.connect(R.id.dynamicAddressContainer, ConstraintSet.TOP, R.id.verticalSeparator, ConstraintSet.BOTTOM, smallMargin)
        constraintSet.connect(R.id.verticalSeparator, ConstraintSet.TOP, R.id.staticAddressContainer, ConstraintSet.BOTTOM, smallMargin)
        // applyTo must come after all connect calls, because the cloned set is only a copy until
        // then.
        constraintSet.applyTo(layout)
        verticalSeparator.visibility = View.VISIBLE
        staticContainer.visibility = View.VISIBLE
    }

    /**
     * Any dialog already showing is dismissed before the new one replaces it, so only one is open
     * at a time. Nothing happens while the fragment is detached.
     */
    fun showProgressDialog(message: String) {
        if (this.isAdded) {
            dismissProgressDialog()
            progressDialog = ProgressDialog.show(activity, "", message, true)
            val progress = progressDialog.findViewById<ProgressBar>(android.R.id.progress)
            progress.indeterminateDrawable
                    .setColorFilter(resources.getColor(R.color.Blue_SynoTec), PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * Needs progressDialog to be initialised, which setupProgressDialog does in onCreateView.
     */
    fun dismissProgressDialog() {
        progressDialog.dismiss()
    }

    private fun showErrorDialog(error: String?) {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(R.string.favorites)
            .setMessage(ErrorMessagesUtils.getErrorMessage(activity, error))
            .setPositiveButton(R.string.Ok) { di, i -> onErrorDialogOk(di, i) }
        val alertDialog = builder.create()
        alertDialog.show()
    }

    /**
     * Entries marked isFake keep focus and do not move the camera. A real entry animates the
     * camera there, which ends in onCameraIdle and a reverse geocode that sets the address.
     */
    private fun onAddressSelected(selectedAddress: SynoTecAddress) {
        search.setTextColor(ContextCompat.getColor(requireActivity(), R.color.Blue_SynoTec))
        AndroidUtils.hideKeyboard(requireActivity())
        LogUtils.i("JobWhereFragment", "Address selected autocomplete: $selectedAddress")
        if (!selectedAddress.isFake) {
            search.clearFocus()
            animateCameraTo(LatLng(selectedAddress.latitude, selectedAddress.longitude))
        }
    }

    private fun animateCameraTo(position: LatLng) {
        map?.animateCamera(CameraUpdateFactory.newLatLngZoom(position, defaultZoom))
    }

    /**
     * The favourite id is looked up by the selected address's short text and may be null. It is
     * captured now, when the dialog is built.
     */
    private fun showRemoveFavouriteDialog() {
        val user = CurrentUserManager.getInstance().currentUser
        val favLocId = user.getFavLocId(selectedAddress?.shortAddress)
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(R.string.favorites)
            .setMessage(R.string.remove_favorite_message)
            .setPositiveButton(R.string.Ok) { di, i -> onRemoveFavouriteConfirmed(favLocId, di, i) }
            .setNegativeButton(R.string.cancel) { di, i -> onCancelDialogClick(di, i) }
        val alertDialog = builder.create()
        alertDialog.show()
    }

    /**
     * The deletion result arrives through the favoriteDeletedId observer in handleFavoriteRemoved,
     * which closes the progress dialog opened here.
     */
    private fun onRemoveFavouriteConfirmed(favId: Long?, di: DialogInterface?, i: Int) {
        showProgressDialog(getString(R.string.please_wait))
        viewModel.deleteFavorite(favId!!)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Matches the request code used in setupSearchField. The "favorite" extra must hold a
        // FavoriteLocation.
        if (requestCode == 8234 && data != null) {
            applyFavoriteLocation(data.getSerializableExtra("favorite") as FavoriteLocation)
        }
    }

    /**
     * Called by the autocomplete adapter. Both lookups pass straight to the Places client.
     */
    override fun getPlace(id: String): Place {
        return placesApiClient.getPlace(id)
    }

    override fun getPlaces(query: String): MutableList<AutocompletePrediction> {
        return placesApiClient.getPlaces(query)
    }

    override fun getPanelContext(): Context {
        return requireActivity()
    }

    override fun showSearchProgressBar() {
        // Posted to the UI thread so the adapter can call it from any thread. The same applies to
        // hideSearchProgressBar.
        activity?.runOnUiThread { showProgressOnUi() }
    }

    private fun showProgressOnUi() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideSearchProgressBar() {
        activity?.runOnUiThread { hideProgressOnUi() }
    }

    private fun hideProgressOnUi() {
        progressBar.visibility = View.GONE
    }

    override fun hideFavouriteButtons() {
        favouriteButton.visibility = View.GONE
        notFavouriteButton.visibility = View.GONE
    }

    private fun showFavouriteButton() {
        favouriteButton.visibility = View.VISIBLE
        notFavouriteButton.visibility = View.GONE
    }

    private fun showNotFavouriteButton() {
        favouriteButton.visibility = View.GONE
        notFavouriteButton.visibility = View.VISIBLE
    }

    /**
     * The click listener exists only while Next is enabled. disableNextButton removes it, so a
     * stale click cannot reach onNextClicked.
     */
    private fun enableNextButton() {
        nextButton.isEnabled = true
        nextButton.isClickable = true
        nextButton.setOnClickListener { onNextClicked() }
    }

    private fun disableNextButton() {
        nextButton.isEnabled = false
        nextButton.isClickable = false
        nextButton.setOnClickListener(null)
    }

    /**
     * Enables Next and shows the filled or empty star, depending on whether the user already saved
     * this address as a favourite.
     */
    private fun doOnLocationSearchSuccess(customAddress: SynoTecAddress?) {
        enableNextButton()
        val user = CurrentUserManager.getInstance().currentUser
        val isFavourite = user.isLocationFavourite(customAddress)
        if (isFavourite) {
            showFavouriteButton()
        } else {
            showNotFavouriteButton()
        }
    }

    private fun doOnLocationSearchError() {
        disableNextButton()
        hideFavouriteButtons()
    }

    /**
     * Next is enabled only on the success paths that set selectedAddress and coverageArea. Adding
     * to the back stack lets Back return to this screen.
     */
    private fun onNextClicked() {
        requireActivity().supportFragmentManager
                .beginTransaction()
                .replace(R.id.container, AdditionalInfoFragment.newInstance(subtype, selectedAddress!!, profile, coverageArea!!))
                .addToBackStack(null)
                .commit()
    }
}
