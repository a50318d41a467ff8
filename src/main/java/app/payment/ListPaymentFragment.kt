/*
 * Shows the user's saved payment cards and lets them make a non-default card the default, remove a
 * card through the adapter's callback, or open the add-card screen while fewer than two cards
 * exist. Every server call goes through the injected paymentManager as an RxJava stream that runs
 * on the io scheduler and is observed on the main thread. Each stream's Disposable is kept in one
 * CompositeDisposable, which is cleared when the view is destroyed. loadCards drives the screen:
 * the progress bar shows first, then either the list and add button appear or the error layout
 * with its retry button does. Setting a default reloads the whole list, while removing a card
 * fills the adapter with the list the delete call returns.
 */
package app.payment

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.Toast

import app.request.CreditCardRequest
import com.synotec.owner.R.id as ViewIds

import com.synotec.owner.SynoTecOwnerApplication
import com.synotec.owner.R
import com.synotec.owner.core.activities.fragments.BaseSynoTecFragment
import com.synotec.owner.core.components.FontText
import com.synotec.owner.core.utils.AlertUtils
import com.synotec.owner.core.utils.AndroidUtils
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.model.payment.Card
import com.synotec.owner.model.payment.PaymentsParser
import com.synotec.owner.ui.account.SettingsWorkFlowActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class ListPaymentFragment : BaseSynoTecFragment() {


    /**
     * Filled in onAttach, which runs before onViewCreated starts the first load.
     */
    @Inject lateinit var paymentManager: CreditCardRequest

    /**
     * Assigned only when a removal starts. showRemoveCardSuccess and showRemoveCardError dismiss
     * it directly and rely on that assignment.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Each subscription adds itself through doOnSubscribe. clear() disposes them but leaves the
     * container usable, so a recreated view can add new ones.
     */
    private val disposables = CompositeDisposable()
    //set adapter for showing card information
    private lateinit var cardsAdapter: CreditCardsListAdapter

    override fun getGaTag(): String {
        return "List payment"
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        SynoTecOwnerApplication.getAppComponent().injectPaymentCardsFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // The later lookups expect this layout to hold cardsList, addCardButton, progressBar and
        // errorLayout, and errorLayout must contain retryButton.
        val rootView = inflater.inflate(R.layout.fragment_myinfopaymentsettings,
                container, false)

        setHasOptionsMenu(true)

        //Create adapter.
        cardsAdapter = CreditCardsListAdapter(requireActivity(), removeCardListener)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list and add button stay hidden until a load succeeds, and showCards makes them
        // visible.
        requireView().findViewById<ListView>(ViewIds.cardsList).visibility = View.GONE
        requireView().findViewById<FontText>(ViewIds.addCardButton).visibility = View.GONE
        // The retry listener must be set before loadCards, because an offline first load shows the
        // error layout right away.
        setupRetryButton()
        loadCards()

    }

    override fun isTrackedOnResume(): Boolean {
        return false
    }

    override fun onDestroyView() {
        // Clearing before super stops late results from calling requireView on a view that is
        // being torn down.
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * Setup retry button so the user can retry
     */
    private fun setupRetryButton() {
        // The retry button clears the error layout only when online. Offline, it shows a toast and
        // keeps the error layout, although loadCards would also handle the offline case.
        requireView().findViewById<LinearLayout>(ViewIds.errorLayout)
            .findViewById<Button>(R.id.retryButton)
            .setOnClickListener(View.OnClickListener {
                if (AndroidUtils.isNetworkConnected(activity)) {
                    requireView().findViewById<LinearLayout>(ViewIds.errorLayout).visibility = View.GONE
                    requireView().findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.VISIBLE
                    loadCards()
                } else {
                    Toast.makeText(activity, R.string.unknown_error,
                        Toast.LENGTH_SHORT).show()
                }
            })
    }

    private fun confirmSetDefault(card: Card) {
        // Only the positive button starts the request. Negative dismisses, and any other button is
        // ignored here, unlike in the remove flow, which throws.
        val dialog = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    showProgressDialog("", resources
                        .getString(R.string.default_card_progress))
                    // The progress dialog is dismissed twice, once in the result handler and once
                    // in doAfterTerminate, so either path closes it.
                    paymentManager
                        .setDefaultCard(card.id)
                        .doOnSubscribe {disposables.add(it)}
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doAfterTerminate { dismissProgressDialog() }
                        .subscribe(Consumer{showSetDefaultSuccess(it)},
                            Consumer {showSetDefaultError(it)})}

                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
            }
        }
        AlertUtils.showYesNoDialog(activity,
                getString(R.string.default_card_question), dialog)

    }

    /**
     * Show the cards returned after a card has been removed
     */
    private fun showRemoveCardSuccess(paymentsParser: PaymentsParser) {
        LogUtils.i(TAG, "Card removed success")
        // Non-null here because onRemoveRequested assigns it before subscribing to deleteCard.
        progressDialog!!.dismiss()
        // The delete response carries the remaining cards, so the list is replaced without another
        // getCards call.
        cardsAdapter.setCards(paymentsParser.info)
    }

    /**
     * Show error when a card could not be removed
     */
    private fun showRemoveCardError(e: Throwable) {
        LogUtils.e(TAG, "Card removed error", e)
        progressDialog!!.dismiss()
        Toast.makeText(activity, R.string.settings_cc_remove_failed,
            Toast.LENGTH_SHORT).show()
    }

    private fun showSetDefaultSuccess(paymentsParser: PaymentsParser) {
        dismissProgressDialog()
        // The list is reloaded so the adapter shows the new default. The current rows stay visible
        // while the progress bar runs.
        loadCards()
    }

    private fun showSetDefaultError(e: Throwable) {
        dismissProgressDialog()
        LogUtils.e(TAG, "Error setting default", e)
        Toast.makeText(activity, R.string.default_card_error, Toast.LENGTH_SHORT).show()

    }

    private fun showParsedCards(paymentsParser: PaymentsParser) {
        // Results are dropped when the fragment is no longer attached, which avoids a crash in
        // requireView.
        if (activity != null && isAdded) {
            showCards(paymentsParser.info)
        }
    }

    /**
     * The listeners and adapter are assigned again on every load, so repeated loads replace them
     * rather than stack them.
     */
    private fun showCards(cards: List<Card>) {
        cardsAdapter.setCards(cards)

        //get components
        requireView().findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
        requireView().findViewById<LinearLayout>(ViewIds.errorLayout).visibility = View.GONE
        val listView = requireView().findViewById<ListView>(ViewIds.cardsList)
        listView.visibility = View.VISIBLE
        val btnAdd = requireView().findViewById<FontText>(ViewIds.addCardButton)
        btnAdd.visibility = View.VISIBLE

        //Set Listeners;
        listView.setOnItemClickListener { _, _, position, id ->
            if (!cardsAdapter.isDefaultCard(position)) {
                // A click on the default row does nothing. For example, if position 0 is the
                // default, only clicks on other rows ask for confirmation.
                val card = cardsAdapter.getItem(position)
                confirmSetDefault(card)
            }
        }
        // The add button allows adding while count is 0 or 1. At count 2 or more it shows the
        // limit toast. The back stack is popped before AddPaymentFragment replaces
        // root_frame_payment.
        btnAdd.setOnClickListener {
            //If there is less than 2 cards then allow to add.
            if (cardsAdapter.count < 2) {
                //start add payment fragment
                val fragmentPayment = AddPaymentFragment()
                (activity as SettingsWorkFlowActivity?)!!.popBackStack()
                changeFragment(R.id.root_frame_payment, fragmentPayment,
                        "addPayment")


            } else {
                Toast.makeText(activity, R.string.cards_no_more_cards_allowed,
                        Toast.LENGTH_SHORT).show()
            }

        }

        // The adapter is attached last, after setCards has already filled it.
        listView.adapter = cardsAdapter
    }

    /**
     * The error is always logged, but the views change only while the fragment is attached.
     */
    private fun showLoadError(e: Throwable){
        LogUtils.e(TAG, "Error getting data", e)
        if (activity != null && isAdded) {
            requireView().findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ViewIds.errorLayout).visibility = View.VISIBLE
        }
    }

    private fun loadCards() {
        // The progress bar is shown before the network check. The offline branch hides it again
        // and shows the error layout, so the retry button becomes the way forward.
        requireView().findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.VISIBLE
        if (AndroidUtils.isNetworkConnected(activity)) {
            paymentManager
                .getCards()
                .doOnSubscribe{disposables.add(it)}
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate { dismissProgressDialog() }
                .subscribe(Consumer{ showParsedCards(it)}, Consumer { showLoadError(it)})
        } else {
            dismissProgressDialog()
            requireView().findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ViewIds.errorLayout).visibility = View.VISIBLE
            AlertUtils.showAlertDialog(
                activity,
                resources.getString(R.string.no_internet_connection),
                resources.getString(R.string.error_saving_credit_card)
            )
        }
    }

    //base interface for listening when a remove card has been requested.
    interface RemoveCardListener {

        /**
         * The adapter calls this with the id of the card the user wants removed, before any
         * confirmation.
         */
        fun onRemoveRequested(cardId: String)
    }

    /**
     * This is initialized at construction, so it already exists when onCreateView passes it to the
     * adapter.
     */
    private val removeCardListener = object : RemoveCardListener {

        override fun onRemoveRequested(cardId: String) {
            val dialog = DialogInterface.OnClickListener { dialog, which ->
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        //Check Internet connection
                        if (AndroidUtils.isNetworkConnected(activity)) {
                            // The dialog is stored in the field before the request starts, so both
                            // result handlers can dismiss it.
                            progressDialog = ProgressDialog.show(activity,
                                "", activity!!.resources
                                .getString(R.string.settings_cc_removing),
                                true)

                            paymentManager
                                .deleteCard(cardId)
                                .doOnSubscribe{disposables.add(it)}
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doAfterTerminate { dismissProgressDialog() }
                                .subscribe(Consumer{ showRemoveCardSuccess(it)}, Consumer { showRemoveCardError(it)})
                        } else {
                            // Offline, no removal dialog has been opened yet. Only the alert below
                            // is shown, and the list stays unchanged.
                            dismissProgressDialog()
                            AlertUtils.showAlertDialog(
                                activity,
                                resources.getString(R.string.no_internet_connection),
                                resources.getString(R.string.error_saving_credit_card)
                            )
                        }
                    }
                    DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                    else -> {
                        LogUtils.e(TAG, "Not valid action from modal")
                        // Any button other than positive or negative, such as a neutral one, is
                        // logged and then ends in an exception.
                        throw IllegalStateException()
                    }
                }
            }
            AlertUtils.showYesNoDialog(activity,
                    activity!!.resources
                    .getString(R.string.remove_card_question), dialog)
        }

    }

    companion object {
        /**
         * The class's simple name is used as the log tag for every LogUtils call in this fragment.
         */
        private val TAG = ListPaymentFragment::class.java.simpleName
    }

}
