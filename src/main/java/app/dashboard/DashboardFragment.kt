/*
 * Renders the main dashboard from several DashboardViewModel LiveData streams and two parameter
 * lookups. Each emission becomes visibility, text, colour and click-listener changes on views
 * bound once in onCreateView. dashboardState drives most of it: renderGlobalState picks a banner
 * from the email and profile flags, shows drivers or a first-time completion banner, and rebinds
 * the chauffeur, park and return buttons. So one button may toast, open settings, show a dialog,
 * bounce a panel or start job creation, depending on the latest state. onResume registers the
 * account-confirmed receiver, reloads data and starts the hours marquee, and onPause undoes these
 * and stops both Handler loops.
 */
package app.dashboard

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.request.CurrentUserManager
import com.synotec.owner.R
import com.synotec.owner.core.activities.fragments.BaseSynoTecFragment
import com.synotec.owner.core.domain.hoursOfOperations.HourOfOperationMarquee
import com.synotec.owner.core.domain.parameters.Parameter
import com.synotec.owner.core.utils.DataStorageManager
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.core.utils.PricesUtils
import com.synotec.owner.core.utils.preferences.PreferencesUtils
import com.synotec.owner.model.DriverPositionDto
import com.synotec.owner.ui.account.SettingsWorkFlowActivity
import com.synotec.owner.ui.dashboard.SubscriptionBadgeActivity
import com.synotec.owner.ui.jobCreation.JobCreationActivity
import com.synotec.owner.ui.promotion.PromotionActivity
import com.synotec.owner.ui.shared.main.MainActivity
import com.synotec.owner.ui.subscription.selectionFlow.SubscriptionsFlowActivity
import com.synotec.owner.ui.subscription.status.SubscriptionsActivity
import kotlin.jvm.internal.Ref
import repository.HoursOfOperationRepository
import repository.ParameterRepository
import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.TimeUnit

class DashboardFragment : BaseSynoTecFragment() {

	companion object {
		private const val TAG = "DashboardFragment"

		/**
		 * Takes no arguments; the fragment reads what it needs from CurrentUserManager and the
		 * repositories while it runs.
		 */
		fun create() = DashboardFragment()
	}

	/**
	 * Created directly in onCreateView, so each new view gets a new DashboardViewModel with fresh
	 * streams; it must not be used before onCreateView.
	 */
	private lateinit var viewModel: DashboardViewModel

	/**
	 * Time of the last 'only one per day' toast; onConfirmAccountClick shows that toast again only
	 * after more than 2000 ms, so rapid taps produce one toast.
	 */
	private var lastResendTime = 0L
	/**
	 * Set by refreshDashboard and cleared in onPause; while true, a complete-account state shows
	 * the completed banner instead of going straight to renderDrivers.
	 */
	private var firstTimeAccountEnabled = false
	/**
	 * Handed to JobCreationActivity by the job clicks; setNoValetsAvailableText uses isInitialized
	 * on it to tell whether drivers were already rendered.
	 */
	private lateinit var drivers: ArrayList<DriverPositionDto>
	/**
	 * Drives the hours marquee; it is cleared before each new post and in onPause, so at most one
	 * HoursMarqueeRunnable is pending.
	 */
	private val hoursHandler = Handler()
	/**
	 * Drives the repeating dashboard bounce from startRememberBounce; it is cleared the same way,
	 * so repeated state renders do not stack bounce loops.
	 */
	private val bounceHandler = Handler()
	/**
	 * Filled from the no-valets parameter observed in onCreateView and passed into the
	 * availability note.
	 */
	private var noValetsAvailableText = ""

	/**
	 * Every view field below is assigned by bindViews while onCreateView runs; reading one earlier
	 * throws UninitializedPropertyAccessException, and a newly created view rebinds them all.
	 */
	private lateinit var dashboardContainer: View
	private lateinit var errorContainer: View
	private lateinit var errorAction: View
	private lateinit var errorProgressBar: View
	private lateinit var hoursData: TextView
	private lateinit var shareDescription: TextView
	private lateinit var referFriendView: View
	private lateinit var highlights: View
	private lateinit var subscriptionTitle: TextView
	private lateinit var nextEvent: TextView
	private lateinit var badgeIcon: AppCompatImageView
	private lateinit var badgeLabel: TextView
	private lateinit var badgeDescription: TextView
	private lateinit var subscriptionContainer: View
	private lateinit var monthlyBadgeView: View
	private lateinit var timelineView: View
	private lateinit var banner: View
	private lateinit var completedBanner: View
	private lateinit var profileMissingText: TextView
	private lateinit var driversContainer: View
	private lateinit var driversAmount: TextView
	private lateinit var driversNotes: TextView
	private lateinit var parkLockIcon: View
	private lateinit var returnLockIcon: View

	//Action banners
	private lateinit var chauffeurView: View
	private lateinit var parkView: View
	private lateinit var returnView: View
	private lateinit var chauffeurIcon: AppCompatImageView
	private lateinit var chauffeurLateralBar: View
	private lateinit var chauffeurTitle: TextView
	private lateinit var chauffeurDescription: TextView
	private lateinit var parkLateralBar: View
	private lateinit var parkTitle: TextView
	private lateinit var parkDescription: TextView
	private lateinit var parkIcon: AppCompatImageView
	private lateinit var returnIcon: AppCompatImageView
	private lateinit var returnLateralBar: View
	private lateinit var returnTitle: TextView
	private lateinit var returnDescription: TextView

