/*
 * Shows a garage's order summary and places the order through ConfirmationViewModel. Factory puts
 * the garage, the start date in milliseconds and the subscription flag into the arguments, and
 * onCreate reads them back. onCreateView wires the views to the view model's loading, resume,
 * error and order LiveData, then asks for the first summary. pendingCode and appliedCode tell a
 * refused promo code apart from a failed load. The order always sends appliedCode. Once the order
 * is created, the fragment closes the host activity and opens SubscriptionsActivity.
 */
package confirmation

import android.app.ProgressDialog
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.synotec.owner.R
import com.synotec.owner.core.utils.CurrencyUtils
import com.synotec.owner.core.utils.DateUtils
import com.synotec.owner.core.utils.ErrorMessagesUtils
import com.synotec.owner.model.garage.Garage
import com.synotec.owner.ui.subscription.status.SubscriptionsActivity
import repository.ParameterRepository
import java.util.Date

/**
 * Last step of the subscription flow: the order summary for a garage, starting now (a
 * subscription) or next month (a reservation), with an optional promo code, and the order itself.
 * Create it through Factory.
 */
class GarageConfirmationFragment : Fragment() {

    private lateinit var garage: Garage
    private lateinit var startDate: Date
    /**
     * Passed unchanged, alongside garage.id, to every view model call.
     */
    private var isSubscription = false

    /**
     * The code whose summary is being asked for, and the one the shown summary was priced with;
     * only the latter goes with the order.
     */
    private var pendingCode: String? = null
    /**
     * Takes the value of pendingCode on every successful summary; null means the order goes
     * without a code.
     */
    private var appliedCode: String? = null

    /**
     * Built with the fragment itself rather than through a provider, so each fragment instance
     * owns its own view model.
     */
    private val viewModel = ConfirmationViewModel()

    private lateinit var progressDialog: ProgressDialog
    private lateinit var progressBar: View
    private lateinit var errorState: View
    private lateinit var body: View
    private lateinit var priceValue: TextView
    private lateinit var taxValue: TextView
    private lateinit var creditLabel: View
    private lateinit var creditValue: TextView
    private lateinit var feeLabel: View
    private lateinit var feeValue: TextView
    private lateinit var totalValue: TextView
    private lateinit var promoCodeInput: EditText
    private lateinit var applyButton: Button
    private lateinit var confirmButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments() throws when no arguments were set, and the !! throws when the bundle
        // lacks a garage; a missing date reads as 0.
        val arguments = requireArguments()
        garage = arguments.getParcelable("garage")!!
        startDate = Date(arguments.getLong("date"))
        isSubscription = arguments.getBoolean("subscription")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val rootView = inflater.inflate(R.layout.garage_confirmation, container, false)

        // Not cancelable, so the order dialog stays up until dismissProgressDialog runs on a
        // result.
        progressDialog = ProgressDialog(activity).apply {
            setProgressStyle(ProgressDialog.STYLE_SPINNER)
            setCancelable(false)
            setMessage(getString(R.string.please_wait))
        }

        progressBar = rootView.findViewById(R.id.progressBar)
        errorState = rootView.findViewById(R.id.errorState)
        body = rootView.findViewById(R.id.body)
        priceValue = rootView.findViewById(R.id.priceValue)
        taxValue = rootView.findViewById(R.id.taxValue)
        creditLabel = rootView.findViewById(R.id.creditLabel)
        creditValue = rootView.findViewById(R.id.creditValue)
        feeLabel = rootView.findViewById(R.id.feeLabel)
        feeValue = rootView.findViewById(R.id.feeValue)
        totalValue = rootView.findViewById(R.id.totalValue)
        promoCodeInput = rootView.findViewById(R.id.promoCodeInput)
        applyButton = rootView.findViewById(R.id.applyPromoButton)
        confirmButton = rootView.findViewById(R.id.confirm)

        rootView.findViewById<TextView>(R.id.name).text = garage.name
        rootView.findViewById<TextView>(R.id.price).text = formatPrice(garage.price)
        rootView.findViewById<TextView>(R.id.invoiceDate).text = DateUtils.getDayAndMonth(startDate)
        confirmButton.typeface = Typeface.createFromAsset(requireActivity().assets, "fonts/neris_semibold.otf")

        val renewal = rootView.findViewById<TextView>(R.id.renewalDisclaimer)
        // Observed with viewLifecycleOwner, so updates stop once this view is destroyed; a null
        // parameter leaves the disclaimer as laid out.
        ParameterRepository().getRenewalDayParameter().observe(viewLifecycleOwner) { parameter ->
            parameter?.let { renewal.text = getString(R.string.renewal_day_disclaimer, viewModel.formatRenewalDay(it.value.toInt())) }
        }

        // Every handler returns early on null, so a null value changes nothing on screen.
        viewModel.loading.observe(viewLifecycleOwner) { onLoadingChanged(it) }
        viewModel.resumeData.observe(viewLifecycleOwner) { bindResume(it) }
        viewModel.resumeError.observe(viewLifecycleOwner) { onResumeFailed(it) }
        viewModel.errorMessage.observe(viewLifecycleOwner) { onOrderFailed(it) }
        viewModel.orderCreated.observe(viewLifecycleOwner) { onOrderCreated(it) }

        applyButton.setOnClickListener { onApplyClicked() }
        confirmButton.setOnClickListener { onConfirmClicked() }
        // A retry reloads with appliedCode, so a summary that was already discounted stays
        // discounted.
        rootView.findViewById<View>(R.id.tryAgain).setOnClickListener { loadResume() }

