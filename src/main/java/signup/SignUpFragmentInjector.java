/*
 * Dagger member injector for SignUpFragment: each method writes one provided dependency into the
 * fragment field that holds it, whose name need not match the type, as userManager holds the
 * UserApi.
 */
package signup;

import android.content.SharedPreferences;

import app.request.GoogleLoginApi;
import app.request.UserApi;

public final class SignUpFragmentInjector {
    public static void injectUserApi(SignUpFragment instance, UserApi userApi) {
        instance.userManager = userApi;
    }

    public static void injectSharedPreferences(SignUpFragment instance, SharedPreferences sharedPreferences) {
        instance.sharedPreferences = sharedPreferences;
    }

    public static void injectGoogleLoginApi(SignUpFragment instance, GoogleLoginApi googleLoginApi) {
        instance.googleAuthManager = googleLoginApi;
    }
}
