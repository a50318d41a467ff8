/*
 * Startup screen that decides where the user goes next, based on whether a saved user is logged in
 * and what the view model reports back. On every start it restores the saved user and passes the
 * logged-in flag to the view model. It then reacts to whichever of three LiveData streams fires.
 * An auth result, or a user-info result that needs onboarding, opens onboarding, and a
 * main-navigation result opens the main screen. Any other user-info result shows an error panel
 * whose retry repeats the login check, and a pre-draw listener holds the first frame until the
 * view model reports ready.
 */
package com.synotec.owner.ui.splash

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.synotec.owner.R
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.ui.onBoarding.OnBoardingActivity
import com.synotec.owner.ui.shared.main.MainActivity
import app.request.CurrentUserManager
import com.synotec.owner.R.id as ViewIds
import splash.SplashViewModel
import tracking.AppTracker
import app.ui.BaseActivity

class SplashActivity : BaseActivity() {

    private val viewModel = SplashViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableFullscreen()

        // Only the task's root instance runs the flow; a second launch on top of an existing task
        // closes itself before any tracking or layout happens.
        if (!isTaskRoot) {
            finish()
            return
        }

        AppTracker.instance.start(this)

        trackScreen("Splash")

        setContentView(R.layout.activity_splash)
        // Hold back drawing until the view model reports it is ready.
        findViewById<ConstraintLayout>(ViewIds.root).viewTreeObserver.addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {
                // Returning false cancels this frame's draw, and once the view model is ready the
                // listener removes itself so later frames draw normally.
                override fun onPreDraw(): Boolean {
                    return if (viewModel.isReady()) {
                        findViewById<ConstraintLayout>(ViewIds.root).viewTreeObserver.removeOnPreDrawListener(this)
                        true
                    } else {
                        false
                    }
                }
            }
        )

        viewModel.authResultLiveData().observe(this) { result -> handleAuthResult(result) }
        viewModel.mainNavigationLiveData().observe(this) { result -> navigateToMain(result) }
        viewModel.userInfoLiveData().observe(this) { result -> handleUserInfoResult(result) }
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start rather than only on creation, so returning to the screen
        // re-checks login and sends the fresh flag to the view model.
        viewModel.onLoginStateChecked(checkLoginState())
    }

    /**
     * A result that does not need onboarding is handled as a failure: the spinner hides, the error
     * panel replaces the splash image, and the retry link shows the spinner and repeats the login
     * check.
     */
    private fun handleUserInfoResult(result: SplashViewModel.UserInfoResult?) {
        result ?: return
        if (result.needsOnBoarding()) {
            navigateToOnBoarding()
            return
        }
        val progressBar = findViewById<ProgressBar>(ViewIds.progressBar)

        progressBar.visibility = View.INVISIBLE

        LogUtils.w(TAG, "An error occurred when getting user information: ${result.getError()}")

        findViewById<View>(ViewIds.errorState).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(ViewIds.splashImage).visibility = View.GONE

        findViewById<AppCompatTextView>(ViewIds.tryAgain).setOnClickListener {
            progressBar.visibility = View.VISIBLE
            viewModel.onLoginStateChecked(checkLoginState())
        }
    }

    private fun handleAuthResult(result: SplashViewModel.AuthResult?) {
        result ?: return
        navigateToOnBoarding()
    }

    private fun navigateToMain(result: SplashViewModel.MainNavigationResult?) {
        result ?: return

        MainActivity.start(this)
        // Finishing right after starting the next screen keeps the splash off the back stack.
        finish()
    }

    private fun navigateToOnBoarding() {
        OnBoardingActivity.start(this)

        finish()
    }

    /**
     * Loads the saved user before reading isUserLoggedIn, so the flag reflects the restore
     * attempt, and returns the default false if either call throws.
     */
    private fun checkLoginState(): Boolean {
        var allowedToEnter = false

        try {
            CurrentUserManager.getInstance().loadSavedUser(this)
            allowedToEnter = CurrentUserManager.getInstance().isUserLoggedIn
        } catch (e: Exception) {
            // Any failure while restoring the user counts as logged out.
        }

        return allowedToEnter
    }

    companion object {
        private const val TAG = "SplashActivity"
    }
}