        // The first call marks the screen as loading; later ones price the summary with a code.
        viewModel.applyPromoCode(garage.id, isSubscription, "")
        viewModel.loadResume(garage.id, isSubscription, null)
        return rootView
    }

    /**
     * Used for every amount except credit, which has its own string.
     */
    private fun formatPrice(value: Double): String {
        return getString(R.string.currency_details, CurrencyUtils.formatWithoutExtraZeros(value))
    }

    /**
     * Only the retry button calls this, and it hides the error state before the view model
     * answers.
     */
    private fun loadResume() {
        errorState.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        viewModel.loadResume(garage.id, isSubscription, appliedCode)
    }

    private fun onApplyClicked() {
        // Trimmed first, so a code made only of blanks is refused here and never reaches the view
        // model.
        val code = promoCodeInput.text.toString().trim()
        if (code.isEmpty()) {
            promoCodeInput.error = getString(R.string.promo_code_empty)
            return
        }
        // Held as pending only: it becomes appliedCode in bindResume, or falls back to appliedCode
        // in onResumeFailed.
        pendingCode = code
        // Re-enabled by either resume outcome, so this button sends one code request at a time.
        applyButton.isEnabled = false
        viewModel.applyPromoCode(garage.id, isSubscription, code)
    }

    private fun onConfirmClicked() {
        // Disabled until the order fails, so one tap orders once.
        confirmButton.isEnabled = false
        progressDialog.show()
        // Sends appliedCode, not the input text, so a code that was typed but never applied is not
        // used.
        viewModel.createOrder(garage.id, isSubscription, appliedCode)
    }

    private fun onLoadingChanged(state: ConfirmationViewModel.LoadingState?) {
        state ?: return
        if (state.loading) {
            progressBar.visibility = View.VISIBLE
            body.visibility = View.GONE
            errorState.visibility = View.GONE
        } else {
            dismissProgressDialog()
        }
    }

    private fun bindResume(result: ConfirmationViewModel.ResumeResult?) {
        result ?: return
        // A successful summary commits the code it was asked for; at the first load both codes are
        // null.
        appliedCode = pendingCode
        applyButton.isEnabled = true
        progressBar.visibility = View.GONE
        errorState.visibility = View.GONE
        body.visibility = View.VISIBLE

        // Only the first entry is shown, so the list must hold at least one.
        val resume = result.list[0]
        priceValue.text = formatPrice(resume.price)
        taxValue.text = formatPrice(resume.tax)
        // Example: a credit of 0 hides both credit views, while 2.5 shows them; the text is set
        // either way.
        val hasCredit = resume.credit > 0
        creditLabel.visibility = if (hasCredit) View.VISIBLE else View.GONE
        creditValue.visibility = if (hasCredit) View.VISIBLE else View.GONE
        creditValue.text = getString(R.string.history_credits_value, CurrencyUtils.formatWithoutExtraZeros(resume.credit))
        val fee = resume.fee
        // A null fee hides its row and leaves feeValue's text untouched.
        feeLabel.visibility = if (fee != null) View.VISIBLE else View.GONE
        feeValue.visibility = if (fee != null) View.VISIBLE else View.GONE
        if (fee != null) feeValue.text = formatPrice(fee)
        totalValue.text = formatPrice(resume.total)
    }

    /**
     * A code the backend refuses leaves the summary as it was; any other failure shows the error
     * state with its retry.
     */
    private fun onResumeFailed(state: ConfirmationViewModel.ErrorState?) {
        state ?: return
        applyButton.isEnabled = true
        // Example: applied is null, the user applies "SAVE" and the summary fails, so pending goes
        // back to null and a toast shows. If pending already equals applied, as on the first load
        // or a retry, the failure belongs to the load itself and the error state shows.
        if (pendingCode != null && pendingCode != appliedCode) {
            pendingCode = appliedCode
            Toast.makeText(activity, ErrorMessagesUtils.getErrorMessage(activity, state.message), Toast.LENGTH_SHORT).show()
        } else {
            progressBar.visibility = View.GONE
            body.visibility = View.GONE
            errorState.visibility = View.VISIBLE
        }
    }

    private fun onOrderFailed(state: ConfirmationViewModel.ErrorState?) {
        state ?: return
        dismissProgressDialog()
        // The button is re-enabled only here, so after a failure the user can order again.
        confirmButton.isEnabled = true
        Toast.makeText(activity, ErrorMessagesUtils.getErrorMessage(activity, state.message), Toast.LENGTH_SHORT).show()
    }

    private fun onOrderCreated(created: ConfirmationViewModel.OrderCreated?) {
        created ?: return
        dismissProgressDialog()
        // finish() runs before the start call, and both use this activity; when the fragment has
        // no activity, nothing happens.
        activity?.run {
            finish()
            SubscriptionsActivity.start(this)
        }
    }

    private fun dismissProgressDialog() {
        // Guarded because the end of a load also arrives when the dialog was never shown.
        if (progressDialog.isShowing) progressDialog.dismiss()
    }

    companion object Factory {
        fun newInstanceForNow(garage: Garage, date: Date): GarageConfirmationFragment {
            return create(garage, date, true)
        }

        fun newInstanceForNextMonth(garage: Garage, date: Date): GarageConfirmationFragment {
            return create(garage, date, false)
        }

        /**
         * Starting now orders a subscription; starting next month books a reservation.
         */
        private fun create(garage: Garage, date: Date, subscription: Boolean): GarageConfirmationFragment {
            // Both factory methods differ only in the subscription flag; the keys written here
            // must match those read in onCreate.
            val arguments = Bundle()
            arguments.putParcelable("garage", garage)
            // Stored as epoch milliseconds and rebuilt with Date(Long) in onCreate.
            arguments.putLong("date", date.time)
            arguments.putBoolean("subscription", subscription)
            val fragment = GarageConfirmationFragment()
            fragment.arguments = arguments
            return fragment
        }
    }
}
