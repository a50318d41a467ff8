/*
 * Each method writes one info-level log line under the Analytics tag, with its arguments formatted
 * into a label. Nulls print as the word null, and the permissions list prints in its list form.
 */
package analytics

import android.content.Context
import android.util.Log

/** Screen, share and permission events; no analytics service is wired in, so they go to the log. */
object Analytics {
    private const val TAG = "Analytics"

    @JvmStatic
    fun trackScreen(context: Context?, screenName: String?) {
        Log.i(TAG, "screen: $screenName")
    }

    @JvmStatic
    fun trackShare(target: String?) {
        Log.i(TAG, "share: $target")
    }

    @JvmStatic
    fun logPermissionsDenied(eventId: Long?, permissions: List<String>) {
        Log.i(TAG, "permissions denied ($eventId): $permissions")
    }
}