	/**
	 * Runs before any observer is registered, because every observer callback writes to these
	 * fields.
	 */
	private fun bindViews(view: View) {
		dashboardContainer = view.findViewById(R.id.dashboardContainer)
		errorContainer = view.findViewById(R.id.errorState)
		errorAction = view.findViewById(R.id.tryAgain)
		errorProgressBar = view.findViewById(R.id.progressBar)
		hoursData = view.findViewById(R.id.hoursContainer)
		shareDescription = view.findViewById(R.id.shareDescription)
		referFriendView = view.findViewById(R.id.referToFriend)

		highlights = view.findViewById(R.id.highlights)
		subscriptionTitle = view.findViewById(R.id.subscriptionTitle)

		nextEvent = view.findViewById(R.id.nextEvent)
		badgeIcon = view.findViewById(R.id.badgeIcon)
		badgeLabel = view.findViewById(R.id.badgeLabel)
		badgeDescription = view.findViewById(R.id.badgeDescription)
		subscriptionContainer = view.findViewById(R.id.subscriptionContainer)
		monthlyBadgeView = view.findViewById(R.id.subscriptionBadge)
		timelineView = view.findViewById(R.id.timeline)

		//Action banners
		banner = view.findViewById(R.id.banner)
		completedBanner = view.findViewById(R.id.completedBanner)
		profileMissingText = view.findViewById(R.id.profileMissingText)
		driversContainer = view.findViewById(R.id.available_drivers)
		driversAmount = view.findViewById(R.id.driversAmount)
		driversNotes = view.findViewById(R.id.driversNotes)
		parkLockIcon = view.findViewById(R.id.parkLockIcon)
		returnLockIcon = view.findViewById(R.id.returnLockIcon)

		chauffeurView = view.findViewById(R.id.chauffeur)
		parkView = view.findViewById(R.id.pickFromUser)
		returnView = view.findViewById(R.id.getMyCarFromGarage)

		chauffeurIcon = view.findViewById(R.id.chauffeurIcon)
		chauffeurLateralBar = view.findViewById(R.id.conciergeLeftBar)
		chauffeurTitle = view.findViewById(R.id.chauffeurLabel)
		chauffeurDescription = view.findViewById(R.id.chauffeurDescription)

		parkLateralBar = view.findViewById(R.id.parkLeftBar)
		parkTitle = view.findViewById(R.id.pickFromUserLabel)
		parkIcon = view.findViewById(R.id.pickFromUserIcon)
		parkDescription = view.findViewById(R.id.pickFromUserDescription)

		returnIcon = view.findViewById(R.id.returnCarIcon)
		returnLateralBar = view.findViewById(R.id.returnLeftBar)
		returnTitle = view.findViewById(R.id.returnCarLabel)
		returnDescription = view.findViewById(R.id.returnCarDescription)
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		super.onCreateView(inflater, container, savedInstanceState)
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		val view = inflater.inflate(R.layout.dashboard, container, false)
		bindViews(view)
		// The gift price and the referred price fill the share text as format arguments, in that
		// order, once per created view.
		shareDescription.text = getString(
			R.string.share_description,
			PricesUtils.getGiftPrice(requireActivity()),
			PricesUtils.getReferredPrice(requireActivity())
		)

		viewModel = DashboardViewModel()

		// Shows the drivers panel before any state arrives when a subscription is needed; later
		// renders may hide it again.
		if (viewModel.needsSubscription) {
			driversContainer.visibility = View.VISIBLE
		}

		// Whenever this value arrives, drivers already on screen are rendered again so the note
		// picks it up.
		ParameterRepository().getNoValetsAvailableDashboardParameter()
			.observe(viewLifecycleOwner) { parameter ->
				setNoValetsAvailableText(parameter)
			}

		// Each stream maps to one handler. Observing with viewLifecycleOwner detaches the handlers
		// when this view is destroyed, and a value already held is delivered once the view is
		// started.
		viewModel.subscriberState
			.observe(viewLifecycleOwner) { subscriptionState ->
				showSubscriptionState(subscriptionState)
			}

		viewModel.nonSubscriberState
			.observe(viewLifecycleOwner) { reservationState ->
				renderSubscription(reservationState)
			}

		viewModel.resendState
			.observe(viewLifecycleOwner) { result ->
				onResendResultChanged(result)
			}

		viewModel.reservationSlot
			.observe(viewLifecycleOwner) { nextEventState ->
				onNextEventChanged(nextEventState)
			}

		// dashboardState is the main stream: it restores the dashboard from the error screen,
		// picks the banners and rebinds every action button.
		viewModel.dashboardState
			.observe(viewLifecycleOwner) { dashboardState ->
				onGlobalStateChanged(dashboardState)
			}

		// Only a true value acts; the dashboard comes back on the next dashboardState.
		viewModel.offline
			.observe(viewLifecycleOwner) { hasError ->
				onLoadingErrorChanged(hasError)
			}

		viewModel.hasRequest
			.observe(viewLifecycleOwner) { hasActiveRequest ->
				onActiveRequestChanged(hasActiveRequest)
			}

		// The renewal-day value is parsed as an integer and sent back to the view model, which
		// answers through reservationSlot.
		ParameterRepository().getRenewalDayParameter().observe(viewLifecycleOwner) { parameter ->
			onParameterChanged(parameter)
		}

		return view
	}

