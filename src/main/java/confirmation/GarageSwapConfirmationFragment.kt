/*
 * Shows the confirmation screen for moving a subscription to another garage, reading the target
 * garage and the subscription status from the fragment arguments. onCreateView binds the current
 * garage's price and tax notes, then asks the view model for the new garage's resume. Four view
 * model streams drive the rest: the loaded resume fills the body, a load error shows a retry
 * panel, a reservation error brings back the confirm button with a toast, and a created order
 * closes the activity and opens the subscriptions screen. The view model's reservationPending flag
 * lets a recreated view pick up a reservation that is still in flight.
 */
package confirmation

import android.app.ProgressDialog
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.synotec.owner.R
import com.synotec.owner.core.utils.CurrencyUtils
import com.synotec.owner.core.utils.DateUtils
import com.synotec.owner.core.utils.ErrorMessagesUtils
import com.synotec.owner.model.garage.Garage
import com.synotec.owner.model.subscription.SubscriptionResume
import com.synotec.owner.model.subscription.SubscriptionStatus
import com.synotec.owner.ui.subscription.status.SubscriptionsActivity
import java.util.Date

class GarageSwapConfirmationFragment : Fragment() {
    /**
     * Built again in every onCreateView, so each view gets its own dialog. It is not cancelable,
     * so the user cannot dismiss it while a reservation request is running.
     */
    private lateinit var progressDialog: ProgressDialog

    private lateinit var garageLabel: TextView
    private lateinit var resumeContainer: View
    private lateinit var invoiceDateView: TextView
    private lateinit var creditLabel: TextView
    private lateinit var creditValue: TextView

    private lateinit var progressBar: ProgressBar
    private lateinit var errorState: ViewGroup
    private lateinit var body: ViewGroup
    private lateinit var tryAgainButton: TextView

    private lateinit var firstInvoiceLabel: TextView
    private lateinit var firstInvoiceValue: TextView
    private lateinit var secondInvoiceLabel: TextView
    private lateinit var secondInvoiceValue: TextView
    private lateinit var period: TextView
    private lateinit var totalValue: TextView

    private lateinit var rootView: View
    /**
     * The target garage, set once in onCreate from the arguments. Its id is sent to both
     * fetchResume and createReservation.
     */
    private lateinit var garage: Garage
    /**
     * Supplies the current garage through status.current.garage, whose price and tax description
     * are shown beside the new one.
     */
    private lateinit var status: SubscriptionStatus
    private lateinit var confirmButton: Button
    private lateinit var buttonTypeface: Typeface

