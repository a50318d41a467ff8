/*
 * Decides what follows the end of the current user's active request: either a broadcast asking for
 * a rating, or clearing the request. Both paths start from CurrentUserManager, and when no user is
 * loaded they stop with a warning log. MapViewModel calls this when a checked request turns out
 * completed.
 */
package app.notifier

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.request.CurrentUserManager
import com.synotec.owner.core.services.exceptions.UserLoadingException
import com.synotec.owner.core.utils.LogUtils

/**
 * Tells the app that the active request has ended.
 */
class ServiceNotifier {

    companion object {
        /**
         * A completed request still to be rated goes out on "com.synotec.owner.rate", on which the
         * job-status map opens the rating screen. Any other ended request is dropped, so the user's
         * state turns idle and the menu goes back to the dashboard; this runs after the current
         * state change has reached every observer.
         */
        fun onRequestFinished(context: Context?) {
            // A null context ends the call with no effect, since both the rate check and the
            // broadcast need one.
            context ?: return
            val manager = CurrentUserManager.getInstance()
            try {
                val user = manager.currentUser
                val request = user.activeRequest ?: return
                if (request.shouldShowRate(context, user)) {
                    // LocalBroadcastManager delivers only to receivers registered in this process,
                    // and the request travels as the extra named request.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.synotec.owner.rate").putExtra("request", request))
                } else {
                    // The clear is posted to the main looper instead of being called directly, so
                    // it never runs inside the caller's stack.
                    Handler(Looper.getMainLooper()).post { dropActiveRequest() }
                }
            } catch (e: UserLoadingException) {
                LogUtils.w("ServiceNotifier", "Request finished after the user logged out")
            }
        }

        private fun dropActiveRequest() {
            try {
                CurrentUserManager.getInstance().setActiveRequest(null)
            } catch (e: UserLoadingException) {
                LogUtils.w("ServiceNotifier", "Request finished after the user logged out")
            }
        }
    }
}