	/**
	 * The on...Changed methods below only forward each stream's value to its renderer.
	 */
	private fun onNextEventChanged(nextEventState: DashboardViewModel.ReservationSlot?) {
		showNextEvent(nextEventState)
	}

	private fun onParameterChanged(parameter: Parameter?) {
		applyParkingParameter(parameter)
	}

	private fun onActiveRequestChanged(active: Boolean?) {
		updateActiveRequest(active)
	}

	private fun onLoadingErrorChanged(hasError: Boolean?) {
		showErrorState(hasError)
	}

	private fun onGlobalStateChanged(dashboardState: DashboardViewModel.State?) {
		renderGlobalState(dashboardState)
	}

	private fun onResendResultChanged(result: DashboardViewModel.ResendState?) {
		onResendEmailResult(result)
	}

	/**
	 * One step of the hours marquee: it advances a shared index and fades the text out. The
	 * fade-out listener built in startHoursMarquee then shows the entry at that index and fades it
	 * back in. The index is an IntRef so this runnable and that listener read the same value.
	 */
	private class HoursMarqueeRunnable(
		private val counter: Ref.IntRef,
		private val markees: List<HourOfOperationMarquee>,
		private val fragment: DashboardFragment,
		private val bounceAnimation: AlphaAnimation,
		private val delay: Long
	) : Runnable {

		override fun run() {
			LogUtils.d(TAG, "Hours marquee bounce handler hit")

			// Advance and wrap. With 3 entries the index goes 0, 1, 2, 0. With 1 entry it goes to
			// 1, exceeds 0 and returns to 0, so the same text fades out and back in.
			counter.element = counter.element + 1
			if (counter.element > markees.size - 1) {
				counter.element = 0
			}
			// When the fragment is not visible the step ends without reposting, so the loop stops
			// until startHoursMarquee runs again; the index has still advanced.
			if (fragment.isVisible) {
				fragment.hoursData.startAnimation(bounceAnimation)
				// Clearing before posting leaves a single pending step even if another one was
				// queued.
				fragment.hoursHandler.removeCallbacksAndMessages(null)
				fragment.hoursHandler.postDelayed(this, delay)
			}
		}
	}

	/**
	 * A null parameter keeps the previous text. renderDrivers passes this field to driversNote; it
	 * is empty until the parameter has been read, and drivers shown before then are shown again.
	 */
	private fun setNoValetsAvailableText(parameter: Parameter?) {
		if (parameter != null) {
			this.noValetsAvailableText = parameter.value
			// With no current dashboardState nothing is rendered again.
			if (this::drivers.isInitialized) viewModel.dashboardState.value?.let { renderDrivers(it) }
		}
	}

	private fun applyParkingParameter(parameter: Parameter?) {
		if (parameter == null) {
			return
		}

		// toInt throws NumberFormatException when the value is not a whole number, and this
		// observer does not catch it.
		viewModel.updateReservationSlot(parameter.value.toInt())
	}

	/**
	 * Branches on (emailConfirmed, missingAccountData). (false, false) shows the confirm banner
	 * only; (false, true) shows lock icons plus the confirm banner; (true, true) shows lock icons
	 * plus the pending-data banner. (true, false) shows drivers or the completion banner, then
	 * enabled or disabled service styling by isReady. Styling changes only in that last branch.
	 */
	private fun renderGlobalState(state: DashboardViewModel.State?) {
		if (state == null) {
			return
		}

		// Any non-null state replaces an error screen shown earlier.
		dashboardContainer.visibility = View.VISIBLE
		errorContainer.visibility = View.GONE

		LogUtils.d(TAG, "Global state: $state")

		if (!state.emailConfirmed && !state.missingAccountData) {
			LogUtils.d(TAG, "Global state: Email not confirmed")
			showConfirmAccountBanner()
		} else if (!state.emailConfirmed) {
			LogUtils.d(TAG, "Global state: Email not confirmed & profile completed")
			showLockIcons()
			showConfirmAccountBanner()
		} else if (state.missingAccountData) {
			LogUtils.d(TAG, "Global state: Only profile completed")
			showLockIcons()
			showPendingDataBanner()
		} else { //Account completed
			// After refreshDashboard the completion banner comes first and renders the drivers
			// itself when it goes away.
			if (firstTimeAccountEnabled) {
				LogUtils.d(TAG, "First time account enabled")
				showFirstTimeCompletedBanner(state)
			} else {
				renderDrivers(state)
			}

			if (state.isReady) {
				setServicesEnabledStyle()
			} else {
				setServicesDisabledStyle()
			}
		}

		// Click bindings run for every state, including incomplete accounts, so each button
		// follows the account's current stage.
		bindChauffeurClick(state)
		bindParkingClicks(state)
	}

	private fun showNextEvent(nextEventState: DashboardViewModel.ReservationSlot?) {
		if (nextEventState != null) {
			// slot is a string resource id formatted into the next-event sentence; a null state
			// leaves the previous text.
			nextEvent.text = getString(R.string.next_timeline_event, getString(nextEventState.slot))
		}
	}

