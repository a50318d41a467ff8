/*
 * One shared tracker, reached from Java as AppTracker.getInstance(), whose start passes the
 * activity on to the attribution library's start call.
 */
package tracking

import android.app.Activity
import com.appsflyer.AppsFlyerLib

/** Reports an app start from the launcher screen to the install-attribution service. */
class AppTracker private constructor() {

    fun start(activity: Activity) {
        AppsFlyerLib.getInstance().start(activity)
    }

    companion object {
        @JvmStatic
        val instance = AppTracker()
    }
}
