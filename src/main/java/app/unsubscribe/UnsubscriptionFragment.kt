/*
 * Lets the user pick reasons for unsubscribing and send them through a presenter. onAttach injects
 * the API and attaches the presenter, onCreate reads the reasons from the arguments that
 * newInstance sets, and onViewCreated wires the list, the other-reason toggle and the submit
 * button. Submit is enabled while any reason is selected or the toggle is on. The presenter
 * reports back through showProgress, hideProgress, showError and showSuccess. Pending scroll
 * timers are cleared in onStop, and the disposable container is disposed in onDestroy along with
 * detaching the presenter.
 */
package app.unsubscribe

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.Toast
import android.view.inputmethod.InputMethodManager
import androidx.annotation.StringRes
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.request.UnSubscriptionApi
import com.synotec.owner.R.id as ViewIds
import com.synotec.owner.SynoTecOwnerApplication
import com.synotec.owner.R
import com.synotec.owner.model.unsubscription.Reason
import com.synotec.owner.ui.customviews.inputText.InputTextView
import com.synotec.owner.ui.subscription.status.SubscriptionsActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class UnsubscriptionFragment : Fragment(), UnsubscriptionView,
    UnsubscriptionAdapter.SelectionListener {
    private lateinit var presenter: UnsubscriptionPresenter
    private var progressDialog: ProgressDialog? = null
    private lateinit var compositeDisposable: CompositeDisposable
    private lateinit var adapter: UnsubscriptionAdapter
    @Inject
    lateinit var manager: UnSubscriptionApi
    /**
     * This is null until onCreate reads it from the arguments.
     */
    private var reasons: List<Reason>? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection must run before the presenter is built, because the presenter is constructed
        // with manager.
        SynoTecOwnerApplication.getAppComponent().injectUnsubscriptionFragment(this)
        presenter = UnsubscriptionPresenterImpl(manager)
        presenter.attach(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        compositeDisposable = CompositeDisposable()
        // requireArguments throws unless arguments were set, as newInstance does.
        reasons = requireArguments().getParcelableArrayList(KEY_REASONS)
        adapter = UnsubscriptionAdapter()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_reasons, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        // Submit starts disabled, and only selection changes or the toggle re-enable it.
        setSubmitEnabled(false)
        setupEditorAction()
        adapter.setListener(this)
        // A null reasons list makes addReasons throw.
        adapter.addReasons(reasons)
        val recyclerView = requireView().findViewById<View>(ViewIds.reasonsList) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        recyclerView.isNestedScrollingEnabled = false
        val toggle = requireView().findViewById<View>(ViewIds.otherReasonCheckBox) as CheckBox
        toggle.setOnCheckedChangeListener { _, checked ->
            onToggleChanged(
                checked)
        }
        val submit = requireView().findViewById<View>(ViewIds.submitButton) as Button
        submit!!.setOnClickListener {
            val selectedReasons = presenter.filterSelectedReasons(adapter.items)
            val toggle = requireView().findViewById<View>(ViewIds.otherReasonCheckBox) as CheckBox
            val inputText = requireView().findViewById<View>(ViewIds.otherReasonInput) as InputTextView
            // A submit is sent when the toggle is off or its input has text. For example, with the
            // toggle off, the selected reasons go with an empty string. With the toggle on and the
            // input blank, nothing is sent and the view scrolls to the input instead.
            if (!toggle.isChecked || !inputText.isInputEmpty) {
                // The text is trimmed of leading and trailing characters up to the space
                // character, including control characters.
                val reason = if (toggle.isChecked) inputText.text.trim { it <= ' ' }.toString() else ""
                submitReasons(selectedReasons!!, reason)
            }
            // This is exactly the case the branch above skips.
            if (toggle.isChecked && inputText.isInputEmpty) {
                scheduleScroll()
            }
        }
    }

    private fun setupEditorAction() {
        val otherReason = requireView().findViewById<View>(ViewIds.otherReasonInput) as InputTextView
        // Any editor action hides the keyboard, and returning true marks the action as consumed.
        otherReason.setOnEditorActionListener { _, _, _ ->
            hideKeyboard()
            true
        }
    }

    private fun submitReasons(
        selectedReasons: ArrayList<Reason?>,
        reason: String
    ) {
        presenter.submitReasons(selectedReasons, reason)
        hideKeyboard()
    }

    private fun hasSelection(): Boolean {
        val selectedReasons = presenter.filterSelectedReasons(adapter.items)
        return !selectedReasons!!.isEmpty()
    }

    /**
     * Checking the toggle always enables submit, even with no list selection, since typed text can
     * be sent. Unchecking recomputes the state from the list alone and hides the input.
     */
    private fun onToggleChanged(checked: Boolean) {
        if (checked) {
            setSubmitEnabled(true)
            showInputField()
            scheduleScroll()
        } else {
            hideKeyboard()
            setSubmitEnabled(hasSelection())
            val inputText = requireView().findViewById<View>(ViewIds.otherReasonInput) as InputTextView
            inputText.visibility = View.GONE
        }
    }

    /**
     * Waits SMALL_DELAY milliseconds, then scrolls on the main thread. The subscription is added
     * in doOnSubscribe so that onStop can cancel a pending scroll.
     */
    private fun scheduleScroll() {
        // scroll down to input
        Observable.timer(SMALL_DELAY, TimeUnit.MILLISECONDS)
            .doOnSubscribe { subscription ->
                compositeDisposable.add(
                    subscription!!)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val scrollView = requireView().findViewById<View>(ViewIds.scrollView) as NestedScrollView
                val inputText = requireView().findViewById<View>(ViewIds.otherReasonInput) as InputTextView
                // bottom is measured in the input's parent coordinates and used as the vertical
                // scroll offset.
                scrollView.scrollTo(0, inputText.bottom)
            }
    }

    override fun onStop() {
        super.onStop()
        // clear cancels pending timers but leaves the container usable for the next start.
        compositeDisposable.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        unbindPresenter()
    }

    private fun unbindPresenter() {
        // After dispose, any later add to the container is disposed immediately.
        compositeDisposable.dispose()
        presenter.detach()
    }

    override fun showError(error: String) {
        showToastMessage(error)
    }

    private fun showToastMessage(message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    private fun showToastResource(@StringRes error: Int) {
        Toast.makeText(activity, getText(error), Toast.LENGTH_SHORT).show()
    }

    /**
     * A success toast is shown first, then the subscriptions screen is started and this host
     * activity is finished.
     */
    override fun showSuccess() {
        showToastResource(R.string.thanks_for_your_feedback)
        val activity: Activity? = activity
        if (activity != null) {
            SubscriptionsActivity.start(activity)
            activity.finish()
        }
    }

    fun closeSubscriptions() {
        val activity: Activity? = activity
        if (activity != null) {
            // Unlike showSuccess, this finishes the activity before starting the next one.
            activity.finish()
            SubscriptionsActivity.start(activity)
        }
    }

    override fun onSelectionChanged() {
        val toggle = requireView().findViewById<View>(ViewIds.otherReasonCheckBox) as CheckBox
        // This is the same rule onToggleChanged applies: the toggle being on or any selected
        // reason enables submit.
        setSubmitEnabled(toggle!!.isChecked || hasSelection())
    }

    override fun showProgress() {
        showProgressDialog()
    }

    override fun hideProgress() {
        dismissProgressDialog()
    }

    private fun setSubmitEnabled(enabled: Boolean) {
        val submit = requireView().findViewById<View>(ViewIds.submitButton) as Button
        submit!!.isEnabled = enabled
    }

    private fun showProgressDialog() {
        // The dialog is created on the first show, and later calls reshow the same instance.
        if (progressDialog == null) {
            createProgressDialog()
        } else {
            progressDialog!!.show()
        }
    }

    private fun dismissProgressDialog() {
        // Dismissing is skipped when no dialog exists or it is already hidden.
        if (progressDialog == null || !progressDialog!!.isShowing) {
            return
        }
        progressDialog!!.dismiss()
    }

    private fun createProgressDialog() {
        progressDialog = ProgressDialog(activity)
        progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        // Not cancelable, so the user cannot dismiss the spinner while it is shown.
        progressDialog!!.setCancelable(false)
        progressDialog!!.setMessage(getString(R.string.please_wait))
        progressDialog!!.show()
    }

    private fun showInputField() {
        val otherReason = requireView().findViewById<View>(ViewIds.otherReasonInput) as InputTextView
        otherReason.visibility = View.VISIBLE
        otherReason.isFocusable = true
        otherReason.requestFocus()
        otherReason.showKeyboard()
    }

    private fun hideKeyboard() {
        // Hiding the keyboard is skipped when the fragment has no activity, which keeps the
        // requireActivity calls below from throwing.
        if (activity == null) return
        val view = requireActivity().currentFocus
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // When nothing holds focus, there is no window token to hide the keyboard from.
        if (view != null) {
            imm.hideSoftInputFromWindow(view.windowToken, 0)
            view.clearFocus()
        }
    }

    companion object {
        /**
         * Delay in milliseconds before scrolling to the other-reason input.
         */
        private const val SMALL_DELAY: Long = 300
        const val KEY_REASONS = "reasons"

        /**
         * Initialize a new instance of
         * [UnsubscriptionFragment]
         *
         * @param reasons list of reasons to display
         * @return the fragment
         */
        fun newInstance(
            reasons: ArrayList<Reason>
        ): UnsubscriptionFragment {
            val fragment = UnsubscriptionFragment()
            val bundle = Bundle()
            // This key is the one onCreate reads back with requireArguments.
            bundle.putParcelableArrayList(KEY_REASONS, reasons)
            fragment.arguments = bundle
            return fragment
        }
    }
}
