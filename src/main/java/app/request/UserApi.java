/*
 * Covers account operations: sign-up, email confirmation, password reset and change, and logout.
 * It also keeps the login pair in local preferences. Each network call builds its body with a new
 * UserParser and runs the reply through the inherited parseResult. It then drops the parsed value
 * with ignoreElement, so callers see only completion or the error. saveCredentials and
 * clearSavedCredentials only touch preferences through the application context and make no network
 * call.
 */
package app.request;

import com.synotec.owner.SynoTecOwnerApplication;
import com.synotec.owner.core.domain.users.SynoTecUser;
import com.synotec.owner.core.utils.preferences.PreferencesUtils;
import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.data.network.parser.UserParser;

import javax.inject.Inject;

import io.reactivex.Completable;

public class UserApi extends BaseRequest<UserParser> {

    @Inject
    public UserApi(APIServices services) {
        super(services);
        this.services = services;
    }

    public Completable signUp(SynoTecUser user, String password, String confirmPassword) {
        return services.signUp(new UserParser().postItem(user, password, confirmPassword))
                .flatMap(this::parseResult)
                .ignoreElement();
    }

    /**
     * confirmUser and resendEmailConfirmation send the same body, the user id from postUserId.
     * They differ only in the endpoint called.
     */
    public Completable confirmUser(Long userId) {
        return services.isConfirmed(new UserParser().postUserId(userId))
                .flatMap(this::parseResult)
                .ignoreElement();
    }

    /**
     * Only the email address is sent, wrapped by UserParser.resetPassword.
     */
    public Completable resetPassword(String email) {
        return services.resetPassword(new UserParser().resetPassword(email))
                .flatMap(this::parseResult)
                .ignoreElement();
    }

    public Completable resendEmailConfirmation(Long userId) {
        return services.resendEmailConfirmation(new UserParser().postUserId(userId))
                .flatMap(this::parseResult)
                .ignoreElement();
    }

    /**
     * The current password and both copies of the new one are all sent, so checking that they
     * match is left to UserParser or the server.
     */
    public Completable changePassword(String current, String password, String confirmPassword) {
        return services.changePassword(new UserParser().changePassword(current, password, confirmPassword))
                .flatMap(this::parseResult)
                .ignoreElement();
    }

    /**
     * Saves login/password pair to shared preferences.
     */
    public void saveCredentials(String login, String password) {
        PreferencesUtils.saveEmailSaved(SynoTecOwnerApplication.getAppContext(), login);
        PreferencesUtils.savePassword(SynoTecOwnerApplication.getAppContext(), password);
    }

    /**
     * Deletes login/password pair from shared preferences.
     */
    public void clearSavedCredentials() {
        // Both values are overwritten with null, not removed by key.
        PreferencesUtils.saveEmailSaved(SynoTecOwnerApplication.getAppContext(), null);
        PreferencesUtils.savePassword(SynoTecOwnerApplication.getAppContext(), null);
    }

    /**
     * The logout id and the FCM token are sent together in one body built by UserParser.logout.
     */
    public Completable logout(Long logoutId, String fcmToken) {
        return services.logout(new UserParser().logout(logoutId, fcmToken))
                .flatMap(this::parseResult)
                .ignoreElement();
    }

}
