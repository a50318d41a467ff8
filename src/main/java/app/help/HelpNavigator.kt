/*
 * Opening help only records the screen name through Analytics.trackScreen; no screen is started
 * here.
 */
package app.help

import android.content.Context
import analytics.Analytics

/** Follows the user into the help centre: records the help screen they opened. */
object HelpNavigator {
    fun open(context: Context, screenName: String) {
        Analytics.trackScreen(context, screenName)
    }
}
