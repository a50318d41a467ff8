/*
 * Lets the user choose whether a garage subscription starts now or next month, then opens the
 * confirmation screen for the chosen date. onCreate reads the garage that newInstance stored under
 * "garage". onCreateView binds the views, observes the view model's dates and error LiveData, and
 * starts the first load. A DatesState shows the body and binds the radio and next-button listeners
 * to those dates. An error shows the error state with a retry control that reloads, while the
 * renewal-day parameter fills the next-month disclaimer on its own.
 */
package z5

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.synotec.owner.R
import com.synotec.owner.core.domain.parameters.Parameter
import com.synotec.owner.core.utils.CurrencyUtils
import com.synotec.owner.core.utils.DateUtils
import com.synotec.owner.core.utils.ErrorMessagesUtils
import com.synotec.owner.model.garage.Garage
import confirmation.GarageConfirmationFragment
import repository.ParameterRepository

class SubscriptionWhenFragment : Fragment() {

    /**
     * Set in onCreate and used for the price, the tax disclaimer and the confirmation fragment's
     * arguments.
     */
    private lateinit var garage: Garage
    /**
     * Built together with the fragment, so its LiveData values last as long as this fragment
     * instance; observers are tied to the view lifecycle in onCreateView.
     */
    private var viewModel = SubscriptionWhenViewModel()
    private lateinit var startingDate: TextView
    private lateinit var buttonTypeface: Typeface
    private lateinit var body: ViewGroup
    private lateinit var errorState: ViewGroup
    private lateinit var nowCheck: RadioButton
    private lateinit var nextMonthCheck: RadioButton
    private lateinit var radioGroup: RadioGroup
    private lateinit var nextButton: Button
    private lateinit var progressBar: ProgressBar
    private lateinit var tryAgainButton: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if no arguments were set, and the !! throws if "garage" is
        // missing, so the fragment must be created through Factory.newInstance.
        garage = requireArguments().getParcelable<Garage>("garage")!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val rootView = inflater.inflate(R.layout.subscription_when, container, false)

        buttonTypeface = Typeface.createFromAsset(requireActivity().assets, "fonts/neris_semibold.otf")

        // Tied to viewLifecycleOwner, so the observers are dropped with the view; a recreated view
        // is handed the last dates or error again once started.
        viewModel.datesLiveData.observe(viewLifecycleOwner, this::onDatesChanged)
        viewModel.errorLiveData.observe(viewLifecycleOwner, this::onErrorChanged)

        val priceTextView = rootView.findViewById<TextView>(R.id.price)
        val nextMonthDisclaimerTextView = rootView.findViewById<TextView>(R.id.nextMonthDisclaimer)

        startingDate = rootView.findViewById(R.id.date)

        priceTextView.text = getString(R.string.currency_details, CurrencyUtils.formatWithoutExtraZeros(garage.price))

        progressBar = rootView.findViewById(R.id.progressBar)
        radioGroup = rootView.findViewById(R.id.radioGroup)
        tryAgainButton = rootView.findViewById(R.id.tryAgain)
        body = rootView.findViewById(R.id.body)
        errorState = rootView.findViewById(R.id.errorState)
        nowCheck = rootView.findViewById(R.id.nowCheck)
        nextMonthCheck = rootView.findViewById(R.id.nextMonthCheck)
        nextButton = rootView.findViewById(R.id.next)

        nextButton.setTypeface(buttonTypeface)

        val parameterRepository = ParameterRepository()
        // Observed on its own, apart from the date load; the disclaimer keeps its layout text
        // until a non-null parameter arrives.
        parameterRepository.getRenewalDayParameter().observe(viewLifecycleOwner) { parameter: Parameter? ->
            showNextMonthDisclaimer(nextMonthDisclaimerTextView, parameter)
        }

        // Without a tax description, the disclaimer and price-details views keep their layout
        // defaults.
        if (garage.taxDescription != null) {
            val discalimer = rootView.findViewById<TextView>(R.id.disclaimer)
            val priceDetails = rootView.findViewById<TextView>(R.id.priceDetails)
            discalimer.text = getString(R.string.tax_disclaimer, garage.taxDescription)
            discalimer.visibility = View.VISIBLE
            priceDetails.text = getString(R.string.month_and_taxes_with_disclaimer)
        }

        // Greys out the confirm step's label, separator line and icon in the step indicator.
        styleConfirmStep(rootView)

        // Called only after every lateinit view is assigned, because showDates and showError write
        // to them.
        viewModel.loadDates()