	private fun showConfirmAccountBanner() {
		LogUtils.d(TAG, "Account not confirmed. Showing confirmation hint.")
		// A banner tap goes through the once-a-day resend check in onConfirmAccountClick.
		val clickListener = View.OnClickListener { v -> onConfirmAccountClick(v) }
		profileMissingText.text = getString(R.string.txt_confirmAccount)
		banner.setOnClickListener(clickListener)
		banner.visibility = View.VISIBLE
	}

	private fun showPendingDataBanner() {
		// A banner tap opens the settings flow to complete the profile.
		val clickListener = View.OnClickListener { v -> onPendingDataClick(v) }
		profileMissingText.text = getString(R.string.txt_pendingData)
		banner.setOnClickListener(clickListener)
		banner.visibility = View.VISIBLE
	}

	/**
	 * The banner stays 3 s, then animateCompletedBannerOut waits 1 s and fades over 1 s before
	 * renderDrivers, about 5 s in all. drivers is set at once so job clicks work meanwhile, and
	 * INVISIBLE keeps the panel's space. A tap ends it early, but the delayed fade is not
	 * cancelled and renders drivers again when it ends.
	 */
	private fun showFirstTimeCompletedBanner(state: DashboardViewModel.State) {
		val clickListener = View.OnClickListener { v -> onCompletedBannerClick(state, v) }
		drivers = state.drivers
		driversContainer.visibility = View.INVISIBLE
		banner.visibility = View.GONE
		completedBanner.setOnClickListener(clickListener)
		completedBanner.visibility = View.VISIBLE
		completedBanner.postDelayed({ animateCompletedBannerOut(state) }, TimeUnit.SECONDS.toMillis(3))
	}

	/**
	 * Reached from the missing-account branch of the chauffeur, park and return buttons.
	 */
	private fun showIncompleteDataMessage() {
		Toast.makeText(activity, R.string.incomplete_personal_data, Toast.LENGTH_LONG)
			.show()
		val personalInfoIntent = Intent(activity, SettingsWorkFlowActivity::class.java)
		startActivity(personalInfoIntent)
	}

	/**
	 * The last successful resend time is stored per user, keyed by email, and 0 counts as never. A
	 * resend stored at 10:00 blocks taps until 10:00 the next day. Otherwise a progress dialog
	 * opens and the resend is requested; the dialog check stops a second request while one is
	 * running. The answer arrives through resendState in onResendEmailResult.
	 */
	private fun onConfirmAccountClick(v: View) {
		val currentUser = CurrentUserManager.getInstance().currentUser
		val timestamp = DataStorageManager.readLong(
			activity,
			PreferencesUtils.getUserPreference(
				currentUser.email,
				"resendConfirmAccountTime"
			)
		)
		val oneDay = TimeUnit.DAYS.toMillis(1)
		if (timestamp != 0L && Calendar.getInstance().timeInMillis < timestamp + oneDay) {
			if (Calendar.getInstance().timeInMillis > lastResendTime + 2000) {
				lastResendTime = Calendar.getInstance().timeInMillis
				Toast.makeText(activity, R.string.resend_only_one_per_day, Toast.LENGTH_SHORT).show()
			}
		} else {
			if (!isProgressDialogShowing) {
				showProgressDialog("", getString(R.string.please_wait))
				// id!! throws NullPointerException when the current user has no id; retryLoad,
				// refreshDashboard and onResume do the same.
				viewModel.resendConfirmationEmail(
					currentUser.id!!.toLong()
				)
			}
		}
	}

	private fun onPendingDataClick(v: View) {
		val personalInfoIntent = Intent(activity, SettingsWorkFlowActivity::class.java)
		startActivity(personalInfoIntent)
	}

	private fun onCompletedBannerClick(state: DashboardViewModel.State, v: View) {
		renderDrivers(state)
		completedBanner.visibility = View.GONE
	}

	/**
	 * A null or empty list leaves the hours text unchanged. The first entry shows at once; every 3
	 * s a step fades out over 800 ms, then the listener sets hours[counter] and fades in over 800
	 * ms. A fresh IntRef starts each new list at index 0, and clearing the handler first drops any
	 * step left from an earlier list.
	 */
	private fun startHoursMarquee(hours: List<HourOfOperationMarquee>?) {
		if (hours != null && !hours.isEmpty()) {

			val counter = Ref.IntRef()

			val fadeInAnimation = AlphaAnimation(0f, 1f)
			fadeInAnimation.duration = 800

			val fadeOutAnimation = AlphaAnimation(1f, 0f)
			fadeOutAnimation.duration = 800


			fadeOutAnimation.setAnimationListener(object : Animation.AnimationListener {
				override fun onAnimationStart(animation: Animation) {}

				override fun onAnimationEnd(animation: Animation) {
					// The step that started this fade already advanced counter, so this shows the
					// next entry.
					hoursData.text = hours[counter.element].data
					hoursData.startAnimation(fadeInAnimation)
				}

				override fun onAnimationRepeat(animation: Animation) {}
			})


			val delay = TimeUnit.SECONDS.toMillis(3)
			val task = HoursMarqueeRunnable(counter, hours, this, fadeOutAnimation, delay)

			hoursData.text = hours[0].data
			hoursHandler.removeCallbacksAndMessages(null)
			hoursHandler.postDelayed(task, delay)
		}
	}

