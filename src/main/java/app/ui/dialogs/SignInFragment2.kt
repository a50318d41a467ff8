/*
 * Leaves the email and password login to the parent class and adds the layout, the forgot-password
 * and Google buttons, the Google callbacks and what follows success. The status fetch is hooked
 * onto the parent's extra-calls step, so it runs only after those succeed, and its request joins
 * loginDisposables along with the Google one.
 */
package app.ui.dialogs

import android.content.Context
import android.view.View
import android.widget.Button
import app.request.CurrentUserManager
import app.request.SubscriptionStatusApi
import app.schedulers.IoSchedulers
import app.schedulers.MainSchedulers
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.ApiException
import com.synotec.owner.R
import com.synotec.owner.SynoTecOwnerApplication
import com.synotec.owner.core.activities.fragments.SignInFragment
import com.synotec.owner.core.domain.requests.SynoTecRequest
import com.synotec.owner.core.utils.AndroidUtils
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.model.subscription.SubscriptionStatusParser
import com.synotec.owner.ui.offline.InitialFlowActivity
import com.synotec.owner.ui.shared.main.MainActivity
import javax.inject.Inject

/**
 * The owner's sign-in screen: email and password through SignInFragment, or the Google token that
 * InitialFlowActivity hands over. After sign-in it loads the subscription status too, then opens
 * the main screen.
 */
class SignInFragment2 : SignInFragment(), AuthResultListener {

    /**
     * Set by the injector from onAttach; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var subscriptionStatusApi: SubscriptionStatusApi

    override val layoutId: Int
        get() = R.layout.fragment_sign_in

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs after super.onAttach and before any view exists, so the field is set before either
        // button can start a sign-in.
        SynoTecOwnerApplication.getAppComponent().injectSignInFragment2(this)
    }

    override fun doOnCreateView(rootView: View): View {
        // Both listeners cast the host to InitialFlowActivity, so this fragment needs that
        // activity as its host.
        rootView.findViewById<Button>(R.id.sign_in_forgot).setOnClickListener {
            (activity as InitialFlowActivity).changeFragment(ResetPasswordFragment(), "resetPassword", true)
        }
        rootView.findViewById<SignInButton>(R.id.googleSignIn).setOnClickListener {
            (activity as InitialFlowActivity).startSignIn()
        }
        return rootView
    }

    override fun updateUserRequest(request: SynoTecRequest?) {
        CurrentUserManager.getInstance().setActiveRequest(request)
    }

    /**
     * Wraps the parent's callback: the parent's own extra calls run first, their success leads to
     * the status fetch, and their failure passes straight through without it.
     */
    override fun makeSomeExtraCallsToServices(innerCallback: SignInInnerCallback) {
        super.makeSomeExtraCallsToServices(object : SignInInnerCallback {
            override fun onSuccess() {
                loadSubscriptionStatus(innerCallback)
            }

            override fun onFailure() {
                innerCallback.onFailure()
            }
        })
    }

    private fun loadSubscriptionStatus(callback: SignInInnerCallback) {
        loginDisposables.add(subscriptionStatusApi.fetchSubscriptionStatus()
            .subscribeOn(IoSchedulers.io())
            .observeOn(MainSchedulers.main())
            .subscribe({ parser: SubscriptionStatusParser ->
                try {
                    // An unreadable status only logs a non-fatal; callback.onSuccess runs on every
                    // path, success or error, so the status never stops sign-in.
                    CurrentUserManager.getInstance().currentUser.status = parser.item
                } catch (e: Exception) {
                    LogUtils.nonFatal(TAG, "Subscription status could not be read", e)
                }
                callback.onSuccess()
            }) { error: Throwable ->
                // The subscription status is shown later on the dashboard; without it sign-in goes on.
                LogUtils.w(TAG, "Subscription status could not be loaded: " + error.message)
                callback.onSuccess()
            })
    }

    /**
     * Finishing the host after starting the main screen keeps Back from returning to sign-in.
     */
    override fun redirectAfterSignIn() {
        dismissProgressDialog()
        MainActivity.start(activity)
        requireActivity().finish()
    }

    override fun onSuccess(s: String?) {
        (activity as InitialFlowActivity).hideLoading()
        // hideLoading runs on every call; a null s stops here, so no progress dialog is shown.
        if (s == null) return
        showProgressDialog("", getString(R.string.loading_user))
        val context = SynoTecOwnerApplication.getAppContext()
        // Sends the device id and the version with its test suffix removed; the result goes to the
        // parent's onLoginSuccess or onLoginError on the main thread.
        loginDisposables.add(googleAuthManager.googleAuth(s, AndroidUtils.getDeviceId(context), AndroidUtils.getAppVersionWithoutTestExtras(context))
            .subscribeOn(IoSchedulers.io())
            .observeOn(MainSchedulers.main())
            .subscribe({ parser -> onLoginSuccess(parser) }, { error -> onLoginError(error) }))
    }

    override fun onFailure(e: ApiException) {
        LogUtils.e(TAG, "Google sign-in error: " + e.statusCode)
        // This path shows no message; it only logs the status code and closes the dialog.
        dismissProgressDialog()
    }

    companion object {
        private const val TAG = "SignInFragment2"

        fun newInstance(): SignInFragment2 = SignInFragment2()
    }
}
