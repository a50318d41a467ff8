/*
 * Shows one subscription's badge from the SubscriptionStatus passed in by start(). The status
 * travels as a Parcelable extra under STATUS, and onCreate reads it back with the same key.
 * Without a status or a current period, onCreate returns early and the layout stays as inflated,
 * with no garage or dates filled in.
 */
package com.synotec.owner.ui.dashboard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.ui.BaseActivity
import com.synotec.owner.R
import com.synotec.owner.core.utils.DateUtils
import com.synotec.owner.model.subscription.SubscriptionStatus
import java.util.Date

/**
 * The monthly badge of an active subscription: its garage and the current period.
 */
class SubscriptionBadgeActivity : BaseActivity() {

    companion object {
        private const val STATUS = "status"

        fun start(activity: Activity, status: SubscriptionStatus?) {
            // The cast picks putExtra's Parcelable overload, which matches the getParcelableExtra
            // read in onCreate.
            activity.startActivity(Intent(activity, SubscriptionBadgeActivity::class.java).putExtra(STATUS, status as Parcelable?))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.subscription_badge)
        setupToolbar(findViewById<Toolbar>(R.id.toolbar))
        val current = intent.getParcelableExtra<SubscriptionStatus>(STATUS)?.current ?: return
        findViewById<TextView>(R.id.badgeGarage).text = current.garage?.name
        // A missing periodStart or periodEnd falls back to 0L, which shows the day of the epoch.
        findViewById<TextView>(R.id.badgePeriod).text = getString(R.string.badge_period,
                DateUtils.getFullMonthAndDay(Date(current.periodStart ?: 0L)), DateUtils.getFullMonthAndDay(Date(current.periodEnd ?: 0L)))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