	private fun animateCompletedBannerOut(state: DashboardViewModel.State) {
		val animation: AlphaAnimation = AlphaAnimation(1f, 0f)
		// startOffset delays the fade by 1 s, and the fade then lasts 1 s.
		animation.startOffset = TimeUnit.SECONDS.toMillis(1)
		animation.duration = TimeUnit.SECONDS.toMillis(1)
		val set = AnimationSet(true)
		set.addAnimation(animation)

		val listener = object : Animation.AnimationListener {
			override fun onAnimationStart(animation: Animation) {}

			// Drivers appear only once the fade ends, so the banner and the drivers panel are not
			// shown together.
			override fun onAnimationEnd(animation: Animation) {
				renderDrivers(state)
				completedBanner.visibility = View.GONE
			}

			override fun onAnimationRepeat(animation: Animation) {}
		}

		set.setAnimationListener(listener)
		completedBanner.startAnimation(set)
	}

	/**
	 * Null is ignored. A null message counts as success: the resend time is stored under the
	 * per-user key that onConfirmAccountClick reads, which starts the one-day lock. On failure
	 * nothing is stored, so the next tap can retry at once.
	 */
	private fun onResendEmailResult(result: DashboardViewModel.ResendState?) {
		if (result == null) {
			return
		}

		// The dialog opened in onConfirmAccountClick is dismissed for either outcome.
		dismissProgressDialog()

		if (result.message == null) {
			val currentUser = CurrentUserManager.getInstance().currentUser
			Toast.makeText(activity, R.string.txt_resendEmail_ok, Toast.LENGTH_SHORT).show()
			DataStorageManager.writeLong(
				activity,
				PreferencesUtils.getUserPreference(
					currentUser.email,
					"resendConfirmAccountTime"
				),
				Calendar.getInstance().timeInMillis
			)
		} else {
			Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show()
		}
	}

	/**
	 * Bound when the email is unconfirmed.
	 */
	private fun onChauffeurUnconfirmedClick(v: View) {
		Toast.makeText(requireActivity(), R.string.account_not_confirmed, Toast.LENGTH_SHORT).show()
	}

	private fun onChauffeurProfileClick(v: View) {
		showIncompleteDataMessage()
	}

	/**
	 * Bound when there are no drivers; the chauffeur button then only bounces the drivers panel.
	 */
	private fun onConciergeClick(v: View?) {
		startDriversBounce()
	}

	/**
	 * The chauffeur, park and return job launches share request code 23 and pass the drivers
	 * field.
	 */
	private fun onChauffeurJobClick(v: View) {
		startActivityForResult(
			JobCreationActivity.createIntent(
				requireActivity(),
				JobCreationActivity.JobType.CHAUFFEUR,
				drivers
			), 23
		)
	}

	/**
	 * drivers is assigned here, or when the completed banner shows, and passed to
	 * JobCreationActivity by the job click handlers, so it must be set before any of them runs.
	 */
	private fun renderDrivers(state: DashboardViewModel.State) {
		drivers = state.drivers
		// The account banner is hidden for subscribers and non-subscribers alike.
		banner.visibility = View.GONE
		if (state.isActiveSubscriber) {
			val availableLabel = getString(R.string.drivers_available)
			val availableSingleLabel = getString(R.string.driver_available)
			val closedLabel = getString(R.string.currently_closed)
			// The view model picks the note from the no-valets text, the closed label and the
			// plural and singular available labels; the count shows only when hasDrivers is true.
			val dashboardNote = state.getAvailabilityText(
				noValetsAvailableText,
				closedLabel,
				availableLabel,
				availableSingleLabel
			)
			driversNotes.text = dashboardNote
			if (state.hasDrivers) {
				driversAmount.text = state.drivers.size.toString()
				driversAmount.visibility = View.VISIBLE
			} else {
				driversAmount.visibility = View.GONE
			}
			showDrivers()
		} else {
			hideDrivers()
		}
	}

	private fun hideDrivers() {
		driversContainer.visibility = View.GONE
	}

	private fun showDrivers() {
		driversContainer.visibility = View.VISIBLE
	}

	/**
	 * Replaces the content of frame_container with NonSubscriberInfoFragment; park and return use
	 * it when the state is reservation-only.
	 */
	private fun showNonSubscriberInfo() {
		changeFragment(
			R.id.frame_container,
			NonSubscriberInfoFragment.create(),
			"nonSubscriberInfo"
		)
	}

