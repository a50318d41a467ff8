/*
 * Shared base for the add and edit card screens. It inflates fragment_add_payment, wires the save
 * button, reads CardParams from the CardInputWidget and hands them to the subclass's submitCard.
 * It owns disposables, which subclasses fill with their Rx subscriptions, and clears them when the
 * view is destroyed. It also provides showCardError for reporting tokenizer errors.
 */
package app.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import app.request.CreditCardRequest
import com.synotec.owner.R.id as ViewIds
import com.synotec.owner.R
import com.synotec.owner.core.activities.fragments.BaseSynoTecFragment
import com.synotec.owner.core.utils.AndroidUtils
import com.synotec.owner.core.utils.LogUtils
import com.stripe.android.exception.APIConnectionException
import com.stripe.android.model.CardParams
import com.stripe.android.view.CardInputWidget
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

abstract class BasePaymentFragment : BaseSynoTecFragment() {

    companion object {
        private val TAG = BasePaymentFragment::class.java.simpleName
    }

    /**
     * Set by the subclasses' onAttach injection; because it is lateinit, reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var paymentManager: CreditCardRequest

    override fun isTrackedOnResume(): Boolean = false

    protected val disposables = CompositeDisposable()

    private fun bindSubmitButton() {
        requireView().findViewById<Button>(ViewIds.saveCardButton)
                .setOnClickListener { onSubmitClicked(it) }
    }

    private fun onSubmitClicked(view: View) {
        AndroidUtils.hideKeyboard(activity)
        submitForm()
    }

    /**
     * The widget yields null cardParams while the entered card is incomplete or invalid; then only
     * a toast appears and nothing is submitted.
     */
    fun submitForm() {
        val cardToSave = requireView().findViewById<CardInputWidget>(ViewIds.cardInputWidget).cardParams
        if (cardToSave != null) {
            submitCard(cardToSave)
        } else {
            Toast.makeText(activity, getString(R.string.credit_card_number_error), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The same null check as submitForm, but with no side effects.
     */
    fun hasCardInput(): Boolean {
        return requireView().findViewById<CardInputWidget>(ViewIds.cardInputWidget).cardParams != null
    }

    /**
     * Dismisses the dialog first. An APIConnectionException shows the network message; any other
     * throwable, including null, shows the invalid-card message.
     */
    fun showCardError(exception: Throwable?) {
        LogUtils.e(TAG, "Failed adding card to customer on stripe", exception)
        dismissProgressDialog()

        if (exception is APIConnectionException) {
            // can not connect to network
            Toast.makeText(activity, resources.getString(R.string.network_error), Toast.LENGTH_SHORT).show()
        } else {
            // other stripe errors
            Toast.makeText(activity, resources.getString(R.string.invalid_credit_card), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_add_payment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Done here rather than in onCreateView because requireView throws until the view has been
        // returned.
        bindSubmitButton()
    }

    override fun onDestroyView() {
        // clear() disposes pending calls so their results never reach a destroyed view, yet it
        // leaves the container usable if the view is created again.
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * Receives only non-null params from submitForm; an implementation must dismiss any progress
     * dialog it opens.
     */
    abstract fun submitCard(cardParams: CardParams)
}
