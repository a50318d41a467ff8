/*
 * Gets a new session token for the current user by signing in again. refreshToken records the old
 * token, skips the network if that token was already refreshed, and otherwise calls requestAuth.
 * requestAuth uses a Google ID token when the signed-in Google account's email matches the user,
 * and falls back to email and password. applyLoginParser then turns error flags into exceptions,
 * or stores the new token on the current user and passes the returned configuration to
 * BeConfigurationUtils. Dependencies are injected in init, so the application component must exist
 * before a TokenManager is built.
 */
package app.auth

import android.content.Context
import android.content.pm.PackageManager
import app.request.CurrentUserManager
import app.request.GoogleLoginApi
import app.request.SignInApi
import com.synotec.owner.SynoTecOwnerApplication
import com.synotec.owner.core.activities.backend.request.InvalidTokenException
import com.synotec.owner.core.activities.backend.request.VersionNotSupportedException
import com.synotec.owner.core.domain.users.CarOwner
import com.synotec.owner.core.domain.users.SynoTecUser
import com.synotec.owner.core.services.exceptions.UserLoadingException
import com.synotec.owner.core.utils.AndroidUtils
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.core.utils.SecurityUtils
import com.synotec.owner.core.utils.beConfiguration.BeConfigurationUtils
import com.synotec.owner.data.network.parser.LoginParser
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.tasks.Tasks
import java.io.IOException
import java.util.concurrent.ExecutionException
import javax.inject.Inject

class TokenManager {

    /**
     * Set by the injection in init; reading either lateinit field before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var manager: SignInApi

    @Inject
    lateinit var googleAuthManager: GoogleLoginApi
    /**
     * Assigned only in initGoogleSignIn, which requestAuth calls before it uses silentSignIn.
     */
    private lateinit var mGoogleSignInClient: GoogleSignInClient

    init {
        SynoTecOwnerApplication.getAppComponent()
            .injectTokenManager(this)
    }

    @Throws(UserLoadingException::class)
    private fun fetchCurrentUser(): CarOwner? = CurrentUserManager.getInstance().currentUser

    @Throws(PackageManager.NameNotFoundException::class, InterruptedException::class)
    private fun requestAuth(
        currentUser: CarOwner?,
    ): LoginParser {
        // Stays null when silent sign-in fails with ExecutionException, which sends the refresh to
        // the password branch.
        var account: GoogleSignInAccount? = null
        try {
            initGoogleSignIn()
            // if you have multiple account on the device, but have logged in only with one account (e.g. gmail) in the app
            account = GoogleSignIn.getLastSignedInAccount(SynoTecOwnerApplication.getAppContext())
            // if there is no account retrieved or account token is expired, try to get token silently
            if (account == null || account.isExpired) {
                LogUtils.i("TokenManager", "No Google account retrieved or expired. So silent sign in in progress")
                // Tasks.await blocks until silent sign-in completes and throws on the main thread,
                // so refreshes must run on a background thread.
                account = Tasks.await(mGoogleSignInClient.silentSignIn())
            }
        } catch (e: ExecutionException) {
            LogUtils.w("TokenManager", "User could not be automatically logged in. Continue without Google Auth")
        }
        // The Google path is taken only when the account email equals the user's email. A null
        // user reaches currentUser!! in the other branch, and refreshToken catches that exception
        // and returns an empty string.
        return if (account != null && account.email == currentUser?.email) {
            // the Token is refreshed with Google Auth
            LogUtils.i("TokenManager", "Google account detected. Refreshing token...")
            // blockingGet waits for the single result, so the whole refresh is synchronous on the
            // calling thread.
            googleAuthManager.googleAuth(
                account.idToken,
                AndroidUtils.getDeviceId(SynoTecOwnerApplication.getAppContext()),
                AndroidUtils.getAppVersionWithoutTestExtras(SynoTecOwnerApplication.getAppContext()),
            ).blockingGet()
        } else {
            // the Token is refreshed with email & password if existed
            LogUtils.i("TokenManager", "Google account NOT detected. Refreshing token...")
            manager.signIn(
                currentUser!!.email,
                currentUser.password,
                AndroidUtils.getDeviceId(SynoTecOwnerApplication.getAppContext()),
                AndroidUtils.getAppVersionWithoutTestExtras(SynoTecOwnerApplication.getAppContext()),
            ).blockingGet()
        }
    }