	/**
	 * Titles use blue_panels, descriptions Blue_SynoTec and icons their full-colour drawables at
	 * alpha 1. setServicesDisabledStyle sets the same views to grey, disabled drawables and alpha
	 * 0.15, so both must cover the same views.
	 */
	private fun setServicesEnabledStyle() {
		val blue_panels = ContextCompat.getColor(requireActivity(), R.color.blue_panels)
		val synoTecBlue = ContextCompat.getColor(requireActivity(), R.color.Blue_SynoTec)
		val blue_panels2 = ContextCompat.getColor(requireActivity(), R.color.blue_panels)

		chauffeurLateralBar.setBackgroundColor(blue_panels)
		chauffeurDescription.setTextColor(synoTecBlue)
		chauffeurTitle.setTextColor(blue_panels2)

		parkLateralBar.setBackgroundColor(blue_panels)
		parkDescription.setTextColor(synoTecBlue)
		parkTitle.setTextColor(blue_panels2)

		returnLateralBar.setBackgroundColor(blue_panels)
		returnDescription.setTextColor(synoTecBlue)
		returnTitle.setTextColor(blue_panels2)

		chauffeurIcon.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.private_driver))
		parkIcon.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_park_my_car))
		returnIcon.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_bring_car_back))

		parkIcon.alpha = 1f
		chauffeurIcon.alpha = 1f
		returnIcon.alpha = 1f
	}

	private fun setServicesDisabledStyle() {
		val barColor = ContextCompat.getColor(requireActivity(), R.color.gray3)
		val textColor = ContextCompat.getColor(requireActivity(), R.color.gray2)

		chauffeurLateralBar.setBackgroundColor(barColor)
		chauffeurDescription.setTextColor(textColor)
		chauffeurTitle.setTextColor(textColor)

		parkLateralBar.setBackgroundColor(barColor)
		parkDescription.setTextColor(textColor)
		parkTitle.setTextColor(textColor)

		returnLateralBar.setBackgroundColor(barColor)
		returnDescription.setTextColor(textColor)
		returnTitle.setTextColor(textColor)

		chauffeurIcon.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.private_driver_disabled))
		parkIcon.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_park_my_car_disabled))
		returnIcon.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_bring_car_back_disabled))

		parkIcon.alpha = 0.15f
		chauffeurIcon.alpha = 0.15f
		returnIcon.alpha = 0.15f
	}

	/**
	 * Flags are checked in order and the first true one wins; when none is true the button keeps
	 * its previous listener. Unlike park and return, this button reads a NonSubscriberViewState.
	 */
	private fun bindChauffeurClick(state: DashboardViewModel.State) {
		val chauffeurState = DashboardViewModel.NonSubscriberViewState(state)

		if (chauffeurState.isEmailUnconfirmed) {
			chauffeurView.setOnClickListener { view ->
				onChauffeurUnconfirmedClick(
					view
				)
			}
		} else if (chauffeurState.isMissingAccount) {
			chauffeurView.setOnClickListener { view -> onChauffeurProfileClick(view) }
		} else if (chauffeurState.hasNoDrivers) {
			LogUtils.d(TAG, "No drivers. Concierge button set")
			chauffeurView.setOnClickListener { view -> onConciergeClick(view) }
		} else if (chauffeurState.isBookable) {
			LogUtils.d(TAG, "Drivers. Able to ask for jobs. Concierge button set")
			chauffeurView.setOnClickListener { view -> onChauffeurJobClick(view) }
		}
	}

	/**
	 * Looks the container up by id on the current view, not through the bound field; requireView
	 * throws when there is no view.
	 */
	private fun bounceDashboardContainer() {
		val bounceAnimation =
			AnimationUtils.loadAnimation(activity, R.anim.bounce)
		val interpolator =
			BounceInterpolator(0.1, 20.0)
		bounceAnimation.interpolator = interpolator
		requireView().findViewById<View>(R.id.dashboardContainer)
			.startAnimation(bounceAnimation)
	}

	/**
	 * Bound in the isMissingAccount branch: shows the incomplete data toast and opens settings.
	 */
	private fun onParkUnconfirmedClick(v: View) {
		showIncompleteDataMessage()
	}

	/**
	 * Bound in the isEmailUnconfirmed branch.
	 */
	private fun onParkProfileClick(v: View) {
		Toast.makeText(requireActivity(), R.string.account_not_confirmed, Toast.LENGTH_SHORT)
			.show()
	}

	/**
	 * Bound only in the hasReservation branch; the !! chain throws NullPointerException when the
	 * non-subscriber state or its reservation is null.
	 */
	private fun onReservationPeriodClick(state: DashboardViewModel.State, v: View) {
		val reservation = state.nonSubscriberState!!.reservation!!
		ReservationPeriodDialog.show(parentFragmentManager, reservation.periodStart)
	}

	/**
	 * Bound in the isMissingAccount branch.
	 */
	private fun onReturnUnconfirmedClick(v: View) {
		showIncompleteDataMessage()
	}

	/**
	 * Bound in the isEmailUnconfirmed branch.
	 */
	private fun onReturnProfileClick(v: View) {
		Toast.makeText(requireActivity(), R.string.account_not_confirmed, Toast.LENGTH_SHORT)
			.show()
	}

	/**
	 * Bound only in the isSubscriptionPending branch; each !! throws NullPointerException on a
	 * null status, current period or period start.
	 */
	private fun onSubscriptionPeriodClick(state: DashboardViewModel.State, v: View) {
		val status = state.subscriberState!!.status!!
		val periodStart = status.current!!.periodStart!!
		ReservationPeriodDialog.show(parentFragmentManager, periodStart)
	}

	private fun onParkJobCreateClick(v: View) {
		startActivityForResult(
			JobCreationActivity.createIntent(
				requireActivity(),
				JobCreationActivity.JobType.PARK,
				drivers
			), 23
		)
	}

	private fun onReturnJobCreateClick(v: View) {
		startActivityForResult(
			JobCreationActivity.createIntent(
				requireActivity(),
				JobCreationActivity.JobType.RETURN,
				drivers
			), 23
		)
	}

	private fun onParkDisabledClick(v: View) {
		showNonSubscriberInfo()
	}

	private fun onReturnDisabledClick(v: View) {
		showNonSubscriberInfo()
	}

	/**
	 * Loads the bounce animation again on each call, gives it the custom interpolator and plays it
	 * on the drivers panel.
	 */
	private fun startDriversBounce() {
		val parkMyCarBounce =
			AnimationUtils.loadAnimation(activity, R.anim.bounce)
		val interpolator =
			BounceInterpolator(0.1, 20.0)
		parkMyCarBounce.interpolator = interpolator
		driversContainer.startAnimation(parkMyCarBounce)
	}

	private fun onDriversBounceClick(v: View) {
		startDriversBounce()
	}

	private fun onDriversBounceReturnClick(v: View) {
		startDriversBounce()
	}

	/**
	 * Null is ignored. true also reloads the host menu, and the cast with !! throws when there is
	 * no activity or it is not a MainActivity. false only clears the user flag.
	 */
	private fun updateActiveRequest(active: Boolean?) {
		if (active == null) {
			return
		}

		if (active) {
			CurrentUserManager.getInstance().currentUser.setHasActiveRequest(true)
			(activity as MainActivity?)!!.reloadMenu()
		} else {
			CurrentUserManager.getInstance().currentUser.setHasActiveRequest(false)
		}
	}

	/**
	 * Used both for a non-subscriber with a reservation and for a subscriber whose period has not
	 * started.
	 */
	private fun setBadgeDisabled() {
		badgeLabel.setTextColor(ContextCompat.getColor(requireActivity(), R.color.gray2))
		badgeDescription.setTextColor(ContextCompat.getColor(requireActivity(), R.color.gray2))
		badgeIcon.setImageResource(R.drawable.badge_disable)
	}

	private fun showLockIcons() {
		parkLockIcon.visibility = View.VISIBLE
		returnLockIcon.visibility = View.VISIBLE
	}

	private fun openSubscriptionsActivity(v: View) {
		SubscriptionsActivity.start(requireActivity())
	}

	private fun openSubscriptionFlow() {
		// Returns silently when detached, unlike the callers of requireActivity, which throw.
		val activity = activity ?: return
		SubscriptionsFlowActivity.start(activity)
	}

	/**
	 * With a reservation the subscription panel shows with a grey badge, and the timeline opens
	 * the subscriptions screen. Without one, the highlights panel shows and opens the subscription
	 * flow. Both cases show the lock icons and bind refer-a-friend to the promotion screen.
	 */
	private fun renderSubscription(state: DashboardViewModel.NonSubscriberState?) {
		if (state == null) {
			return
		}

		val reservation = state.reservation

		if (reservation != null) {
			subscriptionContainer.visibility = View.VISIBLE
			highlights.visibility = View.GONE
			setBadgeDisabled()
			timelineView.setOnClickListener { v -> openSubscriptionsActivity(v) }
		} else {
			//No reservation
			highlights.setOnClickListener { view -> onHighlightsClick(view) }
			highlights.visibility = View.VISIBLE
			subscriptionContainer.visibility = View.GONE
		}

		parkLockIcon.visibility = View.VISIBLE
		returnLockIcon.visibility = View.VISIBLE
		referFriendView.setOnClickListener { view -> openPromotion(view) }
	}

	private fun onHighlightsClick(v: View) {
		openSubscriptionFlow()
	}

	private fun openPromotion(v: View) {
		PromotionActivity.start(requireActivity(), 0)
	}

	/**
	 * The badge click is bound only once the period has started; before that the lock icons show
	 * and the badge is greyed.
	 */
	private fun showSubscriptionState(state: DashboardViewModel.SubscriberState?) {
		if (state == null) {
			return
		}

		subscriptionContainer.visibility = View.VISIBLE
		driversContainer.visibility = View.VISIBLE

		highlights.visibility = View.GONE

		if (state.isPeriodStarted) {
			monthlyBadgeView.setOnClickListener { v -> openSubscriptionBadge(v) }
		} else {
			parkLockIcon.visibility = View.VISIBLE
			returnLockIcon.visibility = View.VISIBLE
			setBadgeDisabled()
		}

		timelineView.setOnClickListener { v -> openSubscriptionsActivity(v) }
		referFriendView.setOnClickListener { v -> openPromotion(v) }
	}

	private fun openSubscriptionBadge(v: View) {
		SubscriptionBadgeActivity.start(
			requireActivity(),
			CurrentUserManager.getInstance().currentUser.status
		)
	}

	/**
	 * Only true switches to the error screen; false or null leave the current screen, which
	 * renderGlobalState restores on the next dashboardState.
	 */
	private fun showErrorState(show: Boolean?) {
		if (show == null || !show) {
			return
		}

		errorProgressBar.visibility = View.GONE
		dashboardContainer.visibility = View.GONE
		errorContainer.visibility = View.VISIBLE
		errorAction.setOnClickListener { v -> retryLoad(v) }
	}

	/**
	 * The progress bar stays until the next true offline value hides it again or a dashboardState
	 * replaces the error screen.
	 */
	private fun retryLoad(v: View) {
		errorProgressBar.visibility = View.VISIBLE
		val currentUser = CurrentUserManager.getInstance().currentUser
		viewModel.onSubscriptionLoaded(
			currentUser.status,
			currentUser.id!!.toLong()
		)
	}

	/**
	 * Public entry for outside callers: it marks the next complete-account render to show the
	 * completion banner, then reloads. The mark lasts until onPause.
	 */
	fun refreshDashboard() {
		firstTimeAccountEnabled = true
		viewModel.onSubscriptionLoaded(
			CurrentUserManager.getInstance().currentUser.status,
			CurrentUserManager.getInstance().currentUser.id!!.toLong()
		)
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	override fun getGaTag() = "Dashboard"

	/**
	 * Undoes onResume: the receiver stops reaching the view model while paused, and clearing the
	 * flag ties the completion banner to the current resume.
	 */
	override fun onPause() {
		super.onPause()

		firstTimeAccountEnabled = false
		LocalBroadcastManager.getInstance(requireActivity())
			.unregisterReceiver(accountConfirmedReceiver)

		//We stop the handler so the hours don't get animated while the activity is
		//not visible.
		hoursHandler.removeCallbacksAndMessages(null)

		//Stop the bounce
		bounceHandler.removeCallbacksAndMessages(null)
	}

	override fun onResume() {
		super.onResume()


		// Registered here and unregistered in onPause, so email-confirmed broadcasts reach only a
		// resumed fragment.
		LocalBroadcastManager.getInstance(requireActivity())
			.registerReceiver(
				accountConfirmedReceiver,
				IntentFilter("com.synotec.owner.accountConfirmed")
			)

		// Each resume reloads the dashboard for the current user.
		viewModel.onSubscriptionLoaded(
			CurrentUserManager.getInstance().currentUser.status,
			CurrentUserManager.getInstance().currentUser.id!!.toLong()
		)

		// Observed with the fragment as owner, not viewLifecycleOwner; each delivery restarts the
		// marquee from the first entry.
		HoursOfOperationRepository().getHourOfOperationMarquees()
			.observe(this) { hours ->
				this@DashboardFragment.startHoursMarquee(
					hours
				)
			}
	}

	/**
	 * Matches the action registered in onResume, ignoring case, and ignores any other action;
	 * action!! throws on an intent that has none.
	 */
	private val accountConfirmedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent) {
			val action = intent.action!!
			if (action.equals(
					"com.synotec.owner.accountConfirmed", ignoreCase = true
				)
			) {
				viewModel.onEmailConfirmed()
			}
		}
	}

	/**
	 * Bounces the dashboard container at once, then every 5 s while visible. The chain stops on a
	 * tick when the fragment is not visible, or in onPause, and restarts on the next state that
	 * reaches isSubscribedWithoutDrivers.
	 */
	private fun startRememberBounce() {
		val delay = TimeUnit.SECONDS.toMillis(5)

		val bounceTask: Runnable = object : Runnable {
			override fun run() {
				LogUtils.d(TAG, "Remember bounce handler hit")
				if (isVisible) {
					bounceDashboardContainer()
					bounceHandler.removeCallbacksAndMessages(null)
					bounceHandler.postDelayed(this, delay)
				}
			}
		}

		bounceHandler.removeCallbacksAndMessages(null)
		bounceHandler.post(bounceTask)
	}

	/**
	 * Checked in order, first match wins. Unconfirmed email toasts; a missing profile opens
	 * settings; a reservation or pending subscription shows the period dialog; reservation-only
	 * shows the non-subscriber info screen. Subscribed without drivers starts the reminder bounce
	 * and bounces the drivers panel, and a started subscription opens job creation. With no match
	 * both buttons keep their earlier listeners.
	 */
	private fun bindParkingClicks(dashboardState: DashboardViewModel.State) {
		val parkingState = DashboardViewModel.SubscriberViewState(dashboardState)
		when {
			parkingState.isEmailUnconfirmed -> {
				parkView.setOnClickListener { v -> onParkProfileClick(v) }
				returnView.setOnClickListener { v -> onReturnProfileClick(v) }
			}

			parkingState.isMissingAccount -> {
				parkView.setOnClickListener { v -> onParkUnconfirmedClick(v) }
				returnView.setOnClickListener { v -> onReturnUnconfirmedClick(v) }
			}

			parkingState.hasReservation -> {
				parkView.setOnClickListener { v -> onReservationPeriodClick(dashboardState, v) }
				returnView.setOnClickListener { v -> onReservationPeriodClick(dashboardState, v) }
			}

			parkingState.isReservationOnly -> {
				parkView.setOnClickListener { v -> onParkDisabledClick(v) }
				returnView.setOnClickListener { v -> onReturnDisabledClick(v) }
			}

			parkingState.isSubscriptionPending -> {
				parkView.setOnClickListener { v -> onSubscriptionPeriodClick(dashboardState, v) }
				returnView.setOnClickListener { v -> onSubscriptionPeriodClick(dashboardState, v) }
			}

			parkingState.isSubscribedWithoutDrivers -> {
				startRememberBounce()
				parkView.setOnClickListener { v -> onDriversBounceClick(v) }
				returnView.setOnClickListener { v -> onDriversBounceReturnClick(v) }
			}

			parkingState.isSubscriptionStarted -> {
				parkView.setOnClickListener { v -> onParkJobCreateClick(v) }
				returnView.setOnClickListener { v -> onReturnJobCreateClick(v) }
			}
		}
	}
}
