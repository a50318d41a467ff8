package com.synotec.owner.ui.subscription.selectionFlow

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.synotec.owner.R
import com.synotec.owner.core.utils.AndroidUtils
import com.synotec.owner.model.subscription.SubscriptionStatus
import app.garage.GarageListFragment
import app.request.CurrentUserManager
import selection.SubscriptionFlowViewModel
import app.ui.BaseActivity

class SubscriptionsFlowActivity : BaseActivity() {

    private lateinit var container: View
    private lateinit var errorState: View
    private lateinit var tryAgainButton: TextView
    private lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_subscription)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        val ab = this.supportActionBar
        ab?.setHomeButtonEnabled(true)
        ab?.setDisplayHomeAsUpEnabled(true)
        ab?.setHomeAsUpIndicator(R.drawable.ic_back)
        ab?.setTitle(getString(R.string.subscriptions_title))

        val viewModel = SubscriptionFlowViewModel()
        viewModel.getSubscriptionLiveData().observe(this) { result ->
            handleSubscriptionLoaded(
                result
            )
        }

        viewModel.getErrorLiveData().observe(this) { result ->
            handleErrorState(
                result
            )
        }

        progressBar = findViewById<ProgressBar>(R.id.progressBar)
        container = findViewById<View>(R.id.container)
        errorState = findViewById<View>(R.id.errorState)
        tryAgainButton = findViewById<TextView>(R.id.tryAgain)

        // The button stays unclickable until an error result makes it clickable again, which
        // blocks overlapping loads from repeated taps.
        tryAgainButton.setOnClickListener { view ->
            view.isClickable = false
            progressBar.visibility = View.VISIBLE
            viewModel.loadSubscription()
        }


        // On recreation no load runs. The view model is a new instance on each onCreate, so any
        // container content comes from the fragment state the system restores.
        if (savedInstanceState == null) {
            viewModel.loadSubscription()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home arrow acts like back, hiding the keyboard first.
        if (item.itemId == android.R.id.home) {
            AndroidUtils.hideKeyboard(this)
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The result's content is not used. Every error shows the same state.
     */
    private fun handleErrorState(result: SubscriptionFlowViewModel.ErrorResult?) {
        showErrorState()
    }

    private fun showErrorState() {
        container.visibility = View.GONE
        errorState.visibility = View.VISIBLE
        tryAgainButton.isClickable = true
        progressBar.visibility = View.GONE
    }

    private fun handleSubscriptionLoaded(result: SubscriptionFlowViewModel.SubscriptionResult?) {
        result ?: return

        // This loaded layout shows the container and hides both the error view and the spinner
        // before the fragment is placed.
        showLoadingState()

        // A missing status falls back to a default SubscriptionStatus. That same object is stored
        // on the current user and handed to the fragment.
        val status = result.getStatus() ?: SubscriptionStatus()
        CurrentUserManager.getInstance().currentUser.status = status

        supportFragmentManager.beginTransaction()
            .replace(
                R.id.container,
                GarageListFragment.FACTORY.newInstance(
                    result.getGarageId(),
                    status
                )
            )
            .commit()
    }

    private fun showLoadingState() {
        container.visibility = View.VISIBLE
        errorState.visibility = View.GONE
        tryAgainButton.isClickable = false
        progressBar.visibility = View.GONE
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, SubscriptionsFlowActivity::class.java)
            context.startActivity(intent)
        }
    }
}
