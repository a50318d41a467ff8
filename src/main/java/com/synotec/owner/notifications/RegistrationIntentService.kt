/*
 * Sends this device's FCM registration token to the backend for the current user. It records the
 * result in the default shared preferences under "fcmSentTokenToServer". Work arrives through
 * enqueue, either called directly or from RetryReceiver when a retry alarm fires. onHandleWork
 * uses the token stored under "fcmToken" or asks Firebase for a new one, and sendTokenToServer
 * uploads it off the main thread. A failed upload or an unexpected error clears the flag and arms
 * a two-minute alarm that enqueues the job again; a UserLoadingException clears the flag without
 * arming an alarm.
 */
package com.synotec.owner.notifications

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.SystemClock
import android.text.format.DateUtils
import androidx.core.app.JobIntentService
import androidx.preference.PreferenceManager
import app.request.CurrentUserManager
import app.request.FcmTokenApi
import app.schedulers.IoSchedulers
import app.schedulers.MainSchedulers
import com.synotec.owner.SynoTecOwnerApplication
import com.synotec.owner.core.domain.users.CarOwner
import com.synotec.owner.core.services.exceptions.UserLoadingException
import com.synotec.owner.core.utils.LogUtils
import com.google.firebase.messaging.FirebaseMessaging
import javax.inject.Inject

class RegistrationIntentService : JobIntentService() {
    /**
     * Filled by the injection in init, so it is set before onHandleWork can call
     * sendTokenToServer.
     */
    @Inject
    lateinit var fcmTokenManager: FcmTokenApi
    private lateinit var sharedPreferences: SharedPreferences

    /**
     * Injection runs in the constructor, before onCreate and before any work is handled.
     */
    init {
        SynoTecOwnerApplication.getAppComponent().injectRegistrationService(this)
    }

    override fun onCreate() {
        // scheduleRetry and markTokenSent read this field. A lateinit read before this assignment
        // would throw.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        super.onCreate()
    }

    /**
     * The intent's contents are never read; each run depends only on stored preferences and the
     * current user. The try covers only the synchronous steps. Failures inside the Firebase
     * listener or the upload subscription are handled by fetchToken's listener and
     * onRegistrationError, not by these catch blocks.
     */
    override fun onHandleWork(intent: Intent) {
        LogUtils.d("RegIntentService", "Handling Registration service work")

        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        try {
            val user = CurrentUserManager.getInstance().currentUser
            // A missing key yields the "" default, which is blank, so a device with no stored
            // token goes to fetchToken.
            val refreshedToken = prefs.getString("fcmToken", "")

            if (!refreshedToken.isNullOrBlank()) {
                sendTokenToServer(user, refreshedToken)
            }
            else {
                fetchToken(user)
            }

        } catch (e: UserLoadingException) {

            LogUtils.e(
                    "RegIntentService",
                    "Failed to complete token refresh. User not logged in anymore.",
                    e
            )

            // With false, the sent flag is cleared but no alarm is armed, so nothing runs again
            // until enqueue is called.
            scheduleRetry(false)

        } catch (e: Exception) {

            LogUtils.e("RegIntentService", "Failed to complete token refresh", e)

            scheduleRetry(true) // Retry sending

        }

    }

    /**
     * The token arrives asynchronously in the listener. A failed task is only logged: no retry is
     * armed and the sent flag is left unchanged.
     */
    private fun fetchToken(user: CarOwner) {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                LogUtils.w("RegIntentService", "Fetching FCM registration token failed", task.exception)
                return@addOnCompleteListener
            }

            // Get new FCM registration token
            val token = task.result as String

            sendTokenToServer(user, token)
        }
    }

    /**
     * Error consumer of the upload subscription, so every failed upload arms a retry.
     */
    private fun onRegistrationError(throwable: Throwable) {
        LogUtils.e("RegIntentService", "FCM Registration error: " + throwable.message)

        scheduleRetry(true)
    }

    /**
     * The flag is always cleared, whether or not a retry is scheduled.
     */
    private fun scheduleRetry(shouldRetry: Boolean) {
        sharedPreferences
                .edit()
                .putBoolean("fcmSentTokenToServer", false)
                .apply()

        if (shouldRetry) {
            // Need to retry GCM token registration later
            val alarm = getSystemService(Context.ALARM_SERVICE) as AlarmManager

            // FLAG_ONE_SHOT lets this PendingIntent fire once. Every retry uses request code 0 and
            // the same Intent, whose receiver enqueues the work again as a job.
            val retry = PendingIntent.getBroadcast(
                    this,
                    0,
                    Intent(this, RetryReceiver::class.java),
                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
            )

            // elapsedRealtime counts from boot, including sleep. For example, at 500,000 ms the
            // alarm is due at 500,000 + 2 × 60,000 = 620,000 ms. ELAPSED_REALTIME does not wake
            // the device, so a sleeping device delivers the alarm on its next wake.
            val timeToTry = SystemClock.elapsedRealtime() + DateUtils.MINUTE_IN_MILLIS * 2

            alarm.set(AlarmManager.ELAPSED_REALTIME, timeToTry, retry)

            LogUtils.i("RegIntentService", "GCM registration failed. Scheduling restart")
        }
        else {
            LogUtils.i("RegIntentService", "GCM registration failed. No restart scheduled")
        }

    }

    /**
     * Runs on the main scheduler after the backend call completes successfully.
     */
    private fun markTokenSent() {
        LogUtils.i("RegIntentService", "FCM Registration token sent to server!")


        // You should store a boolean that indicates whether the generated token has been
        // sent to your server. If the boolean is false, send the token to your server,
        // otherwise your server should have already received the token.
        sharedPreferences
                .edit()
                .putBoolean("fcmSentTokenToServer", true)
                .apply()
    }

    private fun sendTokenToServer(user: CarOwner, token: String) {
        LogUtils.d("RegIntentService", "Sending token to backend...")

        // The request runs on the io scheduler and its result is delivered on the main scheduler.
        // The user's id travels with the token.
        fcmTokenManager
                .updatePlatformToken(token, user.id)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.main())
                .subscribe({ markTokenSent() }, { onRegistrationError(it) })
    }

    /** Woken by the retry alarm: a job-based service can't be started directly. */
    class RetryReceiver : BroadcastReceiver() {
        /**
         * Re-enqueues through the same path as a fresh request, using the receiver's context.
         */
        override fun onReceive(context: Context, intent: Intent) = enqueue(context)
    }

    companion object {
        /**
         * JobIntentService needs the same job ID on every enqueue of this service class, so every
         * call passes 4777. The empty Intent is enough because onHandleWork ignores its contents.
         */
        fun enqueue(context: Context) {
            LogUtils.d("RegIntentService", "FCM Token registration enqueued")

            JobIntentService.enqueueWork(
                    context,
                    RegistrationIntentService::class.java,
                    4777,
                    Intent()
            )
        }
    }
}
