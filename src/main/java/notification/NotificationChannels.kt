/*
 * Registers the app's one notification channel with the system; from Android O a notification is
 * only shown when its channel id, here DEFAULT, has been created.
 */
package notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import com.synotec.owner.R

/** The notification channels the app posts to; "default" carries the push messages. */
object NotificationChannels {
    const val DEFAULT = "default"

    @RequiresApi(Build.VERSION_CODES.O)
    fun createChannels(context: Context) {
        // The name is read from resources, so it follows the device language; calling this again
        // with the same id is allowed.
        val channel = NotificationChannel(DEFAULT, context.getString(R.string.notification_channel_default), NotificationManager.IMPORTANCE_DEFAULT)
        context.getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
    }
}
