/*
 * Abstract activity base that restores the saved current user on creation and persists it on stop.
 * While resumed, it listens for three local broadcasts that each end the session by finishing
 * every activity in the task affinity, logging the user out and opening the matching
 * InitialFlowActivity screen. Registration in onResume and removal in onPause mean only the
 * foreground activity reacts to these broadcasts. Subclasses also get helpers for fragment swaps,
 * fullscreen mode, toolbar setup and screen tracking.
 */
package app.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import analytics.Analytics
import app.request.CurrentUserManager
import com.synotec.owner.R
import com.synotec.owner.core.components.FontManager
import com.synotec.owner.core.services.exceptions.SynoTecStripeException
import com.synotec.owner.core.services.exceptions.NoUserLoadedException
import com.synotec.owner.core.services.exceptions.UserLoadingException
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.ui.offline.InitialFlowActivity
import java.io.IOException

abstract class BaseActivity : AppCompatActivity() {

    /**
     * The three receivers run the same close, logout and redirect sequence and differ only in
     * which redirect intent they launch.
     */
    private val appNotSupportedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            finishAffinity()
            logoutUser()
            startActivity(getAppNotSupportedRedirectIntent())
        }
    }

    private val invalidTokenReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            finishAffinity()
            logoutUser()
            startActivity(getInvalidTokenRedirectIntent())
        }
    }

    private val sessionRemovedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            finishAffinity()
            logoutUser()
            startActivity(getSessionRemovedRedirectIntent())
        }
    }

    private fun getAppNotSupportedRedirectIntent(): Intent {
        return InitialFlowActivity.createNotSupportedAppIntent(this)
    }

    private fun getInvalidTokenRedirectIntent(): Intent {
        return InitialFlowActivity.createInvalidTokenIntent(this)
    }

    private fun getSessionRemovedRedirectIntent(): Intent {
        return InitialFlowActivity.createSessionRemovedIntent(this)
    }

    /**
     * Every listed failure is logged and swallowed, so onCreate carries on with no user loaded. A
     * read error is only a warning, while a corrupt saved object or a failed stripe fetch is
     * reported as non-fatal.
     */
    private fun loadCurrentUserIfNeeded() {

        //restore a previously saved user, if any
        try {
            CurrentUserManager.getInstance().loadSavedUser(this)
        } catch (e: IOException) {
            LogUtils.w("BaseActivity", "User could not be restored. If any logged in...")
        } catch (e: ClassNotFoundException) {
            //persisted user (local saved) is corrupted.
            LogUtils.nonFatal("BaseActivity", "User could not be restored. If any logged in...", e)
        } catch (e: SynoTecStripeException) {
            //if local data exists, but cannot be restored from stripe...
            LogUtils.nonFatal("BaseActivity", "User stripe data could not be retrieved", e)
        }

    }

    /**
     * A failed logout is only logged, so the calling receiver still goes on to the redirect
     * screen.
     */
    private fun logoutUser() {
        try {
            CurrentUserManager.getInstance().userLoggedOut(this)
        } catch (e: UserLoadingException) {
            LogUtils.e("BaseActivity", "Cannot logout user. User already logged out", e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fonts are initialised before the user is restored, on every activity creation.
        FontManager.init(assets)
        loadCurrentUserIfNeeded()
    }

    override fun onPause() {
        // Each unregister pairs with a register in onResume, so a receiver is never left
        // registered while the activity is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(appNotSupportedReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(invalidTokenReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(sessionRemovedReceiver)
        super.onPause()
    }

    override fun onResume() {
        // These action strings must match exactly what senders broadcast, or the receivers never
        // fire.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(appNotSupportedReceiver, IntentFilter("appNotSupported"))
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(invalidTokenReceiver, IntentFilter("invalidToken"))
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(sessionRemovedReceiver, IntentFilter("sessionRemoved"))
        super.onResume()
    }

    /**
     * Saving on every stop keeps the stored user current. When no user is loaded, the exceptions
     * are expected and logged at debug level only.
     */
    override fun onStop() {
        try {
            CurrentUserManager.getInstance().saveCurrentUser(this)
        } catch (e: UserLoadingException) {
            LogUtils.d("BaseActivity", "No logged user to persist.")
        } catch (e: NoUserLoadedException) {
            LogUtils.d("BaseActivity", "No logged user to persist.")
        }
        super.onStop()
    }

    protected fun replaceFragmentInContainer(
        fragment: Fragment,
        @IdRes containerId: Int,
        addToBackstack: Boolean
    ) {
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        // The back stack entry is named after the fragment's class name, and the replace in the
        // same transaction is what gets reversed on back.
        if (addToBackstack) transaction.addToBackStack(fragment.javaClass.name)
        transaction.replace(containerId, fragment)
        transaction.commit()
    }

    protected fun enableFullscreen() {
        // Window features must be requested before content is set, so this helper has to be called
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    protected fun setupToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        // If no action bar was set, the whole block is skipped.
        supportActionBar?.apply {
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(false)
            setHomeAsUpIndicator(R.drawable.ic_back)
            setDisplayOptions(6)
        }
    }

    protected fun trackScreen(name: String) {
        Analytics.trackScreen(this, name)
    }
}