    /**
     * Obtained from the fragment's view model store, so its state survives configuration changes.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(SwapConfirmationViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both keys must match the ones written in newInstance, and both values must be present,
        // or the !! throws while the fragment is created.
        garage = requireArguments().getParcelable<Garage>("garage")!!
        status = requireArguments().getParcelable<SubscriptionStatus>("status")!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        rootView = inflater.inflate(R.layout.garage_swap_confirmation, container, false)

        createProgressDialog()

        progressBar = rootView.findViewById(R.id.progressBar)
        errorState = rootView.findViewById(R.id.errorState)
        body = rootView.findViewById(R.id.body)
        tryAgainButton = rootView.findViewById(R.id.tryAgain)

        buttonTypeface = Typeface.createFromAsset(
            requireActivity().assets,
            "fonts/neris_semibold.otf"
        )

        // The observers are tied to viewLifecycleOwner, so they stop when the view is destroyed
        // and are registered again for each new view.
        viewModel.orderCreated.observe(viewLifecycleOwner) { onSwapCompleted(it) }
        viewModel.createError.observe(viewLifecycleOwner) { onCreateFailed(it) }
        viewModel.resumeError.observe(viewLifecycleOwner) { onLoadFailed(it) }
        viewModel.orderResume.observe(viewLifecycleOwner) { onResumeLoaded(it) }

        rootView.findViewById<TextView>(R.id.swapConfirmLabel).apply {
            setTextColor(ContextCompat.getColor(requireActivity(), R.color.Blue_SynoTec))
        }

        rootView.findViewById<TextView>(R.id.label).text = getString(R.string.current_garage)

        confirmButton = rootView.findViewById(R.id.confirm)
        confirmButton.typeface = buttonTypeface
        // The listener is a method reference, so onConfirmClicked runs with the tapped view, which
        // it ignores.
        confirmButton.setOnClickListener(this::onConfirmClicked)
        // A screen recreated while its reservation is pending waits for it as the first one did.
        if (viewModel.reservationPending) {
            confirmButton.isEnabled = false
            confirmButton.isClickable = false
            showProgressDialog()
        }

        val priceView = rootView.findViewById<TextView>(R.id.price)
        invoiceDateView = rootView.findViewById(R.id.invoiceDate)
        // Throws if the status has no current subscription or that subscription has no garage; the
        // later tax block relies on the same two values.
        priceView.text = getString(
            R.string.currency_details,
            CurrencyUtils.formatWithoutExtraZeros(status.current!!.garage!!.price)
        )
        garageLabel = rootView.findViewById(R.id.invoiceGarageLabel)
        resumeContainer = rootView.findViewById(R.id.invoiceTopContainer)
        firstInvoiceLabel = rootView.findViewById(R.id.firstLabel)
        firstInvoiceValue = rootView.findViewById(R.id.firstValue)
        secondInvoiceLabel = rootView.findViewById(R.id.secondLabel)
        secondInvoiceValue = rootView.findViewById(R.id.secondValue)
        period = rootView.findViewById(R.id.period)
        totalValue = rootView.findViewById(R.id.totalValue)
        creditLabel = rootView.findViewById(R.id.creditLabel)
        creditValue = rootView.findViewById(R.id.creditValue)

        resumeContainer.setBackgroundColor(
            ContextCompat.getColor(requireActivity(), R.color.green_mainly)
        )

        garageLabel.text = getString(R.string.new_garage)

        // The tax note for the current garage appears only when a tax description exists.
        // Otherwise the disclaimer keeps its layout visibility and priceDetails keeps its layout
        // text.
        status.current!!.garage!!.let { currentGarage ->
            if (currentGarage.taxDescription != null) {
                val disclaimer = rootView.findViewById<TextView>(R.id.disclaimer)
                val priceDetails = rootView.findViewById<TextView>(R.id.priceDetails)

                disclaimer.text = getString(R.string.tax_disclaimer, currentGarage.taxDescription)
                disclaimer.visibility = View.VISIBLE
                priceDetails.text = getString(R.string.month_and_taxes_with_disclaimer)
            }
        }

        // This is the same tax rule for the target garage, applied to the confirmation-side views
        // instead.
        garage.let { currentGarage ->
            if (currentGarage.taxDescription != null) {
                val disclaimer = rootView.findViewById<TextView>(R.id.confirmationTaxDisclaimer)
                val priceDetails = rootView.findViewById<TextView>(R.id.confirmationPriceDetails)

                disclaimer.text = getString(R.string.tax_disclaimer, currentGarage.taxDescription)
                disclaimer.visibility = View.VISIBLE
                priceDetails.text = getString(R.string.month_and_taxes_with_disclaimer)
            }
        }

        // Runs on every view creation, including after a configuration change. The resume is
        // therefore fetched again rather than only re-shown.
        viewModel.fetchResume(garage.id)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun createProgressDialog() {
        progressDialog = ProgressDialog(activity).apply {
            setProgressStyle(ProgressDialog.STYLE_SPINNER)
            setCancelable(false)
            setMessage(getString(R.string.please_wait))
        }
    }

    /**
     * Only brings the spinner back. The error panel stays visible until a successful resume
     * reaches bindResume and hides it.
     */
    private fun onRetryClicked(view: View?) {
        progressBar.visibility = View.VISIBLE
        viewModel.fetchResume(garage.id)
    }

    /**
     * Turning off both enabled and clickable before the request stops a second tap from sending
     * another reservation. Only showError turns the button back on, and on success the activity is
     * finished instead.
     */
    private fun onConfirmClicked(view: View) {
        confirmButton.isEnabled = false
        confirmButton.isClickable = false
        showProgressDialog()
        viewModel.createReservation(garage.id)
    }

    private fun onResumeLoaded(resumeState: SwapConfirmationViewModel.ResumeState?) {
        bindResume(resumeState)
    }

    private fun onLoadFailed(errorState: SwapConfirmationViewModel.ErrorState?) {
        showErrorState(errorState)
    }

    private fun onCreateFailed(errorState: SwapConfirmationViewModel.ErrorState?) {
        showError(errorState)
    }

    private fun onSwapCompleted(swapCreated: SwapConfirmationViewModel.SwapCreated?) {
        handleSwapCompleted(swapCreated)
    }

