/*
 * Screen showing the current user's subscription status details, loaded through a view model on
 * every creation. A status result is copied onto the current user and shown in a details fragment
 * in the container. An error is logged and swaps in a retry panel that reloads the status on tap.
 * Back navigation, from the system button or the toolbar up arrow, first goes to the fragment
 * tagged for unsubscribe reasons when one is attached, and calls its closeSubscriptions instead of
 * leaving the screen.
 */
package com.synotec.owner.ui.subscription.status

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
import com.synotec.owner.core.utils.LogUtils
import app.request.CurrentUserManager
import app.subscription.SubscriptionDetailsFragment
import app.subscription.SubscriptionsViewModel
import app.ui.BaseActivity
import app.unsubscribe.UnsubscriptionFragment

class SubscriptionsActivity : BaseActivity() {

    private lateinit var container: View
    private lateinit var errorState: View
    private lateinit var tryAgainButton: TextView
    private lateinit var progressBar: ProgressBar

    private val viewModel = SubscriptionsViewModel()

    override fun onBackPressed() {
        // The lookup uses the tag unSubscribeReasons, and the nullable cast yields null when no
        // fragment carries that tag.
        val fragment: UnsubscriptionFragment? = supportFragmentManager.findFragmentByTag("unSubscribeReasons") as UnsubscriptionFragment?
        if (fragment != null) {
            fragment.closeSubscriptions()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_subscription)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        val ab = this.supportActionBar
        ab?.setHomeButtonEnabled(true)
        ab?.setDisplayHomeAsUpEnabled(true)
        ab?.setHomeAsUpIndicator(R.drawable.ic_back)
        ab?.setTitle(getString(R.string.subscription_status_title))

        viewModel.statusLiveData.observe(this) { result ->
            handleSubscriptionState(
                result
            )
        }

        viewModel.errorLiveData.observe(this) { result ->
            handleError(
                result
            )
        }

        progressBar = findViewById(R.id.progressBar)
        container = findViewById(R.id.container)
        errorState = findViewById(R.id.errorState)
        tryAgainButton = findViewById(R.id.tryAgain)

        // Turning off clickability on tap blocks repeated reloads until showErrorState makes the
        // button clickable again.
        tryAgainButton.setOnClickListener { view ->
            view.isClickable = false
            progressBar.visibility = View.VISIBLE
            viewModel.loadStatus()
        }

        // The load runs on every onCreate, so a recreated activity fetches the status again.
        viewModel.loadStatus()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            AndroidUtils.hideKeyboard(this)
            // Routing the up arrow through onBackPressed means it gets the same
            // unsubscribe-fragment check as the system back button.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun handleError(result: SubscriptionsViewModel.ErrorState?) {
        // The result may be null; in that case the safe call makes the template log the text null
        // as the message.
        LogUtils.e(TAG, "Error state: ${result?.message}")

        showErrorState()
    }

    private fun showErrorState() {
        container.visibility = View.GONE
        errorState.visibility = View.VISIBLE
        tryAgainButton.isClickable = true
        progressBar.visibility = View.GONE
    }

    private fun showSubscriptionStatus(result: SubscriptionsViewModel.StatusState) {
        // The status must be non-null here, because the assertion below throws otherwise, after
        // the current user's status has already been assigned.
        CurrentUserManager.getInstance().currentUser.status = result.status

        val status = result.status!!
        val details = SubscriptionDetailsFragment.newInstance(status)
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, details)
            .commit()
    }

    private fun handleSubscriptionState(result: SubscriptionsViewModel.StatusState?) {
        result ?: return

        // The content container is shown and the spinner and error panel are hidden before the
        // details fragment is placed into the container.
        showLoadingState()

        showSubscriptionStatus(result)
    }

    private fun showLoadingState() {
        container.visibility = View.VISIBLE
        errorState.visibility = View.GONE
        tryAgainButton.isClickable = false
        progressBar.visibility = View.GONE
    }

    companion object {
        private const val TAG = "SubscriptionsActivity"

        fun start(context: Context) {
            val intent = Intent(context, SubscriptionsActivity::class.java)
            context.startActivity(intent)
        }
    }
}
