/*
 * Hosts the billing history screen and swaps in a ticket detail view whenever a local broadcast
 * with the billing action arrives. onCreate sets up the toolbar and puts the history pager into
 * the content container. The receiver is registered only between onResume and onPause, so
 * broadcasts sent while the screen is paused are never shown. Each ticket replaces the container
 * and is pushed on the back stack, so Back returns to the history.
 */
package com.synotec.owner.ui.history

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ui.BaseActivity
import app.ui.TicketFragment
import billing.BillingActions
import com.synotec.owner.R
import com.synotec.owner.core.components.FontManager
import app.history.BillingHistoryPagerAdapter

class BillingActivity : BaseActivity() {

    companion object {
        /**
         * Launches the screen with no extras; all content comes from the layout and later
         * broadcasts.
         */
        fun start(context: Context) {
            val intent = Intent(context, BillingActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Every matching broadcast opens a new ticket view built from that broadcast's extras.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            showBillingFragment(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView, so fonts are set up before the layout is inflated.
        FontManager.init(assets)
        setContentView(R.layout.activity_billing)

        setupContent()
    }

    private fun setupContent() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setupToolbar(toolbar)

        replaceFragmentInContainer(BillingHistoryPagerAdapter(), R.id.content_billing, false)
    }

    private fun showBillingFragment(intent: Intent) {
        val fragment = TicketFragment()
        // The broadcast's extras are handed on unchanged, so the ticket view reads whatever keys
        // the sender put in.
        fragment.arguments = intent.extras

        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        transaction.replace(R.id.content_billing, fragment)
        // Without this entry, Back would leave the activity instead of returning to the history
        // pager.
        transaction.addToBackStack(TicketFragment::class.java.simpleName)
        transaction.commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, IntentFilter(BillingActions.ACTION))
    }

    /**
     * Unregistered before super.onPause so no broadcast reaches the receiver once the screen stops
     * being in the foreground.
     */
    override fun onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)

        super.onPause()
    }

}
