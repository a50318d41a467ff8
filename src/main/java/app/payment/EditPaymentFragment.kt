/*
 * Edits the stored card using the add screen's flow, but calls updateCard and always returns to
 * the card list on success. Control runs submitCard, then the tokenizer, then saveEditedCard, then
 * onCardUpdated or showCardError. Tokenizer and backend failures both go through showCardError, so
 * backend errors other than APIConnectionException show the invalid-card message.
 */
package app.payment

import android.content.Context
import android.os.Bundle
import android.view.View
import com.synotec.owner.R.id as ViewIds
import app.stripe.StripeTokenizer
import app.stripe.TokenCallback
import com.synotec.owner.SynoTecOwnerApplication
import com.synotec.owner.R
import com.synotec.owner.core.components.FontText
import com.synotec.owner.core.utils.AlertUtils
import com.synotec.owner.core.utils.AndroidUtils
import com.synotec.owner.model.payment.PaymentsParser
import com.stripe.android.model.CardParams
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class EditPaymentFragment : BasePaymentFragment() {

    private fun onCardUpdated(response: PaymentsParser) {
        dismissProgressDialog()
        changeFragmentWithoutBack(R.id.root_frame_payment, ListPaymentFragment(), "listPayment")
    }

    /**
     * Offline, no stream runs, so the dialog is dismissed here. Online, the subscription joins
     * disposables for cleanup, runs on the io scheduler and reports on the main thread.
     */
    private fun saveEditedCard(token: String) {
        if (AndroidUtils.isNetworkConnected(activity)) {
            paymentManager.updateCard(token)
                    .doOnSubscribe { disposables.add(it!!) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally { dismissProgressDialog() }
                    .subscribe(
                            { parser: PaymentsParser -> onCardUpdated(parser) },
                            { e -> showCardError(e) }
                    )
        } else {
            dismissProgressDialog()
            AlertUtils.showAlertDialog(activity, resources.getString(R.string.no_internet_connection), resources.getString(R.string.error_saving_credit_card))
        }
    }

    override fun submitCard(cardParams: CardParams) {
        // Opened before tokenizing, so every later branch must dismiss it.
        showProgressDialog("", getString(R.string.editing_credit_card))
        StripeTokenizer.tokenize(cardParams, object : TokenCallback {
            override fun onToken(token: String) {
                this@EditPaymentFragment.saveEditedCard(token)
            }
            override fun onFailure(e: Exception) {
                this@EditPaymentFragment.showCardError(e)
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fills paymentManager before saveEditedCard can use it.
        SynoTecOwnerApplication.getAppComponent().injectEditPaymentFragment(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<FontText>(ViewIds.headerText).visibility = View.INVISIBLE
    }

    override fun getGaTag(): String? {
        return "Edit payment"
    }
}