    /**
     * A null state is ignored. Otherwise the button is restored and the dialog closed, so the user
     * can try to confirm again after reading the toast.
     */
    private fun showError(state: SwapConfirmationViewModel.ErrorState?) {
        val error = state ?: return
        confirmButton.isEnabled = true
        confirmButton.isClickable = true
        dismissProgressDialog()
        Toast.makeText(
            activity,
            ErrorMessagesUtils.getErrorMessage(activity, error.message),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Hides the body and shows the error panel. The retry listener is only attached here, so the
     * try-again button does nothing until the first load failure.
     */
    private fun showErrorState(state: SwapConfirmationViewModel.ErrorState?) {
        state ?: return
        progressBar.visibility = View.GONE
        body.visibility = View.GONE
        errorState.visibility = View.VISIBLE
        tryAgainButton.setOnClickListener(this::onRetryClicked)
    }

    /**
     * Only the first entry of state.list is shown, so the list must hold at least one entry or
     * indexing throws. The garagePrice view shows resume.price, and the invoice date shows the day
     * and month of resume.start.
     */
    private fun bindResume(resumeState: SwapConfirmationViewModel.ResumeState?) {
        val state = resumeState ?: return
        progressBar.visibility = View.GONE
        errorState.visibility = View.GONE
        body.visibility = View.VISIBLE
        val resume = state.list[0]
        val priceView = rootView.findViewById<TextView>(R.id.garagePrice)
        val invoiceDatePayment = rootView.findViewById<TextView>(R.id.invoiceDate)
        invoiceDatePayment.text = DateUtils.getDayAndMonth(Date(resume.start))
        priceView.text = getString(R.string.currency_details, CurrencyUtils.formatWithoutExtraZeros(resume.price))
        bindInvoiceRows(
            resume,
            period,
            firstInvoiceValue,
            firstInvoiceLabel,
            secondInvoiceLabel,
            secondInvoiceValue,
            totalValue,
            creditLabel,
            creditValue
        )
    }

    /**
     * The current activity is used as the context for starting SubscriptionsActivity. finish only
     * marks it to close, so the start call that follows can still use it.
     */
    private fun handleSwapCompleted(swapCreated: SwapConfirmationViewModel.SwapCreated?) {
        swapCreated ?: return
        dismissProgressDialog()

        activity?.run {
            finish()
            SubscriptionsActivity.start(this)
        }
    }

    /**
     * Fills the invoice rows for a booking: only the reservation fee is shown and totalled,
     * the second row and the credit row are hidden.
     */
    private fun bindInvoiceRows(
        resume: SubscriptionResume,
        period: TextView,
        firstInvoiceValue: TextView,
        firstInvoiceLabel: TextView,
        secondInvoiceLabel: TextView,
        secondInvoiceValue: TextView,
        totalValue: TextView,
        creditLabel: TextView,
        credit: TextView
    ) {
        // After this runs, the first row and the total both show resume.fee. For example, a fee of
        // 20 appears once as the reservation fee and again as the total.
        firstInvoiceValue.text = getString(
            R.string.currency_details,
            CurrencyUtils.formatWithoutExtraZeros(resume.price)
        )
        period.text = getString(R.string.booking)
        firstInvoiceLabel.text = getString(R.string.reservation_fee)
        firstInvoiceValue.text = getString(
            R.string.currency_details,
            CurrencyUtils.formatWithoutExtraZeros(resume.fee)
        )
        // Hiding both halves of the second row and the credit row leaves the fee as the only
        // charge listed.
        secondInvoiceLabel.visibility = View.GONE
        secondInvoiceValue.visibility = View.GONE
        totalValue.text = getString(
            R.string.currency_details,
            CurrencyUtils.formatWithoutExtraZeros(resume.fee)
        )
        creditLabel.visibility = View.GONE
        credit.visibility = View.GONE
    }

    private fun showProgressDialog() {
        progressDialog.show()
    }

    private fun dismissProgressDialog() {
        // The isShowing check makes this safe to call when no dialog is up, for example when an
        // error arrives after the dialog was already dismissed.
        if (progressDialog.isShowing) progressDialog.dismiss()
    }

    companion object {
        /**
         * Writes the two parcelables under the same keys that onCreate reads. Fragments built
         * without this method have no arguments, and requireArguments throws for them.
         */
        fun newInstance(garage: Garage, status: SubscriptionStatus): GarageSwapConfirmationFragment {
            val arguments = Bundle()
            val instance = GarageSwapConfirmationFragment()
            with(arguments) {
                putParcelable("garage", garage)
                putParcelable("status", status)
            }
            instance.arguments = arguments
            return instance
        }
    }
}
