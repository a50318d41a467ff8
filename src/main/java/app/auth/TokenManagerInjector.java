/*
 * Fills TokenManager's manager field from SignInApi and its googleAuthManager field from
 * GoogleLoginApi; the setters touch separate fields, so any call order works.
 */
package app.auth;

import app.request.GoogleLoginApi;
import app.request.SignInApi;

public final class TokenManagerInjector {
    public static void injectSignInApi(TokenManager instance, SignInApi signInApi) {
        instance.manager = signInApi;
    }

    public static void injectGoogleLoginApi(TokenManager instance, GoogleLoginApi googleLoginApi) {
        instance.googleAuthManager = googleLoginApi;
    }
}