    @Suppress("ThrowableNotThrown", "DEPRECATION")
    private fun initGoogleSignIn() {
        // requestIdToken makes account.idToken available for googleAuth, using the client ID
        // returned by SecurityUtils.decodeString.
        val gso: GoogleSignInOptions =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(SecurityUtils.decodeString("ODM2MDc0MjYwOTM0LWcwa2pmZ2NnNTQ5czJxcDN2MXU5dGVpczQ5bmQxaXVmLmFwcHMuZ29vZ2xldXNlcmNvbnRlbnQuY29t"))
                .build()
        mGoogleSignInClient = GoogleSignIn.getClient(SynoTecOwnerApplication.getAppContext(), gso)
    }

    @Throws(InvalidTokenException::class, VersionNotSupportedException::class, InterruptedException::class)
    private fun applyLoginParser(parser: LoginParser) {
        LogUtils.d("TokenManager", "Token refreshed successfully")
        val newToken = parser.getToken()
        parser.apply {
            // The version check wins when both flags are set. Either exception is thrown before
            // saveToken, so the user keeps the old token.
            if (isAppVersionNotSupported) {
                throw VersionNotSupportedException()
            } else if (isInvalidToken) {
                throw InvalidTokenException(newToken)
            } else {
                saveToken(newToken)
                val appContext: Context = SynoTecOwnerApplication.getAppContext()
                BeConfigurationUtils.completeConfData(
                    appContext, getConfiguration(),
                    getParameters(), getHoursOfOperation(),
                    getHoursMarqueeData()
                )
            }
        }
    }

    /**
     * lastRefreshedToken holds the old token whose refresh last stored a new token on this
     * instance; pendingOldToken holds the one being refreshed now.
     */
    private var lastRefreshedToken: String? = null
    private var pendingOldToken: String? = null

    /**
     * lastRefreshedToken changes only when a non-empty token is saved, so after a failed refresh
     * the next call with the same old token signs in again.
     */
    private fun saveToken(newToken: String?) {
        if (!newToken.isNullOrEmpty()) {
            try {
                // remember the old token, so the same token is not refreshed twice
                lastRefreshedToken = pendingOldToken
                LogUtils.d("TokenManager", "Token updated to user: ${newToken.takeLast(10)}")
                // Without a loaded user this throws and is caught, so nothing is stored, yet
                // refreshToken still returns the new token to its caller.
                CurrentUserManager.getInstance().currentUser!!.token = newToken
            } catch (e: Exception) {
                LogUtils.w("TokenManager", "Failed adding token header " + e.localizedMessage)
            }
        }
    }

    @Synchronized
    @Throws(UserLoadingException::class, VersionNotSupportedException::class, InvalidTokenException::class)
    fun refreshToken(oldToken: String): String {

        pendingOldToken = oldToken

        val user: CarOwner? = fetchCurrentUser()
        // Stays empty when an exception is caught rather than rethrown, and TokenInterceptor then
        // retries with an empty token.
        var value = ""

        if (oldToken == lastRefreshedToken) {
            LogUtils.d("TokenManager", "Token already refreshed for this token: ${oldToken.takeLast(10)}")
            // user!! runs outside the try, so a missing user throws to the caller instead of being
            // logged.
            return user!!.token
        } else {
            try {
                LogUtils.i("TokenManager", "Updating token: ${oldToken.takeLast(10)}")
                val parser = requestAuth(user)
                // Read before applyLoginParser, so an IOException while saving the configuration
                // still returns the new token.
                value = parser.getToken() ?: ""
                applyLoginParser(parser)
            } catch (e: InvalidTokenException) {
                throw e
            } catch (e: VersionNotSupportedException) {
                throw e
            } catch (e: PackageManager.NameNotFoundException) {
                LogUtils.nonFatal(
                    "TokenManager", "Could not create auto sign in request! [Automatic]", e)
            } catch (e: IOException) {
                LogUtils.nonFatal(
                    "TokenManager",
                    "Could not save Backend configuration! [Automatic]",
                    e)
            } catch (e: Exception) {
                LogUtils.e("TokenManager", "Token refresh error ${e.message}")
            }
        }

        return value
    }

    val token: String
        get() {
            var token = ""

            try {
                val user: SynoTecUser? = fetchCurrentUser()
                if (user?.hasToken() == true)
                    token = user.token
            } catch (e: UserLoadingException) {
                LogUtils.w("TokenManager", "Error retrieving token. User not logged in yet")
            }

            return token
        }
}
