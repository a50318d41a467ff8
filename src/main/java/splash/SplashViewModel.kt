/*
 * Makes the start decision once the screen reports whether a session exists, and answers on one of
 * three LiveData streams that the screen observes to navigate. For a signed-in user the requests
 * and then the subscription status are fetched, stored in CurrentUserManager on the main thread,
 * and only then announced. ready turns true just before any answer is posted; it is volatile so a
 * reader on another thread sees that write.
 */
package splash

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.request.CurrentUserManager
import app.request.RequestStatusApi
import app.request.SubscriptionStatusApi
import app.schedulers.IoSchedulers
import app.schedulers.MainSchedulers
import com.synotec.owner.SynoTecOwnerApplication
import com.synotec.owner.core.services.exceptions.UserLoadingException
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.data.network.parser.BaseParser
import com.synotec.owner.data.network.parser.RequestStatusParser
import com.synotec.owner.model.subscription.SubscriptionStatusParser
import javax.inject.Inject

/**
 * Decides where the app starts: a signed-out user goes to onboarding; a signed-in one gets the
 * active request and the subscription status loaded into the current user, then goes to the main
 * screen. A failed load is reported as a user-info result: onboarding when the session is over,
 * the error state otherwise.
 */
class SplashViewModel : ViewModel() {

    @Inject
    lateinit var subscriptionStatusApi: SubscriptionStatusApi

    @Inject
    lateinit var requestStatusApi: RequestStatusApi

    private val authResult = MutableLiveData<AuthResult>()
    private val mainNavigation = MutableLiveData<MainNavigationResult>()
    private val userInfo = MutableLiveData<UserInfoResult>()

    @Volatile
    private var ready = false

    init {
        SynoTecOwnerApplication.getAppComponent().injectSettingsFragment(this)
    }

    fun isReady(): Boolean = ready

    fun authResultLiveData(): LiveData<AuthResult> = authResult

    fun mainNavigationLiveData(): LiveData<MainNavigationResult> = mainNavigation

    fun userInfoLiveData(): LiveData<UserInfoResult> = userInfo

    fun onLoginStateChecked(loggedIn: Boolean) {
        if (!loggedIn) {
            ready = true
            // A signed-out user needs no backend call, so ready and the result are set at once.
            authResult.value = AuthResult()
            return
        }
        requestStatusApi.fetchRequests()
            .flatMap { requests -> subscriptionStatusApi.fetchSubscriptionStatus().map { status -> Pair(requests, status) } }
            .subscribeOn(IoSchedulers.io())
            .observeOn(MainSchedulers.main())
            .subscribe({ (requests, status) -> onUserInfoLoaded(requests, status) }, { error -> onUserInfoError(error) })
    }

    private fun onUserInfoLoaded(requests: RequestStatusParser, status: SubscriptionStatusParser) {
        // Storing the results can throw as well, so any exception there takes the failure path
        // instead of reaching mainNavigation.
        try {
            CurrentUserManager.getInstance().setActiveRequest(requests.item)
            CurrentUserManager.getInstance().currentUser.status = status.item
        } catch (e: Exception) {
            onUserInfoError(e)
            return
        }
        ready = true
        mainNavigation.value = MainNavigationResult()
    }

    private fun onUserInfoError(error: Throwable) {
        LogUtils.w(TAG, "User information could not be loaded: " + error.message)
        val code = error.message
        // Example: a UserLoadingException, or a message that is an invalid-token, expired-token,
        // removed-session or unsupported-app-version code, gives needsOnBoarding true; any other
        // error gives false, and the screen shows its error state.
        val sessionOver = error is UserLoadingException || BaseParser.isInvalidToken(code)
                || BaseParser.isExpiredToken(code) || BaseParser.isSessionRemoved(code)
                || BaseParser.isAppVersionNotSupported(code)
        ready = true
        userInfo.value = UserInfoResult(sessionOver, error)
    }

    /** The user is signed out. */
    class AuthResult

    /** The user is signed in and their state is loaded. */
    class MainNavigationResult

    /**
     * getError keeps the original throwable for the screen.
     */
    class UserInfoResult(private val onBoarding: Boolean, private val cause: Throwable?) {
        fun needsOnBoarding(): Boolean = onBoarding

        fun getError(): Throwable? = cause
    }

    companion object {
        private const val TAG = "SplashViewModel"
    }
}
