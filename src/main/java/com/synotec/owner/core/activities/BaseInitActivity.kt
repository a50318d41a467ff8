/*
 * Base activity for startup screens. It turns boolean intent extras into logout notices when the
 * activity is created. The companion helpers set these extras on an Intent before it is started,
 * and onCreate reads them back with matching keys. The activity also swaps fragments into
 * frame_container. Its modal spinner is built lazily and then reused by showLoading and
 * hideLoading.
 */
package com.synotec.owner.core.activities

import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.synotec.owner.R
import com.synotec.owner.core.activities.fragments.BaseSynoTecFragment
import com.synotec.owner.core.utils.AlertUtils
import app.ui.dialogs.AppNotSupportedDialog

abstract class BaseInitActivity : BaseSynoTecActivity() {
    /**
     * Stays null until the first showLoading, so hideLoading before that does nothing.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Builds the dialog and shows it right away. Because it cannot be cancelled, the back key
     * won't close it, and only hideLoading dismisses it.
     */
    private fun buildProgressDialog() {
        progressDialog = ProgressDialog(this)
        progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDialog!!.setCancelable(false)
        progressDialog!!.setMessage(getString(R.string.please_wait))
        progressDialog!!.show()
    }

    fun changeFragment(
        fragment: BaseSynoTecFragment,
        tag: String?,
        addToBackStack: Boolean = false
    ) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // A null tag falls back to the fragment's class name, so fragments of the same type share
        // a tag unless one is passed.
        transaction.replace(R.id.frame_container, fragment, tag ?: fragment.javaClass.name)
        if (addToBackStack) {
            // An unnamed back-stack entry, so the back key undoes this replace.
            transaction.addToBackStack(null)
        }
        transaction.commit()
    }

    private fun notifyAppNotSupportedLogout() {
        // Pressing OK in the dialog sends the user to the app's store listing.
        AppNotSupportedDialog.show(supportFragmentManager, object : AppNotSupportedDialog.OkCallback {
            override fun ok() {
               redirectToMarket()
            }
        })
    }

    private fun notifyInvalidTokenLogout() {
        AlertUtils.showAlertDialog(
            this,  getString(R.string.session_invalidated_title),
            getString(R.string.session_invalidated_message)
        )
    }

    private fun notifySessionRemoved() {
        AlertUtils.showAlertDialog(this, getString(R.string.session_removed_disconnect))
    }

    /**
     * Tries the market: scheme first. If no installed app handles it, ActivityNotFoundException
     * triggers the web listing for the same package name.
     */
    private fun redirectToMarket() {
        val appPackageName = packageName
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse( "market://details?id=$appPackageName")
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse( "https://play.google.com/store/apps/details?id=$appPackageName")
                )
            )
        }
    }

    fun hideLoading() {
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each flag is checked on its own, so an intent carrying several true extras shows several
        // notices. A missing key reads as false.
        if (intent.extras != null && intent.extras!!.getBoolean(USER_LOGGED_OUT_APP_NOT_SUPPORTED)) {
            notifyAppNotSupportedLogout()
        }
        if (intent.extras != null && intent.extras!!.getBoolean(USER_LOGGED_OUT_INVALID_TOKEN)) {
            notifyInvalidTokenLogout()
        }
        if (intent.extras != null && intent.extras!!.getBoolean(USER_LOGGED_OUT_SESSION_REMOVED)) {
            notifySessionRemoved()
        }
    }

    /**
     * The first call builds and shows the dialog, and later calls re-show that same instance.
     */
    protected fun showLoading() {
        if (progressDialog == null) {
            buildProgressDialog()
        } else {
            progressDialog!!.show()
        }
    }

    companion object {
        private const val USER_LOGGED_OUT_APP_NOT_SUPPORTED = "appNotSupportedLogout"
        private const val USER_LOGGED_OUT_INVALID_TOKEN = "invalidTokenLogout"
        private const val USER_LOGGED_OUT_SESSION_REMOVED = "sessionRemovedLogout"
        /**
         * The keys are private, so these helpers are the only way to set the extras that onCreate
         * checks.
         */
        fun addInvalidTokenExtras(intent: Intent) {
            intent.putExtra(USER_LOGGED_OUT_INVALID_TOKEN, true)
        }

        fun addNotSupportedAppExtras(intent: Intent) {
            intent.putExtra(USER_LOGGED_OUT_APP_NOT_SUPPORTED, true)
        }

        fun addSessionRemovedExtras(intent: Intent) {
            intent.putExtra(USER_LOGGED_OUT_SESSION_REMOVED, true)
        }
    }
}
