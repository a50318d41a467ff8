/*
 * Menu entry that shows the help center after the Zendesk support SDK finishes setup.
 * createFragment passes the current user and a callback to ZendeskHelper. On success, the callback
 * opens the help screen through HelpNavigator. Any failure, including a user that cannot be
 * loaded, is only logged. Nothing is returned for the menu to place.
 */
package app.ownermenu

import android.content.Context
import android.util.Pair
import androidx.fragment.app.FragmentManager
import com.synotec.owner.R
import com.synotec.owner.core.activities.fragments.BaseSynoTecFragment
import com.synotec.owner.core.services.exceptions.UserLoadingException
import com.synotec.owner.core.utils.LogUtils
import com.zendesk.service.ErrorResponse
import com.zendesk.service.Header
import com.zendesk.service.ZendeskCallback
import app.help.HelpNavigator
import app.request.CurrentUserManager
import support.ZendeskHelper

class HelpMenuItem : OwnerMenuItem() {

    override fun getTitleResId(): Int = R.string.help

    override fun opensActivity(): Boolean = true

    override fun createFragment(context: Context, fragmentManager: FragmentManager): Pair<BaseSynoTecFragment, String>? {
        // Opens the help screen once the Zendesk SDK has been set up
        val helpSetupCallback = object : ZendeskCallback<String>() {
            // Setup errors are only logged, so the user sees no help screen in that case.
            override fun onError(response: ErrorResponse) {
                LogUtils.e("OwnerMenuManager", "Zendesk SDK setup error: " + response.reason)
            }

            // The string payload is ignored; success alone triggers navigation.
            override fun onSuccess(discard: String) {
                LogUtils.i("OwnerMenuManager", "Zendesk SDK setup success")
                HelpNavigator.open(context, "Help")
            }
        }
        // A UserLoadingException raised while reading the current user or inside the helper is
        // recorded as non-fatal. It then goes through the same error path as an SDK failure.
        try {
            ZendeskHelper.showHelpCenter(context, helpSetupCallback, CurrentUserManager.getInstance().currentUser)
        } catch (e: UserLoadingException) {
            LogUtils.nonFatal("OwnerMenuManager", "Anonymous user on FAQ screen. This should not be happening!!", e)
            // Calling onError directly keeps a single failure path, and the synthetic response
            // carries its reason into the error log.
            helpSetupCallback.onError(NotLoggedInErrorResponse())
        }
        return null
    }

    companion object {
        /**
         * Minimal ErrorResponse for the not-logged-in case. It has a fixed reason and status 0, no
         * URL, body, body type or headers, and every error-kind flag is false.
         */
        private class NotLoggedInErrorResponse : ErrorResponse {
            override fun getUrl(): String? = null

            override fun getStatus() = 0

            override fun getReason() = "User not logged in!"

            override fun getResponseBody(): String? = null

            override fun getResponseBodyType(): String? = null

            override fun isConversionError() = false

            override fun isNetworkError() = false

            override fun getResponseHeaders(): List<Header>? = null

            override fun isHTTPError() = false
        }
    }

}
