/*
 * Collects card details from the shared payment form, turns them into a token string through
 * StripeTokenizer, then sends that token to the backend with addCard and routes the user onward.
 * Control runs submitCard, then tokenizeCard, then saveCardToken, then onCardSaved or
 * showSaveError. The progress dialog opened in submitCard is dismissed on every ending branch. The
 * injection in onAttach must run before saveCardToken reads paymentManager.
 */
package app.payment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import app.request.CurrentUserManager
import com.synotec.owner.R.id as ViewIds
import app.stripe.StripeTokenizer
import app.stripe.TokenCallback
import com.synotec.owner.SynoTecOwnerApplication
import com.synotec.owner.R
import com.synotec.owner.core.components.FontText
import com.synotec.owner.core.utils.AlertUtils
import com.synotec.owner.core.utils.AndroidUtils
import com.synotec.owner.core.utils.ErrorMessagesUtils
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.model.payment.PaymentsParser
import com.synotec.owner.ui.account.SettingsWorkFlowActivity
import com.stripe.android.model.CardParams
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AddPaymentFragment : BasePaymentFragment() {

    companion object {
        private val TAG = AddPaymentFragment::class.java.simpleName
    }

    /**
     * Handles backend save failures; tokenizer failures go to the base showCardError instead. The
     * toast text is derived by ErrorMessagesUtils from the throwable's message.
     */
    private fun showSaveError(throwable: Throwable) {
        LogUtils.e(TAG, "CC added with error", throwable)
        dismissProgressDialog()
        Toast.makeText(activity, ErrorMessagesUtils.getErrorMessage(activity, throwable.message), Toast.LENGTH_SHORT).show()
    }

    private fun onCardSaved(response: PaymentsParser) {
        LogUtils.d(TAG, "CC added ok")
        navigateAfterSave(response.cardsAmount)
    }

    /**
     * The pending-payment flag is cleared before the workflow is checked. With pending items left,
     * the card list is shown and the first pending tab is selected; otherwise the card count
     * decides. Any exception, such as a failed cast of the activity, is logged as non-fatal
     * instead of crashing.
     */
    private fun navigateAfterSave(cardsAmount: Int?) {
        dismissProgressDialog()
        try {
            CurrentUserManager.getInstance().currentUser.isPendingPaymentData = false
            if ((activity as SettingsWorkFlowActivity).hasPendingItems()) {
                changeFragmentWithoutBack(R.id.root_frame_payment, ListPaymentFragment(), "listPayment")
                (activity as SettingsWorkFlowActivity).selectFirstPendingTab()
            } else {
                // A null or 1 count finishes the workflow, so a first card ends setup; a count of
                // 3 shows the list instead.
                if (cardsAmount == null || cardsAmount == 1) {
                    (activity as SettingsWorkFlowActivity).completeWorkflow()
                } else {
                    changeFragmentWithoutBack(R.id.root_frame_payment, ListPaymentFragment(), "listPayment")
                }
            }
        } catch (e: Exception) {
            LogUtils.nonFatal(TAG, "Error updating payment information", e)
        }
    }

    /**
     * Offline, no stream runs, so the dialog is dismissed here. Online, the subscription joins
     * disposables so the base onDestroyView can cancel it. Network work runs on the io scheduler,
     * and results come back on the main thread because both handlers touch the UI.
     */
    private fun saveCardToken(token: String) {
        if (AndroidUtils.isNetworkConnected(activity)) {
            paymentManager.addCard(token)
                    .doOnSubscribe { disposables.add(it!!) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally { dismissProgressDialog() }
                    .subscribe({ parser: PaymentsParser -> onCardSaved(parser) }, { throwable: Throwable -> showSaveError(throwable) })
        } else {
            dismissProgressDialog()
            AlertUtils.showAlertDialog(activity, resources.getString(R.string.no_internet_connection), resources.getString(R.string.error_saving_credit_card))
        }
    }

    /**
     * Tokenizer success continues to the backend save; failure goes to showCardError, which tells
     * connection errors apart from card errors.
     */
    private fun tokenizeCard(cardParams: CardParams) {
        StripeTokenizer.tokenize(cardParams, object : TokenCallback {
            override fun onToken(token: String) {
                this@AddPaymentFragment.saveCardToken(token)
            }
            override fun onFailure(e: Exception) {
                this@AddPaymentFragment.showCardError(e)
            }
        })
    }

    override fun submitCard(cardParams: CardParams) {
        // Opened before tokenizing, so every later success, failure or offline branch must dismiss
        // it.
        showProgressDialog("", getString(R.string.saving_your_credit_card))
        tokenizeCard(cardParams)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fills the inherited paymentManager; this must happen before any submit reaches
        // saveCardToken.
        SynoTecOwnerApplication.getAppComponent().injectAddPaymentFragment(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hides the shared layout's header text on this screen.
        requireView().findViewById<FontText>(ViewIds.headerText).visibility = View.INVISIBLE
    }

    override fun getGaTag(): String? {
        return "Add payment"
    }
}
