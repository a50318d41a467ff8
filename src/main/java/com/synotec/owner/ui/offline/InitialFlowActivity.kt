/*
 * Runs the sign-in and sign-up screen and handles Google sign-in for it. onCreate reads the "MODE"
 * extra and adds a fragment tagged "signUp" or "signIn", then builds the Google client.
 * startSignIn shows loading and launches the Google intent with request code 2644, and
 * onActivityResult sends that code to handleSignInResult. handleSignInResult passes the ID token,
 * or the ApiException, to the tagged fragment found through authFragment. Any failure other than
 * status 12501 also shows a retry snackbar. Companion functions build launch intents or start the
 * activity with shared-element transitions.
 */
package com.synotec.owner.ui.offline

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import app.ui.dialogs.AuthResultListener
import app.ui.dialogs.SignInFragment2
import com.synotec.owner.R
import com.synotec.owner.core.activities.BaseInitActivity
import com.synotec.owner.core.components.FontManager
import com.synotec.owner.core.utils.AndroidScreenUtils
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.core.utils.SecurityUtils
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.synotec.owner.R.id as ViewIds
import signup.SignUpFragment

class InitialFlowActivity : BaseInitActivity() {

  /**
   * Set in configureGoogleSignIn during onCreate. Calling startSignIn before that throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var googleSignInClient: GoogleSignInClient

  /**
   * Looked up again on every access. The "signUp" fragment wins over "signIn", and the result is
   * null when neither is attached.
   */
  private val authFragment: AuthResultListener?
    get() =
      (supportFragmentManager.findFragmentByTag("signUp")
          ?: supportFragmentManager.findFragmentByTag("signIn")) as AuthResultListener?

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only 2644, the code startSignIn passes, is handled here. Any other code reaches only super.
    when (requestCode) {
      // Google sign-in request
      2644 -> {
        val task = GoogleSignIn.getSignedInAccountFromIntent(data)
        handleSignInResult(task)
      }
    }
  }

  override fun onBackPressed() {
    // If sign-up is the root fragment with an empty back stack, the activity finishes with the
    // reverse shared-element transition. Otherwise back follows the default path.
    if (supportFragmentManager.backStackEntryCount == 0 &&
        supportFragmentManager.findFragmentByTag("signUp") != null) {
      supportFinishAfterTransition()
    } else {
      super.onBackPressed()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    FontManager.init(assets)
    setContentView(R.layout.activity_initial_flow)
    configureGoogleSignIn()
    // Runs only on a fresh start, because after recreation the fragment manager restores the
    // fragment added before.
    if (savedInstanceState == null) {
      val extras = intent.extras
      val mode = extras?.getString("MODE")
      // Any mode other than "SIGN_UP" opens sign-in, including a missing extra or null extras. The
      // tags match the ones authFragment and onBackPressed look up.
      if (mode == "SIGN_UP") {
        changeFragment(SignUpFragment(), "signUp")
      } else {
        changeFragment(SignInFragment2(), "signIn")
      }
    }
  }

  fun showSnackbar(message: String, listener: View.OnClickListener? = null) {
    // The snackbar is anchored to frame_container, and a retry action is added only when a
    // listener is passed.
    val snackbar = Snackbar.make(findViewById<FrameLayout>(ViewIds.frame_container), message, Snackbar.LENGTH_LONG)
    listener?.let { snackbar.setAction(R.string.retry, it) }
    val sbParams = snackbar.view.layoutParams as ViewGroup.MarginLayoutParams
    // 12dp becomes the margin on all four sides. The params are assigned back so the new margins
    // take effect.
    val margin = AndroidScreenUtils.dpToPixel(this, 12).toInt()
    sbParams.setMargins(margin, margin, margin, margin)
    snackbar.view.layoutParams = sbParams
    snackbar.show()
  }

  fun startSignIn() {
    val signInIntent = googleSignInClient.signInIntent
    // Loading is shown before the launch. In this class hideLoading runs only on the failure path.
    showLoading()
    startActivityForResult(signInIntent, 2644)
  }

  private fun configureGoogleSignIn() {
    // SecurityUtils.decodeString decodes this value, and the result is passed to requestIdToken as
    // the server client ID.
    val stringName = "ODM2MDc0MjYwOTM0LWcwa2pmZ2NnNTQ5czJxcDN2MXU5dGVpczQ5bmQxaXVmLmFwcHMuZ29vZ2xldXNlcmNvbnRlbnQuY29t"
    val gso =
        GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(SecurityUtils.decodeString(stringName))
            .requestEmail()
            .build()
    googleSignInClient = GoogleSignIn.getClient(this, gso)
  }

  private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
    try {
      // getResult rethrows a failed task as ApiException. On success the account carries the email
      // and the ID token.
      val account = completedTask.getResult(ApiException::class.java)
      LogUtils.i("InitialFlowActivity", "signInResult: ok - " + account?.email)
      // Only whether the token is present is logged, never the token itself.
      LogUtils.d("InitialFlowActivity", "signInResult: idToken received = " + (account?.idToken != null))
      val listener = authFragment
      // If no tagged fragment is attached, the result is dropped.
      listener?.onSuccess(account?.idToken)
    } catch (e: ApiException) {
      // Loading is hidden first so it is cleared on both the cancel path and the error path.
      hideLoading()
      // sign-in cancelled by the user
      if (e.statusCode == 12501) {
        return
      }

      LogUtils.w("InitialFlowActivity", "signInResult: failed code= " + e.statusCode)
      val listener = authFragment
      listener?.onFailure(e)
      val message = getString(R.string.error_authentication)
      // In this lambda `this` is the activity, so the retry calls startSignIn again and shows
      // loading again.
      showSnackbar(message, View.OnClickListener { retrySignIn(this) })
    }
  }

  private fun retrySignIn(activity: InitialFlowActivity) {
    activity.startSignIn()
  }

  companion object {

    /**
     * These three factories differ only in the helper that adds extras. None of them sets MODE, so
     * onCreate opens sign-in.
     */
    fun createNotSupportedAppIntent(context: Context): Intent {
      val intent = Intent(context, InitialFlowActivity::class.java)
      addNotSupportedAppExtras(intent)
      return intent
    }

    fun createInvalidTokenIntent(context: Context): Intent {
      val intent = Intent(context, InitialFlowActivity::class.java)
      addInvalidTokenExtras(intent)
      return intent
    }

    fun createSessionRemovedIntent(context: Context): Intent {
      val intent = Intent(context, InitialFlowActivity::class.java)
      addSessionRemovedExtras(intent)
      return intent
    }

    /**
     * Sets MODE to SIGN_IN and shares the logo, description and container views under their
     * transition names. Sign-up below shares only the logo and container.
     */
    fun startSignInWithTransition(context: Activity, logo: View, description: View, container: View) {
      val intent = Intent(context, InitialFlowActivity::class.java)
      val bundle = Bundle()
      bundle.putString("MODE", "SIGN_IN")
      intent.putExtras(bundle)
      val options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, Pair.create<View, String>(logo, context.getString(
              R.string.transition_logo)),
          Pair.create<View, String>(description, context.getString(
              R.string.transition_description)),
          Pair.create<View, String>(
              container, context.getString(R.string.transition_container)))
      context.startActivity(intent, options.toBundle())
    }

    fun startSignUpWithTransition(context: Activity, logo: View, container: View) {
      val intent = Intent(context, InitialFlowActivity::class.java)
      val bundle = Bundle()
      bundle.putString("MODE", "SIGN_UP")
      intent.putExtras(bundle)
      val options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, Pair.create<View, String>(logo, context.getString(
              R.string.transition_logo)),
          Pair.create<View, String>(
              container, context.getString(R.string.transition_container)))
      context.startActivity(intent, options.toBundle())
    }
  }
}
