/*
 * Stores the given UserApi in the fragment's userManager field and keeps no state.
 */
package app.ui.dialogs;

import app.request.UserApi;

public final class ResetPasswordFragmentInjector {
    public static void injectUserApi(ResetPasswordFragment instance, UserApi userApi) {
        instance.userManager = userApi;
    }
}