        return rootView
    }

    private fun onDatesChanged(dates: SubscriptionWhenViewModel.DatesState?) {
        showDates(dates)
    }

    private fun onErrorChanged(error: SubscriptionWhenViewModel.ErrorState?) {
        showError(error)
    }

    private fun showNextMonthDisclaimer(nextMonthDisclaimer: TextView, parameter: Parameter?) {
        // A null parameter leaves the disclaimer unchanged; otherwise the value, as an Int, is
        // rendered as an ordinal day by the view model.
        if (parameter != null) {
            nextMonthDisclaimer.text = getString(R.string.next_month_disclaimer, viewModel.formatOrdinalDate(parameter.value.toInt()))
        }
    }

    private fun showError(error: SubscriptionWhenViewModel.ErrorState?) {
        // Skips a null value delivered by the LiveData.
        if (error == null) {
            return
        }

        progressBar.visibility = View.GONE
        body.visibility = View.GONE
        errorState.visibility = View.VISIBLE

        // Makes retry clickable again after onTryAgainClicked disabled it during the previous
        // load.
        tryAgainButton.isClickable = true
        tryAgainButton.setOnClickListener { view -> onTryAgainClicked(view) }

        // error.message may be null; ErrorMessagesUtils maps it to the text shown.
        Toast.makeText(activity, ErrorMessagesUtils.getErrorMessage(activity, error.message), Toast.LENGTH_SHORT).show()
    }

    private fun onTryAgainClicked(view: View) {
        // Disabling the tapped view stops repeated taps from starting parallel loads; the spinner
        // shows over the error state until the next result arrives.
        view.isClickable = false
        progressBar.visibility = View.VISIBLE

        viewModel.loadDates()
    }

    // shows the confirmation screen in the activity's container
    private fun showConfirmScreen(fragment: GarageConfirmationFragment) {
        // add keeps this fragment beneath the confirmation screen, and addToBackStack(null) lets
        // Back pop the confirmation and reveal this screen again.
        requireActivity()
            .supportFragmentManager
            .beginTransaction()
            .add(R.id.container, fragment)
            .addToBackStack(null)
            .commit()
    }

    private fun styleConfirmStep(rootView: View) {
        val confirmStep = rootView.findViewById<TextView>(R.id.confirmLabel)
        confirmStep.setTextColor(ContextCompat.getColor(requireActivity(), R.color.gray2))
        val line = rootView.findViewById<View>(R.id.secondSeparator)
        val icon = rootView.findViewById<ImageView>(R.id.confirmIcon)
        line.background = ContextCompat.getDrawable(requireActivity(), R.drawable.subscriptions_horizontal_disable_line)
        icon.setImageResource(R.drawable.ic_confirm_disable)
    }

    /**
     * Each new DatesState rebinds both listeners, so after a retry they capture the latest dates
     * rather than stale ones.
     */
    private fun showDates(dates: SubscriptionWhenViewModel.DatesState?) {
        if (dates == null) {
            return
        }
        progressBar.visibility = View.GONE
        errorState.visibility = View.GONE
        body.visibility = View.VISIBLE
        nowCheck.text = getString(R.string.subscription_period_when, DateUtils.getFullMonthAndDay(dates.now))
        nextMonthCheck.text = getString(R.string.subscription_period_when, DateUtils.getFullMonthAndDay(dates.nextMonth))
        // Starts by showing the now date; onPlanChecked changes it when the selection changes.
        startingDate.text = DateUtils.getDayAndMonth(dates.now)
        radioGroup.setOnCheckedChangeListener { _, checkedId -> onPlanChecked(dates, checkedId) }
        nextButton.setOnClickListener { _ -> onNextClicked(dates) }
    }

    private fun onPlanChecked(dates: SubscriptionWhenViewModel.DatesState, checkedId: Int) {
        // Any other checkedId counts as next month, including -1 when the group's check is
        // cleared.
        if (checkedId == R.id.nowCheck) {
            startingDate.text = DateUtils.getDayAndMonth(dates.now)
            nowCheck.setTextColor(ContextCompat.getColor(requireActivity(), R.color.Blue_SynoTec))
            nextMonthCheck.setTextColor(ContextCompat.getColor(requireActivity(), R.color.gray2))
        } else {
            startingDate.text = DateUtils.getDayAndMonth(dates.nextMonth)
            nextMonthCheck.setTextColor(ContextCompat.getColor(requireActivity(), R.color.Blue_SynoTec))
            nowCheck.setTextColor(ContextCompat.getColor(requireActivity(), R.color.gray2))
        }
    }

    private fun onNextClicked(dates: SubscriptionWhenViewModel.DatesState) {
        // If neither option is checked, nowCheck.isChecked is false and the next-month
        // confirmation is built.
        val fragment = when {
            nowCheck.isChecked -> GarageConfirmationFragment.Factory.newInstanceForNow(garage, dates.now)
            else -> GarageConfirmationFragment.Factory.newInstanceForNextMonth(garage, dates.nextMonth)
        }
        showConfirmScreen(fragment)
    }

    /**
     * newInstance is how the "garage" argument that onCreate requires gets supplied.
     */
    companion object Factory {
        fun newInstance(garage: Garage): SubscriptionWhenFragment {
            val bundle = Bundle()
            bundle.putParcelable("garage", garage)
            val fragment = SubscriptionWhenFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
